/*
 * Lets a user propose either a new bus time on a route or a changed time for an existing one, and
 * sends the proposal through submitToWeb3Forms. ContributeScreen keeps the current step in
 * remembered state and swaps between a chooser and two forms. The forms report back only through
 * an onSuccess callback, which raises a shared success dialog. Each form keeps its fields in its
 * own remember calls, so switching the step away from a form drops whatever was typed. Both forms
 * build a ContributionFormData with a fixed type string and send the time as 24-hour HH:mm,
 * whatever display format PreferenceManager returns.
 */
package com.norsatro.bussiler.ui.contribute

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.config.Secrets
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.network.submitToWeb3Forms
import com.norsatro.bussiler.ui.components.TimePickerDialog
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * Root of the contribute flow. It owns only two pieces of state, the visible step and the success
 * flag. It changes screens by switching currentStep rather than by navigating, so the chooser and
 * both forms stay on one destination.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContributeScreen(navController: NavController) {
    // Starts on SELECTION. It moves to CREATE or EDIT only from the chooser's buttons, and it
    // returns to SELECTION from the back arrow or the dialog's OK.
    val currentStep = remember { mutableStateOf(ContributionStep.SELECTION) }
    // Set by either form's onSuccess. The form stays composed underneath while the dialog is open.
    val showSuccessDialog = remember { mutableStateOf(false) }

    // Tapping outside only hides the dialog and leaves the filled form on screen. OK also resets
    // the step to the chooser, which removes the form and discards its state.
    if (showSuccessDialog.value) {
        AlertDialog(
            onDismissRequest = { showSuccessDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showSuccessDialog.value = false
                    currentStep.value = ContributionStep.SELECTION
                }) {
                    Text("OK")
                }
            },
            title = { Text("Submission Successful") },
            text = { Text("Your submission has been received successfully!") }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Contribute") },
                navigationIcon = {
                    if (currentStep.value != ContributionStep.SELECTION) {
                        // Shown only while a form is open. It resets the step instead of popping
                        // the NavController, so the form state is dropped in the same way as after
                        // OK.
                        IconButton(onClick = { currentStep.value = ContributionStep.SELECTION }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                        }
                    }
                }
            )
        }
    ) { padding ->
        when (currentStep.value) {
            // Each branch gets the Scaffold's inner padding so its content starts below the top
            // bar.
            ContributionStep.SELECTION -> ContributionSelection(
                onCreate = { currentStep.value = ContributionStep.CREATE },
                onEdit = { currentStep.value = ContributionStep.EDIT },
                modifier = Modifier.padding(padding)
            )

            ContributionStep.CREATE -> CreateBusForm(
                onSuccess = { showSuccessDialog.value = true },
                modifier = Modifier.padding(padding)
            )

            ContributionStep.EDIT -> EditBusForm(
                onSuccess = { showSuccessDialog.value = true },
                modifier = Modifier.padding(padding)
            )
        }
    }
}

/**
 * Has no state of its own. It forwards the two taps to the caller, which decides which step comes
 * next.
 */
@Composable
fun ContributionSelection(
    modifier: Modifier = Modifier,
    onCreate: () -> Unit,
    onEdit: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "What would you like to contribute?",
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(32.dp))
        Button(
            onClick = onCreate,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Create a new Bus Route")
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onEdit,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Edit an existing Bus Route")
        }
    }
}

