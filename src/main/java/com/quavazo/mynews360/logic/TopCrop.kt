/*
 * A Glide transformation that keeps the top-left outWidth by outHeight pixels of the source, or
 * returns the source unchanged when it already has that size. The requested size must not exceed
 * the source, or Bitmap.createBitmap throws.
 */
package com.quavazo.mynews360.logic

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.charset.Charset
import java.security.MessageDigest

/**  Crops the bitmap from its top-left corner to the requested size.
 */
class TopCrop : BitmapTransformation(){
    companion object {
        private val ID = "com.quavazo.mynews360.logic.GlideTransformations.TopCrop"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return if(toTransform.width != outWidth || toTransform.height != outHeight) Bitmap.createBitmap(toTransform, 0, 0, outWidth, outHeight) else toTransform
    }

    /**
     * Every TopCrop equals every other one and shares a single hash and disk-cache key, so Glide
     * treats them as one transformation.
     */
    override fun equals(other: Any?): Boolean {
        return other is TopCrop
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun hashCode(): Int {
        return -2049395821
    }
}
