/*
 * Shows one bus route's departures for today as a Compose screen, picking the route from busRoutes
 * by the id passed in. RouteScreen keeps the current time in state, updated every minute by a loop
 * and on pull-to-refresh. From that time it recomputes which buses are still ahead and how many
 * are behind, for the stop saved in PreferenceManager. The result picks one of three bodies: a
 * notice for the thrissur route on Sunday, a notice when nothing is left, or a list with the next
 * bus, up to three more, a schedule button and the passed count. State vars set by the list and
 * the top bar open the reminder and favourite dialogs, and NoBusesScreen with a local Icon wrapper
 * draws the notices.
 */
package com.norsatro.bussiler.ui.route

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.BusAlert
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.SentimentVeryDissatisfied
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.components.SetReminderDialog
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun RouteScreen(navController: NavController, routeId: String) {
    // Null when no route has this id; the code below handles that, and the Scaffold body then
    // shows "Route not found".
    val route = busRoutes.find { it.id == routeId }
    // Held in state so that each write, from the minute loop or from refresh, recomposes the
    // screen and reruns the bus filtering below.
    var currentTime by remember { mutableStateOf(LocalTime.now()) }
    // Read fresh on every recomposition rather than remembered, so the Sunday check follows the
    // device date.
    val selectedDay = LocalDate.now().dayOfWeek
    // Non-null while the reminder dialog is open; the card and row reminder callbacks set it, and
    // dismissing the dialog clears it.
    var busToSetReminderFor by remember { mutableStateOf<BusTime?>(null) }
    val context = LocalContext.current
    // Remembered so one PreferenceManager is built while the screen stays in composition, not one
    // per recomposition.
    val preferenceManager = remember { PreferenceManager(context) }

    // These four settings are read again on every recomposition, so values saved elsewhere appear
    // the next time this screen recomposes.
    val timeFormat = preferenceManager.getTimeFormat()
    val selectedStop = preferenceManager.getSelectedStop()
    val isCanIReachStopEnabled = preferenceManager.isCanIReachStopEnabled()
    val timeToReachStop = preferenceManager.getTimeToReachStop()

    // The initial value is computed only once; after that the heart changes only through the top
    // bar action and the confirm dialog below.
    var isFavorite by remember { mutableStateOf(preferenceManager.getFavoriteRoute() == routeId) }
    var showSetFavoriteDialog by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    var isRefreshing by remember { mutableStateOf(false) }

    // A local fun, so it can be passed by reference as the pull-refresh callback; the 500 ms delay
    // keeps the indicator visible briefly, because updating the time itself is instant.
    fun refresh() = coroutineScope.launch {
        isRefreshing = true
        currentTime = LocalTime.now()
        delay(500)
        isRefreshing = false
    }

    // Receives isRefreshing on each recomposition, so the indicator spins for as long as refresh()
    // holds it true.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, ::refresh)

    // Keyed on Unit, so the loop starts once and runs until the screen leaves composition, which
    // cancels its coroutine. The ticks are not aligned to clock minutes, so the time used can lag
    // by up to a minute unless the user refreshes.
    LaunchedEffect(Unit) {
        while (true) {
            currentTime = LocalTime.now()
            delay(60_000L)
        }
    }

    // Determine if the route is Thrissur to Velur on a Sunday
    val isThrissurOnSunday = route?.id == "thrissur" && selectedDay == DayOfWeek.SUNDAY

    // Buses that still reach the selected stop after the current time
    val upcomingBuses = if (isThrissurOnSunday) {
        // If it's Thrissur on a Sunday, there are no buses
        emptyList()
    } else {
        // The filter keeps the route's listed order. A bus counts as upcoming when its time, after
        // adjustTimeForStop for the selected stop, is strictly later than currentTime.
        route?.data?.filter { bus ->
            val originalBusTime = DateTimeUtils.parseTime(bus.time)
            val adjustedBusTime = DateTimeUtils.adjustTimeForStop(originalBusTime, route?.id, selectedStop)
            adjustedBusTime.isAfter(currentTime)
        } ?: emptyList()
    }

    // Example: with six upcoming buses, nextBus is the first, otherUpcomingBuses holds the second
    // to fourth, and the last two are not listed. With one upcoming bus, otherUpcomingBuses is
    // empty.
    val nextBus = upcomingBuses.firstOrNull()
    val otherUpcomingBuses = upcomingBuses.drop(1).take(3)
    // Counted over the whole route, also on thrissur Sundays. Because it uses isBefore, a bus
    // whose adjusted time equals currentTime is neither passed nor upcoming. The count is 0 when
    // the route is unknown.
    val passedBuses = route?.data?.count { bus ->
        val originalBusTime = DateTimeUtils.parseTime(bus.time)
        val adjustedBusTime = DateTimeUtils.adjustTimeForStop(originalBusTime, route?.id, selectedStop)
        adjustedBusTime.isBefore(currentTime)
    } ?: 0

    // With a null route no dialog is shown, even when a bus is selected. busToSetReminderFor is a
    // delegated property, so Kotlin cannot smart-cast it and the !! is needed after this check.
    // isTomorrow is always false from this screen.
    if (busToSetReminderFor != null) {
        route?.let { currentRoute ->
            SetReminderDialog(
                routeName = currentRoute.name,
                busTime = busToSetReminderFor!!,
                isTomorrow = false,
                onDismissRequest = { busToSetReminderFor = null }
            )
        }
    }

    if (showSetFavoriteDialog) {
        // Only the Yes button saves the favourite; No or a dismiss outside the dialog just closes
        // it.
        AlertDialog(
            onDismissRequest = { showSetFavoriteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    preferenceManager.saveFavoriteRoute(routeId)
                    isFavorite = true
                    showSetFavoriteDialog = false
                }) {
                    Text("Yes")
                }
            },
            dismissButton = {
                TextButton(onClick = { showSetFavoriteDialog = false }) {
                    Text("No")
                }
            },
            title = { Text("Set as Favorite") },
            text = { Text("Do you want to set this route as your favorite?") }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // route is a val, so once this check passes route.name smart-casts to
                        // non-null.
                        if (route?.name != null) {
                            Text(
                                text = route.name,
                                style = MaterialTheme.typography.headlineMedium,
                                textAlign = TextAlign.Left
                            )
                        }
                    }
                },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") } },
                actions = {
                    IconButton(onClick = {
                        if (isFavorite) {
                            // Removing the favourite takes effect at once with no dialog; only
                            // setting a favourite asks for confirmation.
                            preferenceManager.saveFavoriteRoute("")
                            isFavorite = false
                        } else {
                            showSetFavoriteDialog = true
                        }
                    }) {
                        // Shows a filled heart when isFavorite is true and an outlined one
                        // otherwise.
                        Icon(
                            imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            contentDescription = "Favorite Route"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent
                )
            )
        }
    ) { innerPadding ->
        if (route == null) {
            // return@Scaffold ends only this content lambda; the top bar is already built, so back
            // navigation and the favourite action still work.
            Text("Route not found", modifier = Modifier.padding(innerPadding))
            return@Scaffold
        }

        // pullRefresh on this Box covers all three bodies, so the user can pull on the notices too
        // to update the time.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .pullRefresh(pullRefreshState),
            contentAlignment = Alignment.TopStart
        ) {
            // Check for the Sunday condition first
            if (isThrissurOnSunday) {
                // Checked before the empty case, because upcomingBuses is also empty on a thrissur
                // Sunday and this notice must take priority.
                NoBusesScreen(
                    title = "Thrissur Buses Do Not Run on Sundays",
                    icon = Icons.Default.SentimentVeryDissatisfied,
                    routeId = routeId,
                    navController = navController
                )
            } else if (upcomingBuses.isEmpty()) {
                // If there are no buses left today, show this message
                NoBusesScreen(
                    title = "Uh Oh! All buses for today are gone!",
                    icon = Icons.Default.BusAlert,
                    routeId = routeId,
                    navController = navController
                )
            } else {
                // If there are buses, show the schedule
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    if (nextBus != null) {
                        item {
                            Column {
                                // Only the next-bus card receives the reach-stop settings and
                                // currentTime; the following rows get just the stop and the time
                                // format.
                                NextBusCard(
                                    bus = nextBus,
                                    route = route,
                                    selectedStop = selectedStop,
                                    timeToReachStop = timeToReachStop,
                                    isCanIReachStopEnabled = isCanIReachStopEnabled,
                                    currentTime = currentTime,
                                    context = context,
                                    timeFormat = timeFormat,
                                    onReminderClick = { bus -> busToSetReminderFor = bus }
                                )
                            }
                        }

                        // The header and rows are added only when there is at least a second
                        // upcoming bus.
                        if (otherUpcomingBuses.isNotEmpty()) {
                            item {
                                Text(
                                    "FOLLOWING BUSES",
                                    style = MaterialTheme.typography.titleSmall,
                                    fontWeight = FontWeight.Bold,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.padding(top = 8.dp)
                                )
                            }
                            // Each row's reminder action opens the same dialog as the card, by
                            // setting busToSetReminderFor.
                            items(otherUpcomingBuses) { bus ->
                                FollowingBusRow(bus = bus, route = route, selectedStop = selectedStop, context = context, timeFormat = timeFormat, onReminderClick = { busToSetReminderFor = it })
                            }
                        }
                    }

                    // The list always ends with these two items, after any bus entries.
                    item {
                        RouteScheduleButton(navController = navController, route = route)
                    }

                    item {
                        BusesPassedItem(busesPassed = passedBuses)
                    }
                }
            }

            // Declared last in the Box, so it draws above the content, centred at the top.
            PullRefreshIndicator(
                refreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * A full-screen centred notice used for both no-bus cases. Its button navigates to the string
 * full_schedule/ followed by routeId.
 */
@Composable
private fun NoBusesScreen(
    title: String,
    icon: ImageVector,
    routeId: String,
    navController: NavController
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon
        Box(
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null, so accessibility services treat the icon as decorative
            // and the title text below carries the message.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }

        // The 24 dp spacers here and below separate the icon, the title and the button.
        Spacer(modifier = Modifier.height(24.dp))

        // Message
        Text(
            title,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
            fontSize = 30.sp
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Button
        Button(
            onClick = { navController.navigate("full_schedule/$routeId") },
            modifier = Modifier
                .height(56.dp)
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(16.dp)
        ) {
            Text("View Full Schedule")
        }
    }
}

// Material 3 icon with the tint defaulting to the surface content colour
@Composable
private fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurface
) {
    // Fully qualified so that the call goes to the Material 3 Icon and not to this private
    // function, which has the same name and parameters.
    androidx.compose.material3.Icon(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint
    )
}
