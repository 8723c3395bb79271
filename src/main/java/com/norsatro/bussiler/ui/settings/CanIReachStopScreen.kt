/*
 * Edits two stored settings with a switch and a slider: whether the verdict is on, and the walking
 * minutes. Both controls start from PreferenceManager's saved values. Every change is written back
 * at once, so there is no separate save step. The local state only keeps the controls in step with
 * each other while the screen is shown.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.components.BackTopBar
import kotlin.math.roundToInt

/**
 * Turns the route screen's "can I reach the stop" verdict on or off and sets the minutes the walk
 * to the stop takes.
 */
@Composable
fun CanIReachStopScreen(navController: NavController) {
    val context = LocalContext.current
    // remember keeps one PreferenceManager across recompositions rather than building a new one on
    // each redraw.
    val preferenceManager = remember { PreferenceManager(context) }
    // The saved values are read once, on first composition. A change stored elsewhere while this
    // screen is open is not picked up until it is composed again.
    var enabled by remember { mutableStateOf(preferenceManager.isCanIReachStopEnabled()) }
    var minutes by remember { mutableStateOf(preferenceManager.getTimeToReachStop()) }

    Scaffold(topBar = { BackTopBar("Can I Reach the Stop", navController) }) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp)) {
            // The switch updates the shown flag and the stored flag together. Because of that, the
            // slider below becomes enabled or greyed out in the same recomposition.
            ListItem(
                headlineContent = { Text("Can I Reach the Stop") },
                supportingContent = { Text("Tell me on the route screen whether I can make the next bus") },
                trailingContent = {
                    Switch(checked = enabled, onCheckedChange = {
                        enabled = it
                        preferenceManager.saveCanIReachStop(it)
                    })
                }
            )
            Text("Minutes to reach the stop: $minutes", modifier = Modifier.padding(16.dp))
            // The slider reports floats in 1..60, and roundToInt turns a drag to 12.6 into 13,
            // which is both shown and saved. Saving happens on every drag step, not only on
            // release. While the switch is off the slider is disabled, but the stored minutes are
            // kept.
            Slider(
                value = minutes.toFloat(),
                onValueChange = {
                    minutes = it.roundToInt()
                    preferenceManager.saveTimeToReachStop(minutes)
                },
                valueRange = 1f..60f,
                enabled = enabled
            )
        }
    }
}
