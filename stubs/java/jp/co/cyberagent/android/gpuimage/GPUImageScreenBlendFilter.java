/* Stand-in for the GPUImage library (OpenGL, which Robolectric cannot run; not served): a plain CPU filter. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/** Draws the second picture, scaled to the source's size, over the source in SCREEN mode. */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        Bitmap overlay = getBitmap();
        if (overlay == null) {
            return result;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        Canvas canvas = new Canvas(result);
        Rect dst = new Rect(0, 0, result.getWidth(), result.getHeight());
        canvas.drawBitmap(overlay, null, dst, paint);
        return result;
    }
}
