/*
 * Shows a fixed About page under a back-arrow top bar: the app name as a heading, then two lines
 * of text in one padded column. Nothing is read or saved, and the NavController is only handed to
 * BackTopBar.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norsatro.bussiler.ui.components.BackTopBar

@Composable
fun AboutScreen(navController: NavController) {
    // innerPadding keeps the text clear of the top bar, and the extra 24 dp is the page margin on
    // top of it.
    Scaffold(topBar = { BackTopBar("About", navController) }) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The heading style comes from the current MaterialTheme, so it follows whatever
            // colour scheme BussilerTheme picks.
            Text("Bussiler", style = MaterialTheme.typography.headlineMedium)
            Text("Accurate Velur bus timings: the next buses at your stop, the full schedule, reminders and a home-screen widget.")
            Text("Timings are shifted to the Velur stop you choose. Send corrections through Contribute.")
        }
    }
}
