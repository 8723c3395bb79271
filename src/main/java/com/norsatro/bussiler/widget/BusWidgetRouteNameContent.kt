/*
 * Shows a route's name in bold 16sp with a smaller, muted "Next bus" caption beneath it. The
 * ColumnScope receiver restricts it to a Column, which places the caption under the name.
 */
package com.norsatro.bussiler.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceTheme
import androidx.glance.layout.ColumnScope
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

@Composable
fun ColumnScope.BusWidgetRouteNameContent(
    routeName: String,
    widgetFont: FontFamily
) {
    Text(
        text = routeName,
        style = TextStyle(
            color = GlanceTheme.colors.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = widgetFont
        )
    )
    Text(
        text = "Next bus",
        style = TextStyle(
            color = GlanceTheme.colors.onSurfaceVariant,
            fontSize = 10.sp,
            fontFamily = widgetFont
        )
    )
}
