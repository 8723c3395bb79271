package com.norsatro.bussiler.ui.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norsatro.bussiler.config.Secrets
import com.norsatro.bussiler.network.submitToWeb3Forms
import com.norsatro.bussiler.ui.components.BackTopBar
import kotlinx.coroutines.launch

/**
 * Sends the user's name, email and message to Web3Forms; Send is enabled once all are filled.
 */
@Composable
fun ContactUsScreen(navController: NavController) {
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var isSending by remember { mutableStateOf(false) }
    var status by remember { mutableStateOf<String?>(null) }
    val coroutineScope = rememberCoroutineScope()

    Scaffold(topBar = { BackTopBar("Contact Us", navController) }) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Your Name") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = email, onValueChange = { email = it }, label = { Text("Your Email") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = message, onValueChange = { message = it }, label = { Text("Message") }, modifier = Modifier.fillMaxWidth(), minLines = 4)
            Button(
                onClick = {
                    isSending = true
                    coroutineScope.launch {
                        val response = submitToWeb3Forms(ContactFormData(Secrets.WEB3FORMS_API_KEY, name, email, message))
                        status = if (response.success) "Thank you! Your message has been sent." else response.message
                        isSending = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = name.isNotBlank() && email.isNotBlank() && message.isNotBlank() && !isSending
            ) { Text("Send") }
            status?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}
