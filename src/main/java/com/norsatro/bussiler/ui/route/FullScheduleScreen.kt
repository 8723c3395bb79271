/*
 * Shows a route's full timetable as a scrolling list, with each departure shifted by the offset
 * for the user's saved stop, and offers a PDF export drawn by hand on Android canvases.
 * FullScheduleScreen looks the route up by id and finds the first bus still to come today; that
 * index feeds both the rows and a scroll-to button. Two nullable state holders, passed down to the
 * rows, drive the dialogs: confirming the tomorrow question hands its bus on to the reminder
 * dialog. generateAndSavePdf splits the route's times into A4 pages on the IO dispatcher and
 * writes them to Downloads, through MediaStore or a plain file depending on the SDK level.
 * shareBusTimingImage draws a square card bitmap, stores it in Pictures and opens a share chooser;
 * both exports show a toast on the main thread if they fail.
 */
package com.norsatro.bussiler.ui.route

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norsatro.bussiler.R
import com.norsatro.bussiler.data.BusRoute
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.components.SetReminderDialog
import com.norsatro.bussiler.utils.DateTimeUtils
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When no route matches the id, the top bar still shows with the title "Schedule", the export
 * action is hidden, the upcoming index falls back to -1 so the button is hidden too, and the body
 * shows "Route not found".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FullScheduleScreen(
    routeId: String,
    onBack: () -> Unit = {}
) {
    // find returns the first route whose id matches, or null; later code checks this null at each
    // use instead of returning early, so the Scaffold is always drawn.
    val route = busRoutes.find { it.id == routeId }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Null means the dialog is closed; a held BusTime both opens the dialog and names the bus it
    // is for. The next holder works the same way for the tomorrow question.
    val showSetReminderDialog = remember { mutableStateOf<BusTime?>(null) }
    val showTomorrowReminderDialog = remember { mutableStateOf<BusTime?>(null) }
    // Carries the answer of the tomorrow question into the reminder dialog; it is reset to false
    // whenever that dialog is dismissed.
    val isForTomorrow = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // A new PreferenceManager is built and read on every recomposition; the PDF export reads the
    // stop and time format again at click time.
    val preferenceManager = PreferenceManager(context)
    val timeFormat = preferenceManager.getTimeFormat()
    val selectedStop = preferenceManager.getSelectedStop()

    // Find the index of the first upcoming bus, considering stop offsets
    val upcomingBusIndex = route?.data?.indexOfFirst { busTime ->
        val baseTime = DateTimeUtils.parseTime(busTime.time)
        // The stop offset is applied before comparing, so "upcoming" means upcoming at the user's
        // stop rather than at the route's base time.
        val adjustedTime = DateTimeUtils.adjustTimeForStop(baseTime, route.id, selectedStop)
        // Strict isAfter treats a bus due at this very moment as gone. With list times 06:00,
        // 07:30 and 09:00, zero offset and the clock at 08:00, the index is 2. If every bus has
        // passed, indexOfFirst gives -1, the same value as the null-route fallback.
        adjustedTime.isAfter(LocalTime.now())
    } ?: -1

    // Show reminder dialog
    showSetReminderDialog.value?.let { busTime ->
        if (route != null) {
            // Dismissing clears both the bus and the tomorrow flag, so the next reminder opened
            // from a row starts as a same-day one.
            SetReminderDialog(
                routeName = route.name,
                busTime = busTime,
                isTomorrow = isForTomorrow.value,
                onDismissRequest = {
                    showSetReminderDialog.value = null
                    isForTomorrow.value = false
                }
            )
        }
    }

    // Show reminder for tomorrow dialog
    if (showTomorrowReminderDialog.value != null) {
        if (route != null) {
            // Confirming moves the same BusTime into the reminder holder with isForTomorrow set,
            // and clears this holder so only one dialog is shown. Cancel only clears it.
            AlertDialog(
                onDismissRequest = { showTomorrowReminderDialog.value = null },
                title = { Text("Reminder for Tomorrow") },
                text = { Text("This bus has already departed today. Would you like to set a reminder for tomorrow?") },
                confirmButton = {
                    TextButton(
                        onClick = {
                            isForTomorrow.value = true
                            showSetReminderDialog.value = showTomorrowReminderDialog.value
                            showTomorrowReminderDialog.value = null
                        }
                    ) { Text("Yes, Set Reminder") }
                },
                dismissButton = {
                    TextButton(
                        onClick = { showTomorrowReminderDialog.value = null }
                    ) { Text("Cancel") }
                }
            )
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = route?.name ?: "Schedule",
                        style = MaterialTheme.typography.titleLarge
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (route != null) {
                        IconButton(
                            onClick = {
                                coroutineScope.launch {
                                    // Runs in the screen's composition scope; generateAndSavePdf
                                    // switches to the IO dispatcher itself, so the click handler
                                    // returns at once. Leaving the screen cancels this scope and
                                    // can cut the export short.
                                    generateAndSavePdf(context, route, preferenceManager)
                                }
                            }
                        ) {
                            Icon(Icons.Default.Share, contentDescription = "Export schedule as PDF")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    scrolledContainerColor = MaterialTheme.colorScheme.surface
                )
            )
        },
        floatingActionButton = {
            if (upcomingBusIndex != -1) {
                FloatingActionButton(
                    onClick = {
                        coroutineScope.launch {
                            // itemsIndexed lays out route.data in order from item 0, so the data
                            // index of the upcoming bus is also its list item index.
                            listState.animateScrollToItem(upcomingBusIndex)
                        }
                    },
                    shape = CircleShape,
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                ) {
                    Text("🚍 Go to Upcoming", style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    ) { paddingValues ->
        if (route == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Route not found")
            }
            // Leaves only the content lambda; the list below is never built for a missing route,
            // and route is smart-cast to non-null after this point.
            return@Scaffold
        }

        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            itemsIndexed(route.data) { index, _ ->
                // The row marks the first upcoming bus and opens the reminder dialog, or the
                // tomorrow question for a bus already gone.
                FullScheduleItemContent(
                    route.data, route, selectedStop, upcomingBusIndex, context, timeFormat,
                    coroutineScope, showSetReminderDialog, showTomorrowReminderDialog
                )(this, index)
            }

            item {
                // Adds 16dp after the last row, on top of the list's vertical content padding.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

/**
 * Renders a shareable bus timing image, saves it to the public Pictures folder
 * and opens the share sheet for it.
 */
internal suspend fun shareBusTimingImage(
    context: Context,
    routeName: String,
    formattedTime: String,
    destinations: String,
    stopName: String
) {
    // All drawing, the file write and startActivity run inside this IO block; only the failure
    // toast is moved to the main thread.
    withContext(Dispatchers.IO) {
        // Every coordinate below is an absolute pixel position in this 1080 by 1080 square.
        val width = 1080
        val height = 1080
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        
        // Setup Typeface
        val typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.google_sans_flex) ?: Typeface.DEFAULT
        
        // One Paint is reused for every step; each step sets its own color, size and typeface
        // before drawing, so no settings carry over by accident.
        val paint = Paint()
        
        // 1. Draw Background
        paint.color = 0xFF121212.toInt()
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        
        // Draw some subtle decorative circles
        paint.color = 0xFF1976D2.toInt()
        // Alpha must be set after the color, because setting a color also replaces the alpha with
        // the color's own; 40 of 255 makes the blue circles faint.
        paint.alpha = 40
        // The circles are centred on the top-right and bottom-left corners, so only a quarter of
        // each falls inside the image.
        canvas.drawCircle(width.toFloat(), 0f, 600f, paint)
        canvas.drawCircle(0f, height.toFloat(), 400f, paint)
        paint.alpha = 255
        
        // 2. Draw Main Card
        val cardMargin = 60f
        // The card spans x 60 to 1020 and y 200 to 880; the footer text at y 960 and 1010 sits
        // below it.
        val cardRect = android.graphics.RectF(cardMargin, 200f, width - cardMargin, height - 200f)
        paint.color = 0xFF1E1E1E.toInt()
        canvas.drawRoundRect(cardRect, 60f, 60f, paint)
        
        // 3. Draw Title
        paint.typeface = Typeface.create(typeface, Typeface.BOLD)
        paint.color = androidx.compose.ui.graphics.Color.White.toArgb()
        paint.textSize = 64f
        canvas.drawText("Bussiler", cardMargin + 60f, 320f, paint)
        
        // 4. Draw Subtitle
        paint.color = 0xFF1976D2.toInt()
        paint.textSize = 24f
        // This baseline at y 250 is above the title's baseline at 320, so the subtitle reads above
        // the title, near the card's top edge.
        canvas.drawText("BUS TIMING ALERT", cardMargin + 60f, 250f, paint)
        
        // 5. Draw Route Name (Inside Card)
        paint.color = androidx.compose.ui.graphics.Color.White.toArgb()
        paint.textSize = 48f
        paint.typeface = Typeface.create(typeface, Typeface.BOLD)
        canvas.drawText(routeName, cardMargin + 60f, 430f, paint)
        
        paint.color = 0xFFAAAAAA.toInt()
        paint.textSize = 32f
        paint.typeface = Typeface.create(typeface, Typeface.NORMAL)
        canvas.drawText("Stop: $stopName", cardMargin + 60f, 480f, paint)
        
        // 6. Draw Bus Time
        paint.color = 0xFF1976D2.toInt()
        paint.textSize = 180f
        paint.typeface = Typeface.create(typeface, Typeface.BOLD)
        val timeWidth = paint.measureText(formattedTime)
        // Paint is left-aligned, so centring subtracts the measured width: a time measuring 600 px
        // starts at (1080 - 600) / 2 = 240.
        canvas.drawText(formattedTime, (width - timeWidth) / 2, 700f, paint)
        
        // 7. Draw Destinations
        paint.color = androidx.compose.ui.graphics.Color.White.toArgb()
        paint.textSize = 36f
        paint.typeface = Typeface.create(typeface, Typeface.NORMAL)
        // Text over 40 characters is split into two lines, and anything past 80 is dropped. A
        // 95-character string gives characters 0 to 39 plus "..." on the first line, 40 to 79 on
        // the second, and the last 15 are not drawn.
        val destLines = if (destinations.length > 40) {
            listOf(destinations.take(40) + "...", destinations.drop(40).take(40))
        } else {
            listOf(destinations)
        }
        // Baselines fall at 780 and then 830; each line is centred on its own measured width.
        var y = 780f
        destLines.forEach { line ->
            val lineWidth = paint.measureText(line)
            canvas.drawText(line, (width - lineWidth) / 2, y, paint)
            y += 50f
        }
        
        // 8. Draw Footer/Call to Action
        paint.color = 0xFF1976D2.toInt()
        paint.typeface = Typeface.create(typeface, Typeface.BOLD)
        paint.textSize = 40f
        val promoText = "Download Bussiler"
        val promoWidth = paint.measureText(promoText)
        canvas.drawText(promoText, (width - promoWidth) / 2, height - 120f, paint)
        
        paint.color = 0xFFAAAAAA.toInt()
        paint.typeface = Typeface.create(typeface, Typeface.NORMAL)
        paint.textSize = 28f
        val subPromoText = "Accurate Velur Bus Timings"
        val subPromoWidth = paint.measureText(subPromoText)
        canvas.drawText(subPromoText, (width - subPromoWidth) / 2, height - 70f, paint)
        
        // 9. Save to File and Share
        // Save to public Pictures folder using MediaStore
        val fileName = "Bussiler_Share_${System.currentTimeMillis()}.png"
        var imageUri: Uri? = null
        
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val contentValues = android.content.ContentValues().apply {
                    put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png")
                    put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES)
                }
                val resolver = context.contentResolver
                // insert can return null; the let below then skips both the write and the share,
                // and no toast is shown.
                imageUri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            } else {
                // For older versions, save to public Pictures folder
                val picturesDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
                val file = java.io.File(picturesDir, fileName)
                // Below Q a file Uri is built from the path, and the stream is opened through the
                // same content resolver call below as on newer versions.
                imageUri = Uri.fromFile(file)
            }

            // The quality argument of 100 has no effect for PNG, which is lossless.
            imageUri?.let { uri ->
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/png"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // The grant lets the app chosen in the chooser read the image Uri.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(Intent.createChooser(intent, "Share Bus Timing"))
            }
        } catch (e: Exception) {
            // The catch covers the insert, the write and starting the chooser.
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "Failed to share image", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/**
 * Generates a PDF timetable for the route and saves it to the public Downloads folder.
 * Long schedules are split over several pages.
 */
private suspend fun generateAndSavePdf(
    context: Context,
    route: BusRoute,
    preferenceManager: PreferenceManager
) {
    // Both preferences are read on the calling thread before the switch to IO, so the file uses
    // the values current at the time of the click.
    val selectedStop = preferenceManager.getSelectedStop()
    val timeFormat = preferenceManager.getTimeFormat()
    withContext(Dispatchers.IO) {
        val pdfDocument = PdfDocument()
        var pageNumber = 1
        val pageWidth = 595 // A4 width in points
        val pageHeight = 842 // A4 height in points
        val margin = 40f
        val typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.google_sans_flex) ?: Typeface.DEFAULT

        // Layout variables
        var startY = 160f
        val rowHeight = 25f
        
        // Shared paint
        val paint = Paint()
        
        // Start from the first bus
        var currentIndex = 0
        // With an empty route the page loop below never runs, so no page is started.
        val totalBuses = route.data.size
        
        // Each pass builds one page, and the inner loop takes rows until the page is full. Page
        // one holds 24 rows and later pages 27, so 60 buses give pages of 24, 27 and 9.
        while (currentIndex < totalBuses) {
            // Page numbers start at 1 and also decide which header style is drawn.
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create()
            val page = pdfDocument.startPage(pageInfo)
            val canvas = page.canvas
            
            // Background
            canvas.drawColor(android.graphics.Color.WHITE)

            // Header Section
            if (pageNumber == 1) {
                // Header Background
                paint.color = 0xFF1976D2.toInt()
                // The first page gets a 120-point header band with the title, route and stop;
                // later pages get a 40-point band.
                canvas.drawRect(0f, 0f, pageWidth.toFloat(), 120f, paint)
                
                paint.color = android.graphics.Color.WHITE
                paint.typeface = Typeface.create(typeface, Typeface.BOLD)
                paint.textSize = 28f
                canvas.drawText("Bussiler Timetable", margin, 60f, paint)
                
                paint.textSize = 16f
                paint.typeface = Typeface.create(typeface, Typeface.NORMAL)
                canvas.drawText("Route: ${route.name} | Stop: $selectedStop", margin, 95f, paint)
                
                paint.textSize = 10f
                val dateStr = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a"))
                // The date is drawn from a fixed x of 420 with no measuring.
                canvas.drawText("Generated on $dateStr", 420f, 95f, paint)
                startY = 160f
            } else {
                // Simple Header for subsequent pages
                paint.color = 0xFF1976D2.toInt()
                canvas.drawRect(0f, 0f, pageWidth.toFloat(), 40f, paint)
                paint.color = android.graphics.Color.WHITE
                paint.textSize = 14f
                paint.typeface = Typeface.create(typeface, Typeface.BOLD)
                canvas.drawText("Bussiler - ${route.name} (Cont...)", margin, 25f, paint)
                startY = 70f
            }

            // Table Column Headers
            paint.color = 0xFF333333.toInt()
            paint.typeface = Typeface.create(typeface, Typeface.BOLD)
            paint.textSize = 14f
            canvas.drawText("TIME", margin + 10f, startY, paint)
            canvas.drawText("VIA DESTINATIONS", margin + 110f, startY, paint)
            
            // The rule sits 10 below the header baseline and the first row 25 below the rule: 160,
            // 170 and 195 on page one, and 70, 80 and 105 on later pages.
            startY += 10f
            paint.strokeWidth = 2f
            canvas.drawLine(margin, startY, pageWidth - margin, startY, paint)
            startY += 25f
            
            // Table Data Rows
            paint.typeface = Typeface.create(typeface, Typeface.NORMAL)
            paint.textSize = 12f
            
            // A row is drawn only while its baseline is above 780. Page one fits 195 + 25 × 23 =
            // 770, which is 24 rows; later pages fit 105 + 25 × 26 = 755, which is 27 rows.
            while (currentIndex < totalBuses && startY < 780f) {
                val busTime = route.data[currentIndex]
                
                // Row Background for zebra striping
                if (currentIndex % 2 == 0) {
                    // Parity comes from the overall index rather than the row's position on the
                    // page, so the stripes continue across page breaks. The stripe runs from 15
                    // above to 10 below the baseline, 25 points, matching rowHeight, so stripes
                    // touch without overlapping.
                    val bgPaint = Paint().apply { color = 0xFFF5F5F5.toInt() }
                    canvas.drawRect(margin, startY - 15f, pageWidth - margin, startY + 10f, bgPaint)
                }
                
                // Draw Row Text
                paint.color = 0xFF1976D2.toInt()
                paint.typeface = Typeface.create(typeface, Typeface.BOLD)
                
                // Apply stop offset to time
                val baseTime = DateTimeUtils.parseTime(busTime.time)
                // Same stop adjustment as the on-screen list, so printed times match what the
                // screen shows.
                val adjustedTime = DateTimeUtils.adjustTimeForStop(baseTime, route.id, selectedStop)
                val formattedTime = DateTimeUtils.formatTime(adjustedTime, context, timeFormat)
                
                canvas.drawText(formattedTime, margin + 10f, startY, paint)
                
                paint.color = 0xFF444444.toInt()
                paint.typeface = Typeface.create(typeface, Typeface.NORMAL)
                val destinations = busTime.destinations.joinToString(" → ")
                // Truncate long destination lists
                val truncatedDest = if (destinations.length > 65) destinations.take(62) + "..." else destinations
                canvas.drawText(truncatedDest, margin + 110f, startY, paint)
                
                startY += rowHeight
                currentIndex++
            }
            
            // Footer
            paint.color = 0xFF999999.toInt()
            paint.textSize = 10f
            // The footer is centred on x 297.5; the align is then restored because the shared
            // Paint draws every later page's text left-aligned at fixed x positions.
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText("Powered by Bussiler | Page $pageNumber", pageWidth / 2f, pageHeight - 22f, paint)
            paint.textAlign = Paint.Align.LEFT
            
            // PdfDocument allows only one open page, so each page must be finished before the next
            // startPage.
            pdfDocument.finishPage(page)
            pageNumber++
        }
        
        // Spaces become underscores, and there is no timestamp, so exporting the same route again
        // reuses the name; below Q, FileOutputStream truncates and overwrites the earlier file.
        val fileName = "Bussiler_${route.name.replace(" ", "_")}_Schedule.pdf"
        var fileUri: Uri? = null
        
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver
                // If insert returns null, the let is skipped: nothing is written and no toast
                // appears.
                fileUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                
                fileUri?.let {
                    resolver.openOutputStream(it)?.use { stream ->
                        pdfDocument.writeTo(stream)
                    }
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "PDF saved to Downloads", Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val file = File(downloadsDir, fileName)
                FileOutputStream(file).use { stream ->
                    pdfDocument.writeTo(stream)
                }
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "PDF saved to Downloads", Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // The message shows the exception text, which can print as "null" when the
                // exception has none.
                Toast.makeText(context, "Failed to save PDF: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        } finally {
            // Runs on success and on failure, so the document and its pages are always released
            // once writing ends.
            pdfDocument.close()
        }
    }
}
