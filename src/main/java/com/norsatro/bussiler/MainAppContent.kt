package com.norsatro.bussiler

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.contact.ContactUsScreen
import com.norsatro.bussiler.ui.contribute.ContributeScreen
import com.norsatro.bussiler.ui.home.HomeScreen
import com.norsatro.bussiler.ui.legal.LegalScreen
import com.norsatro.bussiler.ui.route.FullScheduleScreen
import com.norsatro.bussiler.ui.route.RouteScreen
import com.norsatro.bussiler.ui.search.SearchScreen
import com.norsatro.bussiler.ui.settings.AboutScreen
import com.norsatro.bussiler.ui.settings.CanIReachStopScreen
import com.norsatro.bussiler.ui.settings.SettingsScreen
import com.norsatro.bussiler.ui.theme.ThemeViewModel

private val bottomBarScreens = listOf(
    Screen("home", Icons.Default.Home, "Home"),
    Screen("search", Icons.Default.Search, "Search"),
    Screen("settings", Icons.Default.Settings, "Settings")
)

/**
 * The main app after onboarding: a bottom bar for the top-level screens and the navigation graph
 * that every navigate() call in the app lands in.
 */
@Composable
fun MainAppContent(themeViewModel: ThemeViewModel, windowSizeClass: WindowSizeClass) {
    val navController = rememberNavController()
    val context = LocalContext.current
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    Scaffold(
        bottomBar = {
            NavigationBar {
                bottomBarScreens.forEach { screen ->
                    NavigationBarItem(
                        selected = currentRoute == screen.route,
                        onClick = {
                            navController.navigate(screen.route) {
                                popUpTo("home")
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(screen.icon, contentDescription = null) },
                        label = { Text(screen.label) }
                    )
                }
            }
        }
    ) { innerPadding ->
        NavHost(navController, startDestination = "home", modifier = Modifier.padding(innerPadding)) {
            composable("home") { HomeScreen(navController) }
            composable("search") { SearchScreen(windowSizeClass) }
            composable("settings") { SettingsScreen(navController, themeViewModel) }
            composable("route/{routeId}") { RouteScreen(navController, it.arguments?.getString("routeId") ?: "") }
            composable("full_schedule/{routeId}") {
                FullScheduleScreen(it.arguments?.getString("routeId") ?: "", onBack = { navController.popBackStack() })
            }
            composable("about") { AboutScreen(navController) }
            composable("contact_us") { ContactUsScreen(navController) }
            composable("contribute") { ContributeScreen(navController) }
            composable("legal") { LegalScreen(navController) }
            composable("legal/{documentType}", content = LegalDocumentComposable(navController).content)
            composable("can_i_reach_stop") { CanIReachStopScreen(navController) }
        }
        // The app opens on the saved favourite route, with home left behind it on the back stack.
        // This runs after NavHost has set the graph.
        LaunchedEffect(Unit) {
            val favoriteRoute = PreferenceManager(context).getFavoriteRoute()
            if (busRoutes.any { it.id == favoriteRoute }) navController.navigate("route/$favoriteRoute")
        }
    }
}
