package com.norsatro.bussiler.ui.search

/**
 * Converts the index of a given item in [items] to its content type.
 */
private class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * A null result groups the item with every other item that has a null type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
