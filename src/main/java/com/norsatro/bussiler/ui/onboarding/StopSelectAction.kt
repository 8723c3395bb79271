package com.norsatro.bussiler.ui.onboarding

/**
 * Click action that reports the given stop as selected.
 */
class StopSelectAction(private val onStopSelected: (String) -> Unit, private val stop: String) : () -> Unit {
    /**
     * Binds the stop so each list entry gets its own callback.
     */
    override fun invoke() = onStopSelected(stop)
}
