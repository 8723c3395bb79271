package com.norsatro.bussiler.ui.onboarding

/**
 * Maps a list index to the content type of the item at that index.
 */
class StopItemTypeOf<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    /**
     * An out-of-range index throws. Items with equal types can reuse compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
