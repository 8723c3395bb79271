package com.norsatro.bussiler.ui.search

/**
 * Returns a default content type for the given item.
 *
 * @return `null` because one content type is used for items.
 */
private object DefaultContentType : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items under one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
