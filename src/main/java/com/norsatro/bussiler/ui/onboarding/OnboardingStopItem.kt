/*
 * Renders one selectable stop card for a lazy list, with each call receiving the list index of the
 * stop to show. The stop at that index counts as selected when it equals currentStop, and this
 * choice drives both the card's fill colour and its border before StopCard draws it.
 */
package com.norsatro.bussiler.ui.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class OnboardingStopItem(
    private val items: List<String>,
    private val currentStop: String?,
    private val onStopSelected: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; otherwise the list lookup throws.
        val stop = items[index]
        val isSelected = stop == currentStop
        // Keying on the callback and stop keeps the same click lambda across recompositions until
        // either changes.
        val handleClick = remember(onStopSelected, stop) { { onStopSelected(stop) } }
        val cardColors = buildCardColors(isSelected)
        val cardBorder = buildCardBorder(isSelected)
        StopCard(isSelected, stop, cardColors, cardBorder, handleClick)
    }

    @Composable
    private fun buildCardColors(isSelected: Boolean) = CardDefaults.cardColors(
        containerColor = if (isSelected) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            // Unselected cards use surfaceVariant at 30% opacity.
            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
        }
    )

    @Composable
    private fun buildCardBorder(isSelected: Boolean) =
        if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null

    @Composable
    private fun StopCard(
        isSelected: Boolean,
        stop: String,
        cardColors: androidx.compose.material3.CardColors,
        cardBorder: BorderStroke?,
        onClick: () -> Unit,
    ) {
        Card(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = cardColors,
            border = cardBorder
        ) {
            // The built content is invoked with the Card's ColumnScope receiver.
            StopSelectionContent(isSelected, stop)(this)
        }
    }
}
