/*
 * Renders one whole PDF page into a bitmap for SubsamplingScaleImageView. It opens the file
 * read-only, sizes an ARGB_8888 bitmap from the page's point size times scale, renders the page
 * into it and then closes the document, so each decode opens its own copy.
 */
package com.quavazo.mynews360.logic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder
import com.shockwave.pdfium.PdfiumCore
import java.io.File

// ImageDecoder that renders one page of a PDF file with PdfiumCore
class PdfiumDecoder(
        val position: Int,
        val file: File,
        private val scale: Float,
) : ImageDecoder {

    override fun decode(context: Context?, uri: Uri): Bitmap {
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        var core = PdfiumCore(context)
        val doc = core.newDocument(descriptor)
        core.openPage(doc, position)
        val bmp =
                Bitmap.createBitmap(
                        (core.getPageWidthPoint(doc, position) * scale + 0.5f).toInt(),
                        (core.getPageHeightPoint(doc, position) * scale + 0.5f).toInt(),
                        Bitmap.Config.ARGB_8888
                )

        // The matrix stays as identity, so mapRect leaves the bound as it is and round yields the
        // bitmap's own size; the page is therefore rendered at offset 0,0 and fills the bitmap.
        val mat = Matrix()
        val bound = RectF()
        val boundInt = Rect()
        bound[0f, 0f, core.getPageWidthPoint(doc, position) * scale] =
                core.getPageHeightPoint(doc, position) * scale
        mat.mapRect(bound)
        bound.round(boundInt)
        core.renderPageBitmap(
                doc,
                bmp,
                position,
                boundInt.left,
                boundInt.top,
                boundInt.width(),
                boundInt.height()
        )
        core.closeDocument(doc)
        descriptor?.close()
        return bmp
    }
}
