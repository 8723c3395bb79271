/*
 * Shows one of two in-app legal documents on a scrolling screen, chosen by a route argument
 * string. LegalDocumentScreen matches documentType twice: once to pick the top-bar title and once
 * to pick the body composable. Each body composable stacks a small header line and a fixed run of
 * LegalSection calls, and each call draws a heading, body text and fixed spacing. The back arrow
 * pops the navigation back stack. Supporting a new document type means adding a branch to both
 * matches.
 */
package com.norsatro.bussiler.ui.legal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norsatro.bussiler.R

/**
 * TopAppBar carries the Material 3 experimental-API marker, and this opt-in accepts it for the
 * whole function.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LegalDocumentScreen(
    navController: NavController,
    documentType: String?
) {
    // The title comes straight from the raw argument. Null or any unmatched value falls to the
    // else branch, so "privacy_policy" gives "Privacy Policy" while null or "faq" gives "Legal".
    val title = when (documentType) {
        "privacy_policy" -> "Privacy Policy"
        "terms_and_conditions" -> "Terms & Conditions"
        else -> "Legal"
    }

    // Scaffold passes paddingValues sized to the top bar. The body Column applies them, then its
    // own 16 dp inset, and only then verticalScroll. Both paddings therefore sit outside the
    // scrolling area, so text scrolls within them and never slides under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // The "Back" content description is what accessibility services read for
                        // this icon-only button.
                        Icon(
                            painter = painterResource(R.drawable.arrow_back),
                            contentDescription = "Back"
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // This when is a statement on a nullable String, so it needs no else. An unmatched or
            // null documentType shows an empty scrollable body under the "Legal" title.
            when (documentType) {
                "privacy_policy" -> PrivacyPolicyContent()
                "terms_and_conditions" -> TermsAndConditionsContent()
            }
        }
    }
}

/**
 * Emits four children with no layout of its own, so the caller's Column stacks them vertically.
 * Called outside a Column, the heading, spacers and body would not line up.
 */
@Composable
private fun LegalSection(title: String, content: String) {
    // The heading uses titleLarge, with the weight forced to bold on top of that style.
    Text(
        text = title,
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold
    )
    // The 8 dp gap ties each heading visually to its own body text.
    Spacer(Modifier.height(8.dp))
    Text(
        text = content,
        style = MaterialTheme.typography.bodyLarge
    )
    // The trailing 16 dp gap separates this section from the next one. The last section also ends
    // with it, which leaves space at the bottom of the scroll.
    Spacer(Modifier.height(16.dp))
}

/**
 * Builds the privacy body: a small header line followed by eleven LegalSection calls, rendered in
 * the order written.
 */
@Composable
private fun PrivacyPolicyContent() {
    // This Column only stacks its children. Scrolling comes from the enclosing Column in
    // LegalDocumentScreen, which measures it with unbounded height.
    Column {
        // The header line is a literal string that nothing in the code derives. It has to be
        // edited by hand when any section text below changes.
        Text(
            text = "Last updated: January 6, 2026",
            style = MaterialTheme.typography.bodySmall
        )
        // This 16 dp gap matches the gap each LegalSection leaves after itself, so the
        // header-to-first-section spacing equals the spacing between sections.
        Spacer(Modifier.height(16.dp))

        // Section titles and bodies are inline literals rather than string resources, so Android's
        // resource system does not localize them. The curly quotes are typed directly into the
        // strings and display as written.
        LegalSection(
            "Introduction",
            "This Privacy Policy describes how Bussiler (“we,” “our,” or “the App”) collects, uses, and protects your information when you use the Bussiler Android application. By using the App, you agree to the terms of this Privacy Policy."
        )

        LegalSection(
            "Information We Collect",
            "We may collect information about you in several ways. Personal Data includes your name, email address, or other information you voluntarily provide when using features such as “Contribute.” Locally Stored Data consists of your favorite bus route, preferred time format, and reminders, which are stored only on your device and never transmitted to our servers or third parties. We also collect Usage Data such as device type, operating system version, app interactions, and crash reports to improve performance and functionality. In addition, the App may use local storage or similar technologies to save preferences and settings for a better user experience."
        )

        LegalSection(
            "How We Use Your Information",
            "The information collected is used to provide, maintain, and improve the App. Specifically, we use this data to process contributions to the bus schedule database, personalize your app experience by defaulting to your favorite route, manage reminders, and communicate updates or changes with your consent. Usage data helps us analyze app performance and understand user interaction patterns to optimize functionality."
        )

        LegalSection(
            "Sharing and Disclosure",
            "We do not sell or trade your personal information. Contributions sent through the App may be processed by third-party services such as Web3Forms. We may also disclose information if required by law or to protect our rights, safety, or property. In the event of a business transfer such as an acquisition, merger, or sale, your information may be transferred as part of the business assets."
        )

        LegalSection(
            "Data Retention",
            "We retain personal data only as long as necessary to fulfill the purposes outlined in this Privacy Policy. Locally stored data remains on your device until the App is deleted or your preferences are reset."
        )

        LegalSection(
            "Security",
            "We use administrative, technical, and physical safeguards to protect your information. However, no system is completely secure, and we cannot guarantee that your data will be entirely free from unauthorized access or misuse."
        )

        LegalSection(
            "Children’s Privacy",
            "Bussiler is not intended for children under the age of 13. We do not knowingly collect personal information from children under 13. If you become aware of any collection of such data, please contact us immediately."
        )

        LegalSection(
            "User Rights",
            "You have the right to request access, correction, or deletion of your personal data. You may also opt out of analytics tracking where applicable. For any concerns regarding your data, you can contact us through the “Contact Us” feature in the App."
        )

        LegalSection(
            "Third-Party Links",
            "The App may include links to third-party websites or services. We are not responsible for the privacy practices or content of these external services."
        )

        LegalSection(
            "Policy Updates",
            "We may update this Privacy Policy from time to time. Updates will be communicated in-app or through notice, and continued use of the App after updates indicates acceptance of the new terms."
        )

        // The body ends without a closing period. Unlike the Terms screen, no other text follows
        // it.
        LegalSection(
            "Contact",
            "If you have questions or concerns about this Privacy Policy, please contact us via the in-app “Contact Us” feature"
        )
    }
}

