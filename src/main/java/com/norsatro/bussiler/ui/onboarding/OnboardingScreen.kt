package com.norsatro.bussiler.ui.onboarding

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norsatro.bussiler.data.velurStops
import com.norsatro.bussiler.manager.PreferenceManager
import kotlinx.coroutines.launch

data class OnboardingPage(val title: String, val description: String, val icon: ImageVector)

private val onboardingPages = listOf(
    OnboardingPage("Bus timings at your stop", "See the next buses from Velur, timed for the stop you use.", Icons.Default.DirectionsBus),
    OnboardingPage("Never miss a bus", "Set a reminder and get notified before your bus leaves.", Icons.Default.Notifications),
    OnboardingPage("Right on your home screen", "Add the widget to see the next bus of every route at a glance.", Icons.Default.Widgets)
)

/**
 * The intro pages, the stop choice and the permission page. The permission answer, whatever it
 * is, saves the chosen stop and finishes onboarding.
 */
@Composable
fun OnboardingScreen(onOnboardingComplete: () -> Unit) {
    val context = LocalContext.current
    val preferenceManager = remember { PreferenceManager(context) }
    val tempSelectedStop = remember { mutableStateOf(preferenceManager.getSelectedStop()) }
    val pagerState = rememberPagerState { onboardingPages.size + 2 }
    val coroutineScope = rememberCoroutineScope()
    val onFinished = {
        preferenceManager.setSelectedStop(tempSelectedStop.value)
        onOnboardingComplete()
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onFinished() }

    Scaffold(
        bottomBar = {
            if (pagerState.currentPage < pagerState.pageCount - 1) {
                Button(
                    onClick = { coroutineScope.launch { pagerState.animateToNextPage() } },
                    modifier = Modifier.fillMaxWidth().padding(24.dp)
                ) { Text("Next") }
            }
        }
    ) { innerPadding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            pageContent = OnboardingPagerContent(onboardingPages, permissionLauncher, onFinished, tempSelectedStop)
        )
    }
}

@Composable
fun OnboardingPageContent(page: OnboardingPage) {
    CenteredPage(page.icon, page.title, page.description)
}

@Composable
fun PermissionPageContent(onRequestPermissions: () -> Unit) {
    CenteredPage(Icons.Default.Notifications, "Allow notifications", "Bussiler needs notifications to remind you of your bus.") {
        Button(onClick = onRequestPermissions) { Text("Get Started") }
    }
}

@Composable
fun StopSelectionPage(selectedStop: String, onStopSelected: (String) -> Unit) {
    val stopItem = OnboardingStopItem(velurStops, selectedStop, onStopSelected)
    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        Text("Choose your stop in Velur", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                count = velurStops.size,
                key = StopItemKeyOf({ it }, velurStops),
                contentType = StopItemTypeOf(StopItemsNullType, velurStops)
            ) { index -> stopItem(this, index) }
        }
    }
}

@Composable
private fun CenteredPage(icon: ImageVector, title: String, description: String, action: @Composable () -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(96.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(24.dp))
        Text(title, style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        Text(description, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
        action()
    }
}
