/*
 * Declares an empty class with no members, state or behavior.
 */
package com.norsatro.bussiler.widget

class WidgetConfigurationPlaceholder
