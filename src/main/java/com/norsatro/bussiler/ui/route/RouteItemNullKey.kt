package com.norsatro.bussiler.ui.route

/**
 * Function that gives every item no value (null), as used by default for the items of a lazy list.
 */
val RouteItemNullKey: (Any?) -> Nothing? = { null }
