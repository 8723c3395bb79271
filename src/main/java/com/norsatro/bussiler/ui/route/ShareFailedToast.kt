package com.norsatro.bussiler.ui.route

import android.content.Context
import android.widget.Toast

/**
 * Shows a toast for share failure
 */
private fun showShareFailedToast(context: Context) {
    // Short duration, unlike the PDF toasts, and no error detail is shown.
    Toast.makeText(context, "Failed to share image", Toast.LENGTH_SHORT).show()
}
