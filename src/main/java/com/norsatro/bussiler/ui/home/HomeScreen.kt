package com.norsatro.bussiler.ui.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norsatro.bussiler.data.getBusRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.notification.NotificationManager
import com.norsatro.bussiler.utils.DateTimeUtils

/**
 * The routes to pick from, then the saved reminders, which follow NotificationManager.reminders.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(navController: NavController) {
    val context = LocalContext.current
    val preferenceManager = PreferenceManager(context)
    val timeFormat = preferenceManager.getTimeFormat()
    val selectedStop = preferenceManager.getSelectedStop()
    val reminders = NotificationManager.reminders

    Scaffold(topBar = { TopAppBar(title = { Text("Bussiler") }) }) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(16.dp)
        ) {
            items(getBusRoutes()) { route ->
                Card(onClick = { navController.navigate("route/${route.id}") }, modifier = Modifier.padding(vertical = 6.dp)) {
                    ListItem(
                        headlineContent = { Text(route.name) },
                        supportingContent = { Text("${route.data.size} buses a day") },
                        leadingContent = { Icon(Icons.Default.DirectionsBus, contentDescription = null) }
                    )
                }
            }
            if (reminders.isNotEmpty()) {
                item {
                    ListItem(
                        headlineContent = { Text("Reminders", style = MaterialTheme.typography.titleMedium) },
                        trailingContent = { TextButton(onClick = { NotificationManager.clearAll(context) }) { Text("Clear All") } }
                    )
                }
                items(reminders.toList()) { reminder ->
                    // The bus time at the chosen stop, shifted as SetReminderDialog does for the alarm.
                    val routeId = getBusRoutes().find { it.name == reminder.routeName }?.id
                    val atStop = DateTimeUtils.adjustTimeForStop(DateTimeUtils.parseTime(reminder.busTime.time), routeId, selectedStop)
                    val busTime = DateTimeUtils.formatTime(atStop, context, timeFormat)
                    ListItem(
                        headlineContent = { Text("${reminder.routeName} bus at $busTime") },
                        supportingContent = { Text("Reminder at ${DateTimeUtils.formatTime(reminder.reminderTime, context, timeFormat)}") },
                        trailingContent = {
                            IconButton(onClick = { NotificationManager.removeReminder(context, reminder) }) {
                                Icon(Icons.Default.Close, contentDescription = "Remove reminder")
                            }
                        }
                    )
                }
            }
        }
    }
}