/**
 * Collects a route, an arrival time, a name and an email for a new entry. The submit button is
 * enabled only when a time is picked, name and email are not blank, the checkbox is ticked and no
 * request is running. That gate is what lets the submit handler use arrivalTime!!.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateBusForm(
    modifier: Modifier = Modifier,
    onSuccess: () -> Unit
) {
    // Preselects the first route. busRoutes.first() throws on an empty list, so this form needs at
    // least one route to exist.
    var selectedRoute by remember { mutableStateOf(busRoutes.first()) }
    var arrivalTime by remember { mutableStateOf<LocalTime?>(null) }
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    // Set before the coroutine is launched and cleared in finally. This keeps the button disabled,
    // showing a spinner, until the request ends, whether it returns or throws.
    var isSending by remember { mutableStateOf(false) }
    var showTimePicker by remember { mutableStateOf(false) }
    // Null means no error text is shown. Each new submit clears it before sending.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var isConfirmed by remember { mutableStateOf(false) }
    var expanded by remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // The format read here affects only how times are displayed. The submitted value is always
    // built with the HH:mm pattern below.
    val preferenceManager = PreferenceManager(context)
    val timeFormat = preferenceManager.getTimeFormat()

    // Picking a time stores it and closes the dialog. Dismissing closes the dialog and keeps any
    // earlier pick.
    if (showTimePicker) {
        TimePickerDialog(
            onDismiss = { showTimePicker = false },
            onTimeSelected = { time ->
                arrivalTime = time
                showTimePicker = false
            }
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The read-only text field is the anchor. menuAnchor links it to the menu, so tapping it
        // toggles expanded through onExpandedChange.
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it }
        ) {
            OutlinedTextField(
                readOnly = true,
                value = selectedRoute.name,
                onValueChange = {},
                label = { Text("Bus Route") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
            )
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                busRoutes.forEach { route ->
                    DropdownMenuItem(
                        text = { Text(route.name) },
                        onClick = {
                            selectedRoute = route
                            expanded = false
                        }
                    )
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top, // Ensures content starts from the top
            horizontalAlignment = Alignment.Start // Ensures content aligns to the left
        ) {
            // Before a pick, the button reads as a prompt. After a pick, it shows the chosen time
            // formatted with the user's preferred format.
            Button(onClick = { showTimePicker = true }) {
                Text(
                    arrivalTime?.let { time ->
                        DateTimeUtils.formatTime(time, context, timeFormat)
                    } ?: "Select Arrival Time"
                )
            }
        }

        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text("Your Name") },
            modifier = Modifier.fillMaxWidth()
        )

        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = { Text("Your Email") },
            modifier = Modifier.fillMaxWidth()
        )

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = isConfirmed,
                onCheckedChange = { isConfirmed = it }
            )
            Text(
                "I confirm that the information provided is accurate.",
                style = MaterialTheme.typography.bodySmall
            )
        }

        // Launches the request in the composition's coroutine scope. If the form leaves the
        // composition mid-request, the scope is cancelled along with it.
        Button(
            onClick = {
                isSending = true
                errorMessage = null
                coroutineScope.launch {
                    try {
                        // The values are read when the coroutine runs. HH:mm zero-pads a 24-hour
                        // time, so 9:05 PM is sent as 21:05.
                        val form = ContributionFormData(
                            access_key = Secrets.WEB3FORMS_API_KEY,
                            type = "create",
                            route = selectedRoute.name,
                            time = arrivalTime!!.format(DateTimeFormatter.ofPattern("HH:mm")),
                            name = name,
                            email = email
                        )
                        val response = submitToWeb3Forms(form)
                        // On failure, the response message appears under the button. On success,
                        // the parent shows its dialog and the fields keep their values.
                        if (response.success) onSuccess() else errorMessage = response.message
                    } finally {
                        isSending = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = arrivalTime != null && name.isNotBlank() && email.isNotBlank() && isConfirmed && !isSending
        ) {
            // While sending, the spinner replaces the label, so the button does not change its
            // meaning mid-request.
            if (isSending) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            } else {
                Text("Submit")
            }
        }

        // Rendered only while errorMessage is non-null.
        errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

/**
 * Proposes replacing one existing departure on a route. A second dropdown lists the chosen route's
 * BusTime entries, and submit sends both the picked entry's stored time as originalTime and the
 * new time. Submit is enabled only when a bus time and a new time are chosen, name and email are
 * filled, the box is ticked and nothing is sending.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditBusForm(
    modifier: Modifier = Modifier,
    onSuccess: () -> Unit
) {
    // Preselects the first route but leaves the bus time empty until the user picks one or
    // switches route.
    var selectedRoute by remember { mutableStateOf(busRoutes.first()) }
    var routeExpanded by remember { mutableStateOf(false) }

    // Gates both the new-time button and submit, so an edit always names which departure it
    // changes.
    var selectedBusTime by remember { mutableStateOf<BusTime?>(null) }
    var busExpanded by remember { mutableStateOf(false) }

    // Kept when the route or bus time changes. It is only replaced by a new pick from the time
    // picker.
    var newArrivalTime by remember { mutableStateOf<LocalTime?>(null) }
    var showTimePicker by remember { mutableStateOf(false) }

    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var isSending by remember { mutableStateOf(false) }
    var isConfirmed by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val preferenceManager = PreferenceManager(context)
    val timeFormat = preferenceManager.getTimeFormat()

    if (showTimePicker) {
        TimePickerDialog(
            onDismiss = { showTimePicker = false },
            onTimeSelected = { time ->
                newArrivalTime = time
                showTimePicker = false
            }
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        ExposedDropdownMenuBox(
            expanded = routeExpanded,
            onExpandedChange = { routeExpanded = it }
        ) {
            OutlinedTextField(
                readOnly = true,
                value = selectedRoute.name,
                onValueChange = {},
                label = { Text("Bus Route") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(routeExpanded) },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
            )
            ExposedDropdownMenu(
                expanded = routeExpanded,
                onDismissRequest = { routeExpanded = false }
            ) {
                // Switching route resets the bus time to that route's first entry, or to null if
                // the route has none. This keeps a time from the previous route from being sent
                // under the new route name.
                busRoutes.forEach { route ->
                    DropdownMenuItem(
                        text = { Text(route.name) },
                        onClick = {
                            selectedRoute = route
                            selectedBusTime = route.data.firstOrNull()
                            routeExpanded = false
                        }
                    )
                }
            }
        }

        ExposedDropdownMenuBox(
            expanded = busExpanded,
            onExpandedChange = { busExpanded = it }
        ) {
            // Stored times are strings. They are parsed and reformatted here for display only,
            // while the raw string is what gets submitted as originalTime.
            OutlinedTextField(
                readOnly = true,
                value = selectedBusTime?.let { time ->
                    DateTimeUtils.formatTime(DateTimeUtils.parseTime(time.time), context, timeFormat)
                } ?: "",
                onValueChange = {},
                label = { Text("Bus Time") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(busExpanded) },
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(),
            )
            ExposedDropdownMenu(
                expanded = busExpanded,
                onDismissRequest = { busExpanded = false }
            ) {
                // The list is rebuilt from whichever route is selected at the time the menu is
                // composed.
                selectedRoute.data.forEach { time ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                DateTimeUtils.formatTime(
                                    DateTimeUtils.parseTime(time.time),
                                    context,
                                    timeFormat
                                )
                            )
                        },
                        onClick = {
                            selectedBusTime = time
                            busExpanded = false
                        }
                    )
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top, // Ensures content starts from the top
            horizontalAlignment = Alignment.Start // Ensures content aligns to the left
        ) {
            // Disabled until a departure is chosen, so a new time cannot be picked before the user
            // knows which departure it replaces.
            Button(
                onClick = { showTimePicker = true },
                enabled = selectedBusTime != null
            ) {
                Text(
                    newArrivalTime?.let { time ->
                        DateTimeUtils.formatTime(time, context, timeFormat)
                    } ?: "Select New Arrival Time"
                )
            }
        }

        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            label = { Text("Your Name") },
            modifier = Modifier.fillMaxWidth()
        )

        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = { Text("Your Email") },
            modifier = Modifier.fillMaxWidth()
        )

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = isConfirmed,
                onCheckedChange = { isConfirmed = it }
            )
            Text(
                "I confirm that the information provided is accurate.",
                style = MaterialTheme.typography.bodySmall
            )
        }

        Button(
            onClick = {
                isSending = true
                errorMessage = null
                coroutineScope.launch {
                    try {
                        // newArrivalTime!! holds because the enabled check requires it. The same
                        // check makes selectedBusTime non-null, so originalTime carries the picked
                        // entry's stored string.
                        val form = ContributionFormData(
                            access_key = Secrets.WEB3FORMS_API_KEY,
                            type = "edit",
                            route = selectedRoute.name,
                            time = newArrivalTime!!.format(DateTimeFormatter.ofPattern("HH:mm")),
                            originalTime = selectedBusTime?.time,
                            name = name,
                            email = email
                        )
                        val response = submitToWeb3Forms(form)
                        // The same outcome handling as the create form: on failure the response
                        // message is shown, and on success the parent's dialog opens.
                        if (response.success) onSuccess() else errorMessage = response.message
                    } finally {
                        isSending = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = selectedBusTime != null && newArrivalTime != null && name.isNotBlank() && email.isNotBlank() && isConfirmed && !isSending
        ) {
            // Shows the spinner in place of the label while the edit is being sent.
            if (isSending) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            } else {
                Text("Submit Edit")
            }
        }

        // Shows the last failure message until the next submit clears it.
        errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
