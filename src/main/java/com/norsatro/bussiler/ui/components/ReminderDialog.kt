/*
 * Lets the user pick how many minutes before departure to be reminded, and passes the whole number
 * to onConfirm. Cancel, the back button and a tap outside all call onDismiss. Neither button
 * closes the dialog itself, so the caller must stop showing it.
 */
package com.norsatro.bussiler.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ReminderDialog(
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    // Defaults to 10 minutes; remember keeps the value across recompositions, but it resets each
    // time the dialog is shown again.
    var sliderPosition by remember { mutableStateOf(10f) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    // Pass back the selected minutes before departure
                    onConfirm(sliderPosition.toInt())
                }
            ) {
                Text("Schedule Reminder")
            }
        },
        modifier = Modifier.padding(all = 16.dp),
        dismissButton = {
            Button(
                onClick = onDismiss
            ) {
                Text("Cancel")
            }
        },
        title = {
            Text("Set Reminder")
        },
        text = {
            Column {
                // toInt truncates, which matches the stop values because the slider snaps to
                // whole-minute stops.
                Text("Remind me ${sliderPosition.toInt()} minutes before departure.")
                Spacer(modifier = Modifier.height(16.dp))
                // With steps = 4 there are four stops between the ends, giving six positions five
                // minutes apart: 5, 10, 15, 20, 25, 30.
                Slider(
                    value = sliderPosition,
                    onValueChange = { sliderPosition = it },
                    valueRange = 5f..30f,
                    steps = 4
                )
            }
        }
    )
}
