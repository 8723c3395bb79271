package com.norsatro.bussiler.ui.onboarding

/**
 * Default content type for the stop list items: none.
 */
object StopItemsNullType : (Any?) -> Any? {
    /**
     * Returning null puts every item under one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
