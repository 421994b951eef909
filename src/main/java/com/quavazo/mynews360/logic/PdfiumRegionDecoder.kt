/*
 * Renders a single PDF page as tiles for a subsampling image view. init opens the file read-only,
 * loads the page at position and reports its size in points multiplied by scale. decodeRegion then
 * draws any requested rectangle of that scaled page into a new bitmap. The document and descriptor
 * opened in init are shared by the later calls, so init must run first, and recycle closes them.
 */
package com.quavazo.mynews360.logic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

import java.io.File

class PdfiumRegionDecoder(
    val position: Int,
    val file: File,
    private val scale: Float
) : ImageRegionDecoder {
    private lateinit var pdfDocument: PdfDocument
    private var descriptor: ParcelFileDescriptor? = null
    private lateinit var pdfiumCore: PdfiumCore

    override fun init(context: Context?, uri: Uri): Point {
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        pdfiumCore = PdfiumCore(context)
        pdfDocument = pdfiumCore.newDocument(descriptor)
        pdfiumCore.openPage(pdfDocument, position)
        // Adding 0.5 before truncating rounds to the nearest pixel; a 612-point-wide page at scale
        // 2 gives 1224.5, which becomes 1224.
        val width = (pdfiumCore.getPageWidthPoint(pdfDocument, position) * scale + 0.5f).toInt()
        val height = (pdfiumCore.getPageHeightPoint(pdfDocument, position) * scale + 0.5f).toInt()
        return Point(width, height)
    }

    /**
     * The matrix scales page points by scale/sampleSize and then shifts by the region's scaled
     * top-left, so that corner lands at the bitmap's origin. Mapping the whole page through it
     * tells Pdfium where the page sits relative to the bitmap, and only the part under the bitmap
     * ends up drawn. With scale 2, sampleSize 2 and sRect.left 400, a 612-point-wide page maps to
     * left -200 and width 612.
     */
    override fun decodeRegion(sRect: Rect, sampleSize: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(sRect.width() / sampleSize, sRect.height() / sampleSize, Bitmap.Config.ARGB_8888)
        val matrix = Matrix()
        val rectF = RectF()
        val rect = Rect()

        // Apply sRect
        matrix.setScale(scale / sampleSize, scale / sampleSize)
        matrix.postTranslate(-sRect.left.toFloat() / sampleSize, -sRect.top.toFloat() / sampleSize)
        // The indexed assignment calls RectF.set(0, 0, pageWidth, pageHeight), the page bounds in
        // points.
        rectF[0f, 0f, pdfiumCore.getPageWidthPoint(pdfDocument, position)] =
            pdfiumCore.getPageHeightPoint(pdfDocument, position)
        matrix.mapRect(rectF)
        rectF.round(rect)
        pdfiumCore.renderPageBitmap(
            pdfDocument, bitmap, position, rect.left, rect.top,
            rect.width(), rect.height()
        )
        return bitmap
    }

    override fun recycle() {
        pdfiumCore.closeDocument(pdfDocument)
        descriptor?.close()
    }

    override fun isReady(): Boolean {
        return true
    }
}
