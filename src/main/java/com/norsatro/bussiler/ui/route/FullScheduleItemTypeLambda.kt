/*
 * Gives every index a null content type, but first reads items[index], which throws for an
 * out-of-range index.
 */
package com.norsatro.bussiler.ui.route

import com.norsatro.bussiler.data.BusTime

private class FullScheduleItemTypeLambda(
    private val items: List<BusTime>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
