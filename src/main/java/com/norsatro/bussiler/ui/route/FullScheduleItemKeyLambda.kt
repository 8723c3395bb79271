/*
 * Turns a two-argument key function into an index-only one by passing items[index] along with the
 * index.
 */
package com.norsatro.bussiler.ui.route

import com.norsatro.bussiler.data.BusTime

private class FullScheduleItemKeyLambda(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<BusTime>
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(index, items[index])
}
