/*
 * Registers the app widget with Glance and supplies the BusWidget that renders it.
 */
package com.norsatro.bussiler.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class BusWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = BusWidget()
}
