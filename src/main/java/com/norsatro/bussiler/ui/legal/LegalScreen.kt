package com.norsatro.bussiler.ui.legal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.norsatro.bussiler.ui.components.BackTopBar

/**
 * The legal documents that LegalDocumentScreen can show, each opening legal/{documentType}.
 */
@Composable
fun LegalScreen(navController: NavController) {
    Scaffold(topBar = { BackTopBar("Legal Information", navController) }) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            listOf("privacy_policy" to "Privacy Policy", "terms_and_conditions" to "Terms & Conditions").forEach { (type, title) ->
                ListItem(
                    headlineContent = { Text(title) },
                    modifier = Modifier.clickable { navController.navigate("legal/$type") }
                )
            }
        }
    }
}
