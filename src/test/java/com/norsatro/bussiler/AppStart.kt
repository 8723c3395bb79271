/*
 * Robolectric tests that start the app from the package's launcher intent and read back what
 * Compose shows. launch collects every text in the unmerged semantics tree, saves the decor view
 * as a PNG, and prints both. The two tests then check the first screen on a fresh install and
 * after onboarding is marked done.
 */
package com.norsatro.bussiler

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.manager.PreferenceManager
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here: launches MainActivity as the launcher does, prints the text on screen and
 * saves a picture of the window (target/bussiler-start.png, or -Dbussiler.png=FILE).
 * Run it with: mvn -q test -Dtest=AppStart#start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * createEmptyComposeRule starts no activity itself. It attaches to the one ActivityScenario
     * launches, which is why onRoot works once MainActivity is up.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun launch(): List<String> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The intent comes from the package manager's launcher lookup, and the !! throws if there
        // is none. NEW_TASK is added because the intent is started from the application context.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val scenario = ActivityScenario.launch<MainActivity>(intent)
        // waitForIdle lets the first composition and its pending effects settle before the tree is
        // read.
        compose.waitForIdle()
        val texts = mutableListOf<String>()
        // The unmerged tree keeps each Text as its own node, where merging would fold a row's
        // texts into its parent. A node is visited before its children, so texts come out in tree
        // order.
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap matches the decor view's laid-out size, and NATIVE graphics mode makes
            // draw produce real pixels.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The file is overwritten on each run. Its parent folder must already exist, or
            // outputStream throws.
            val file = File(System.getProperty("bussiler.png", "target/bussiler-start.png"))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Window picture: ${file.absolutePath}")
        }
        println("On screen:\n" + texts.joinToString("\n") { "  $it" })
        return texts
    }

    @Test
    fun start() {
        // On a fresh install this is the onboarding text, as OnboardingTest also checks.
        assertTrue(launch().contains("Bus timings at your stop"))
    }

    @Test
    fun onboardedStartShowsHome() {
        // With onboarding marked done, launch goes straight to home. The list must then hold the
        // title, the three route names and the bottom bar's three tabs.
        PreferenceManager(ApplicationProvider.getApplicationContext()).setOnboardingCompleted(true)
        assertTrue(launch().containsAll(listOf("Bussiler", "Thrissur", "Wadakkanchery", "Kechery", "Home", "Search", "Settings")))
    }
}
