package com.norsatro.bussiler.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Card content for a stop entry: the stop name, with a check mark when it is selected.
 */
class StopSelectionContent(private val isSelected: Boolean, private val stop: String) :
    @Composable (ColumnScope) -> Unit {
    /**
     * The column arrives as the first parameter because this class implements the composable
     * function type that takes it.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the name all remaining width, so the check mark stays at the row's
            // end.
            Text(
                stop,
                modifier = Modifier.weight(1f),
                fontWeight = if (isSelected) {
                    FontWeight.Black
                } else {
                    FontWeight.Medium
                },
                style = MaterialTheme.typography.titleMedium,
            )

            // The icon has no content description. It repeats the bold weight as a visual cue.
            if (isSelected) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
