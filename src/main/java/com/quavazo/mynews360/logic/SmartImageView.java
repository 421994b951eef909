/*
 * Image view that can release its bitmap: dispose recycles the bitmap behind a BitmapDrawable and
 * marks the view so later draws are skipped. setImageBitmap ignores null or recycled bitmaps, and
 * setRedownload stores a callback and the Bundle that iRedownloadable.download takes to produce a
 * new Bitmap.
 */
package com.quavazo.mynews360.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;

public class SmartImageView extends androidx.appcompat.widget.AppCompatImageView
{
   private Context mContext;
   private boolean mDisposed = false;
   private iRedownloadable mRedownload = null;
   private Bundle mDownloadInstructions = null;

   public interface iRedownloadable
   {
      Bitmap download(Bundle instructions);
   }

   public SmartImageView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      mContext = context;
   }

   public SmartImageView(Context context)
   {
      super(context);
      mContext = context;
   }

   public void dispose()
   {
      // The flag makes a second call return at once, so this view never recycles its bitmap twice.
      if (mDisposed)
      {
         return;
      }

      mDisposed = true;

      Drawable drawable = super.getDrawable();
      if (drawable != null && drawable instanceof BitmapDrawable)
      {
         BitmapDrawable bmd = (BitmapDrawable) drawable;
         bmd.getBitmap().recycle();
      }
   }

   @Override
   public void setImageBitmap(Bitmap src)
   {
      // A null or recycled bitmap leaves the current image in place instead of replacing it.
      if (src == null || src.isRecycled())
      {
         return;
      }

      super.setImageBitmap(src);
   }

   @Override
   public void onDraw(Canvas canvas)
   {
      // After dispose nothing is drawn, since the bitmap has been recycled and drawing it would
      // throw.
      if (mDisposed)
      {
         return;
      }

      try
      {
         super.onDraw(canvas);
      }
      catch (Exception ex)
      {
         // drawing failures are ignored
      }
   }

   public void setRedownload(iRedownloadable redownload, Bundle instructions)
   {
      mRedownload = redownload;
      mDownloadInstructions = instructions;
   }
}
