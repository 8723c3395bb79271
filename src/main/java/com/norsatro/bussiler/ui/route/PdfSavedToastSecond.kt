package com.norsatro.bussiler.ui.route

import android.content.Context
import android.widget.Toast

/**
 * Shows a success toast for PDF saved to Downloads
 */
private fun showPdfSavedToastSecond(context: Context) {
    // Same text and duration as showPdfSavedToast.
    Toast.makeText(context, "PDF saved to Downloads", Toast.LENGTH_LONG).show()
}
