package com.norsatro.bussiler.ui.onboarding

/**
 * Maps a list index to the key of the item at that index.
 */
class StopItemKeyOf<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    /**
     * An out-of-range index throws. Keys must be unique across the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
