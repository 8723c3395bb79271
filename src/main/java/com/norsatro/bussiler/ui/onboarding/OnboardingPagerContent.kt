/*
 * Builds the pager's page lambda from an index. Indices below pages.size show intro pages. The
 * next index shows stop selection, which writes into the shared tempSelectedStop state. Any higher
 * index shows the permission page, which either requests notification permission or calls
 * onFinished.
 */
package com.norsatro.bussiler.ui.onboarding

import android.Manifest
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Pager content: the intro pages, then the stop selection page, then the permission page.
 */
fun OnboardingPagerContent(
    pages: List<OnboardingPage>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    onFinished: () -> Unit,
    tempSelectedStop: MutableState<String>
): @Composable PagerScope.(Int) -> Unit = { page ->
    when {
        page < pages.size     -> OnboardingPageContent(pages[page])
        // With three intro pages, index 3 is stop selection and index 4 onward is the permission
        // page.
        page == pages.size    -> StopSelectionPage(
            selectedStop = tempSelectedStop.value,
            onStopSelected = { tempSelectedStop.value = it }
        )

        else -> PermissionPageContent(
            onRequestPermissions = {
                val toRequest = buildList {
                    // Notification permission needs a runtime request only from API 33, so older
                    // devices get an empty list.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        add(Manifest.permission.POST_NOTIFICATIONS)
                }
                if (toRequest.isNotEmpty()) {
                    permissionLauncher.launch(toRequest.toTypedArray())
                } else {
                    // With nothing to request, onboarding ends here.
                    onFinished()
                }
            }
        )

    }
}
