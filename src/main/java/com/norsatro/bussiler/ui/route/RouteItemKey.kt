package com.norsatro.bussiler.ui.route

/**
 * Maps an item index to the key of the item at that index.
 */
class RouteItemKey(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
