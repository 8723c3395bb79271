/*
 * Builds the widget's header row: a text column holding the "Bussiler" title in the primary
 * colour, with the selectedStop string below it in a muted tone, followed by a small indicator
 * dot. The RowScope receiver means it must sit inside a Row, where the column and the dot lie side
 * by side. The dot is 12dp with a 6dp corner radius, half its size, which draws it as a circle.
 */
package com.norsatro.bussiler.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.RowScope
import androidx.glance.layout.size
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

@Composable
fun RowScope.BusWidgetRowContent(
    widgetFont: FontFamily,
    selectedStop: String
) {
    // defaultWeight gives the text column all the width the dot leaves free, which pushes the dot
    // to the far end of the row.
    Column(modifier = GlanceModifier.defaultWeight()) {
        Text(
            text = "Bussiler",
            style = TextStyle(
                color = GlanceTheme.colors.primary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = widgetFont
            )
        )
        Text(
            text = selectedStop,
            style = TextStyle(
                color = GlanceTheme.colors.onSurfaceVariant,
                fontSize = 11.sp,
                fontFamily = widgetFont
            )
        )
    }

    // Indicator dot
    Box(
        modifier = GlanceModifier
            .size(12.dp)
            .background(GlanceTheme.colors.primary)
            .cornerRadius(6.dp)
    ) {}
}
