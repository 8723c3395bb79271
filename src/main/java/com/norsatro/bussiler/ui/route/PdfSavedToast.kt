package com.norsatro.bussiler.ui.route

import android.content.Context
import android.widget.Toast

/**
 * Shows a success toast for PDF saved to Downloads
 */
private fun showPdfSavedToast(context: Context) {
    // Long duration. The text is fixed English, not a string resource.
    Toast.makeText(context, "PDF saved to Downloads", Toast.LENGTH_LONG).show()
}
