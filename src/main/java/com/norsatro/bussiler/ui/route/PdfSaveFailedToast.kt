package com.norsatro.bussiler.ui.route

import android.content.Context
import android.widget.Toast

/**
 * Shows an error toast for PDF save failure
 */
private fun showPdfSaveFailedToast(context: Context, e: Exception) {
    // If e.message is null, the toast shows the literal text "null".
    Toast.makeText(context, "Failed to save PDF: ${e.message}", Toast.LENGTH_LONG).show()
}
