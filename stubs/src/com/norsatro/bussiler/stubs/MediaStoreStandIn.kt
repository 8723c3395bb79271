// A stand-in for Android's media provider (MediaStore), which Robolectric does not have: insert
// creates the file DISPLAY_NAME in the public folder RELATIVE_PATH and returns a content URI for
// it, and openFile opens that file. Tests register it for MediaStore.AUTHORITY.
package com.norsatro.bussiler.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.MediaColumns
import java.io.File

class MediaStoreStandIn : ContentProvider() {
    private val files = mutableListOf<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val dir = Environment.getExternalStoragePublicDirectory(values!!.getAsString(MediaColumns.RELATIVE_PATH))
        dir.mkdirs()
        files += File(dir, values.getAsString(MediaColumns.DISPLAY_NAME)).apply { createNewFile() }
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.parseMode(mode))

    /**
     * Queries give null here, unlike Android's media provider, which returns a cursor; delete and
     * update change nothing and report 0 rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
