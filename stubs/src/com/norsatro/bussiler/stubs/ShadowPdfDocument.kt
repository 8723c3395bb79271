// A stand-in for the native android.graphics.pdf.PdfDocument under Robolectric, which has no native
// part there. Each page's canvas draws on a Bitmap of the page's size, and writeTo writes those
// bitmaps as the pages of a real PDF through Apache PDFBox. Enabled in robolectric.properties.
package com.norsatro.bussiler.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.awt.image.BufferedImage
import java.io.OutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val bitmaps = mutableMapOf<PdfDocument.Page, Bitmap>()
    private val finished = mutableListOf<Bitmap>()

    /**
     * Android's PdfDocument throws when a page is started before the previous one is finished, but
     * this shadow allows several open pages.
     */
    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)
        val page = ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, Canvas(bitmap)),
            ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo)
        )
        bitmaps[page] = bitmap
        return page
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        finished += bitmaps.remove(page)!!
    }

    /**
     * Pages are written as lossless images, so unlike Android's PdfDocument the PDF holds no text
     * or vector drawing.
     */
    @Implementation
    fun writeTo(out: OutputStream) {
        PDDocument().use { document ->
            for (bitmap in finished) {
                val w = bitmap.width
                val h = bitmap.height
                val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
                val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }
                val page = PDPage(PDRectangle(w.toFloat(), h.toFloat()))
                document.addPage(page)
                PDPageContentStream(document, page).use {
                    it.drawImage(LosslessFactory.createFromImage(document, image), 0f, 0f, w.toFloat(), h.toFloat())
                }
            }
            document.save(out)
        }
    }

    @Implementation
    fun close() {
        (finished + bitmaps.values).forEach { it.recycle() }
        finished.clear()
        bitmaps.clear()
    }
}
