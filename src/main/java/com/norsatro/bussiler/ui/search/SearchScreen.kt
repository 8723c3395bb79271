/*
 * Renders a bus search screen where the search bar, its dropdown content and the popular
 * destinations section all receive setters for the same searchQuery state. On each recomposition
 * the matching departures are recomputed from that query. Only routes whose names are in
 * selectedRoutes are searched, and a departure matches when any of its destinations contains the
 * query, ignoring case. Each match's time is shifted for the stop saved in preferences and
 * formatted with the saved time format. It is then shown as a row of route name, time and joined
 * destinations.
 */
package com.norsatro.bussiler.ui.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norsatro.bussiler.data.getAllDestinations
import com.norsatro.bussiler.data.getBusRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.utils.DateTimeUtils

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(windowSizeClass: WindowSizeClass) {
    var searchQuery by remember { mutableStateOf("") }
    var active by remember { mutableStateOf(false) }
    val allDestinations = remember { getAllDestinations() }
    val popularDestinations = remember { listOf("Thrissur", "Kunnamkulam", "Guruvayoor", "Chavakkad", "Pattambi") }
    // Starts holding every route name, so all routes are searched at first; as a snapshot state
    // list passed to FilterChipsRow, any change to it recomposes the screen and refilters the
    // results.
    val selectedRoutes = remember { mutableStateListOf(*getBusRoutes().map { it.name }.toTypedArray()) }
    val context = LocalContext.current
    val preferenceManager = PreferenceManager(context)
    // Both preference values are read on each composition and feed every result's time below.
    val timeFormat = preferenceManager.getTimeFormat()
    val selectedStop = preferenceManager.getSelectedStop()
    val isExpanded = windowSizeClass.widthSizeClass > WindowWidthSizeClass.Compact
    // Not remembered, so it is rebuilt on every recomposition; a blank or whitespace-only query
    // yields no results without parsing any time. Example: query "thri" matches a departure whose
    // destinations include "Thrissur", because contains ignores case.
    val searchResults =
        if (searchQuery.isBlank()) emptyList()
        else getBusRoutes().filter { selectedRoutes.contains(it.name) }
            .flatMap { route ->
                route.data.filter { time -> time.destinations.any { it.contains(searchQuery, ignoreCase = true) } }
                    .map { time ->
                        val originalTime = DateTimeUtils.parseTime(time.time)
                        // The parsed time is adjusted using both the route's id and the saved
                        // stop, so the same departure can show different times for different
                        // stops.
                        val adjustedTime = DateTimeUtils.adjustTimeForStop(originalTime, route.id, selectedStop)
                        val formattedTime = DateTimeUtils.formatTime(adjustedTime, context, timeFormat)
                        // Each result is (route name, formatted time, destinations joined as "A →
                        // B"), in the order the routes and their departures were listed.
                        Triple(route.name, formattedTime, time.destinations.joinToString(" → "))
                    }
            }
    Scaffold(topBar = { SearchTopBar() }) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), contentAlignment = Alignment.TopStart) {
                // onSearch only closes the bar and keeps the query, so the results list below
                // stays visible.
                SearchBar(query = searchQuery, onQueryChange = { searchQuery = it }, onSearch = { active = false }, active = active, onActiveChange = { active = it }, modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Where to?") }, leadingIcon = { Icon(Icons.Default.Search, "Search") }, trailingIcon = { SearchBarTrailingIcon(searchQuery, active, { searchQuery = it }, { active = it }) },
                    shape = RoundedCornerShape(24.dp), colors = SearchBarDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                ) { SearchBarContent(allDestinations, { searchQuery = it }, { active = false }) }
            }
            LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 32.dp)) {
                // The chips and popular destinations are always the first two list items, whatever
                // the query.
                item { FilterChipsRow(selectedRoutes) }
                item { PopularDestinationsSection(popularDestinations) { searchQuery = it } }

                // Uses the same blank test as searchResults, so the header and results appear
                // together or not at all.
                if (searchQuery.isNotBlank()) {
                    item {
                        Text(text = "Results for \"${searchQuery}\"", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }

                    // Reached only with a non-blank query, so this card means no departure in the
                    // selected routes matched, for example when no routes are selected.
                    if (searchResults.isEmpty()) {
                        item { NoResultsCard() }
                    } else {
                        // Keys are the rows' positions: two results can share route, time and
                        // destinations, and different ones can share a hash code.
                        items(searchResults.size, key = { it }) { index ->
                            with(ItemContent(searchResults)) { invoke(index) }
                        }
                    }
                }
            }
        }
    }
}
