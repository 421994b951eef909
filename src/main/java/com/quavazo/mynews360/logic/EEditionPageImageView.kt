/*
 * Draws translucent rectangles over links on a zoomable page image. Each Link's box is scaled into
 * source pixels, flipped so that y counts from the bottom, then mapped to view coordinates so the
 * boxes follow zoom and pan.
 */
package com.quavazo.mynews360.logic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.quavazo.mynews360.MyNewsApp
import com.quavazo.mynews360.api.Link

class EEditionPageImageView(con: Context, attr: AttributeSet) :
    SubsamplingScaleImageView(con, attr) {
    private val paint = Paint()
    var pageLinks: List<Link>? = null

    /**
     * These points are reused by every getRectangle call, so drawing allocates no points per link;
     * only the returned RectF is new.
     */
    private val sTopLeftCorner = PointF()
    private val vTopLeftCorner = PointF()
    private val sBottomRightCorner = PointF()
    private val vBottomRightCorner = PointF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Until the image is ready, the source size and the source-to-view mapping are unknown, so
        // no boxes are drawn.
        if (!isReady) {
            return
        }

        pageLinks?.forEach {
            paint.color = it.getColor()
            // The alpha of 70 out of 255 is set after the color, because setting the color also
            // replaces the alpha.
            paint.alpha = 70
            paint.isAntiAlias = true
            canvas.drawRect(getRectangle(it), paint)
        }
    }

    fun getRectangle(link: Link): RectF {
        val dpiAdjustment = sWidth / 1080f * MyNewsApp.getEeditionDPI()
        
        // Adjust link coordinates with dpi
        val linkHeight = link.height * dpiAdjustment
        val linkWidth = link.width * dpiAdjustment
        val x = link.x * dpiAdjustment
        val y = link.y * dpiAdjustment
        // With sWidth 2160 and a DPI of 1, the factor is 2, so y 100 and height 50 become 200 and
        // 100; on a 2000-pixel-high source, the box then spans 1700 to 1800 from the top.
        val sTop = sHeight - y - linkHeight

        sTopLeftCorner[x] = sTop
        sBottomRightCorner[x + linkWidth] = sTop + linkHeight

        sourceToViewCoord(sTopLeftCorner, vTopLeftCorner)
        sourceToViewCoord(sBottomRightCorner, vBottomRightCorner)
        return RectF(
            vTopLeftCorner.x, vTopLeftCorner.y,
            vBottomRightCorner.x, vBottomRightCorner.y
        )
    }
}
