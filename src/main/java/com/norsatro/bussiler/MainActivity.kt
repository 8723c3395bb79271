/*
 * Sets up the app's single activity: edge-to-edge drawing, notification setup, then a Compose tree
 * wrapped in the app theme. The UI shows onboarding until a stored flag says it is done, then the
 * main content sized by the window size class.
 */
package com.norsatro.bussiler

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.notification.NotificationManager
import com.norsatro.bussiler.ui.onboarding.OnboardingScreen
import com.norsatro.bussiler.ui.theme.BussilerTheme
import com.norsatro.bussiler.ui.theme.ThemeViewModel

class MainActivity : ComponentActivity() {
    /**
     * Activity-scoped, so the same instance outlives configuration changes and is shared by the
     * theme and the main content.
     */
    internal val themeViewModel: ThemeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        // Initialize notification system
        NotificationManager.init(this)
        
        setContent {
            val windowSizeClass = calculateWindowSizeClass(this)
            
            BussilerTheme(themeViewModel = themeViewModel) {
                val preferenceManager = remember { PreferenceManager(this@MainActivity) }
                // Read from storage once per composition lifetime; afterwards this Compose state
                // alone drives which screen shows.
                var onboardingCompleted by remember { 
                    mutableStateOf(preferenceManager.isOnboardingCompleted()) 
                }
                
                // On completion the flag is persisted first, then the state flips, recomposing
                // straight into the main content.
                if (!onboardingCompleted) {
                    OnboardingScreen(
                        onOnboardingComplete = {
                            preferenceManager.setOnboardingCompleted(true)
                            onboardingCompleted = true
                        }
                    )
                } else {
                    MainAppContent(themeViewModel, windowSizeClass)
                }
            }
        }
    }
}
