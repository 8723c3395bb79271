/*
 * Draws one entry of a lazy list as a rounded card that shows three strings stacked vertically. An
 * ItemContent keeps the whole list, and its invoke, run in a lazy item's scope, picks the entry by
 * index. Each entry must be a Triple of three strings, or the cast or the later reads of its
 * fields throw.
 */
package com.norsatro.bussiler.ui.search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Emits the content of an item from [items] with the given [index] to the composition.
 */
internal class ItemContent(private val items: List<Any?>) {
    /**
     * The index must lie in 0 until items.size, or the list lookup throws
     * IndexOutOfBoundsException.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Each item holds the route name, the time and the destinations.
        val item = items[index] as Triple<String, String, String>
        // 6dp of vertical padding on each card leaves 12dp between two neighbouring cards, and
        // 24dp of horizontal padding insets the card from both edges.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 6.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            Row(
                modifier = Modifier.padding(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) makes the column fill the width the row has left inside its 20dp
                // padding.
                Column(modifier = Modifier.weight(1f)) {
                    // The first string is a small bold label in the primary color.
                    Text(
                        item.first,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.5.sp
                    )
                    // The second string is the largest and heaviest text on the card.
                    Text(
                        item.second,
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Black
                    )
                    // A 4dp gap separates the headline from the third line.
                    Spacer(modifier = Modifier.height(4.dp))
                    // The third string may wrap, and the 18sp line height sets how closely its
                    // lines stack.
                    Text(
                        item.third,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        lineHeight = 18.sp
                    )
                }
            }
        }
    }
}
