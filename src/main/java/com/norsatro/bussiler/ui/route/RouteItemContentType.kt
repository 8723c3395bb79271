package com.norsatro.bussiler.ui.route

/**
 * Maps an item index to the content type of the item at that index.
 */
class RouteItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