/**
 * Builds the terms body using the same pattern as PrivacyPolicyContent: a header line, a 16 dp
 * gap, then eleven LegalSection calls. Layout changes made in LegalSection apply to both documents
 * at once.
 */
@Composable
private fun TermsAndConditionsContent() {
    // Another plain stacking Column that relies on the scrolling parent, just as in the privacy
    // content.
    Column {
        // This header is also a hand-maintained literal and is independent of the privacy header.
        // The two documents can carry different header text.
        Text(
            text = "Last updated: January 20, 2026",
            style = MaterialTheme.typography.bodySmall
        )
        // Keeps the header-to-first-section gap equal to the 16 dp between sections.
        Spacer(Modifier.height(16.dp))

        // Sections appear in source order. Reordering these calls changes the order on screen, and
        // nothing else indexes them.
        LegalSection(
            "Introduction",
            "These Terms and Conditions (“Terms”) govern your use of the Bussiler Android application (“the App”). By using the App, you agree to comply with these Terms. If you do not agree, please do not use the App."
        )

        LegalSection(
            "Use of the Service",
            "The App provides bus schedule information on an “as is” and “as available” basis. While we strive for accuracy, the information may contain inaccuracies or errors. Any reliance you place on the App is at your own risk, and we do not guarantee continuous availability, accuracy, or completeness of the service."
        )

        LegalSection(
            "User Contributions",
            "Users may contribute content to the App, including updated or new bus times. By submitting content, you grant Bussiler a perpetual, irrevocable, worldwide, royalty-free license to use, host, reproduce, modify, and publish your contributions. You confirm that you have the necessary rights to any content you provide and that it does not infringe on the rights of others or violate any laws."
        )

        LegalSection(
            "Prohibited Activities",
            "You may not use the App for any unlawful purpose or in any way that could harm Bussiler, its services, third parties, or other users. You may not attempt to interfere with the App, its servers, networks, or reverse engineer the App unless permitted by law."
        )

        LegalSection(
            "Intellectual Property",
            "All content and features of the App, including its original design, text, graphics, and functionality, are the exclusive property of Bussiler and its licensors. Any rights not expressly granted under these Terms are reserved."
        )

        LegalSection(
            "Limitation of Liability",
            "Bussiler and its directors, employees, partners, agents, suppliers, or affiliates shall not be liable for any indirect, incidental, special, consequential, or punitive damages, including loss of profits, data, use, goodwill, or other intangible losses arising from your use or inability to use the App."
        )

        LegalSection(
            "Termination",
            "We may suspend or terminate your access to the App if you violate these Terms. Termination does not limit any rights or remedies available to Bussiler under applicable law."
        )

        LegalSection(
            "Governing Law and Dispute Resolution",
            "These Terms are governed by the laws of India without regard to conflict-of-law provisions. Any disputes will first attempt to be resolved informally through discussion. If informal resolution fails, courts in Kerala, India, will have exclusive jurisdiction."
        )

        LegalSection(
            "Changes to Terms",
            "We reserve the right to modify or replace these Terms at any time. Notice of changes will be provided in the App, and continued use of the App after such changes constitutes acceptance."
        )

        LegalSection(
            "Disclaimer",
            "The App is provided for informational purposes only. We do not guarantee uninterrupted service or error-free functionality and disclaim liability for any inaccuracies or omissions."
        )

        // As the final section, its trailing 16 dp spacer provides the bottom margin of the
        // scrolled content. Removing LegalSection's last spacer would leave this text flush
        // against the padded edge.
        LegalSection(
            "Contact",
            "For questions regarding these Terms, please use the in-app “Contact Us” feature"
        )
    }
}
