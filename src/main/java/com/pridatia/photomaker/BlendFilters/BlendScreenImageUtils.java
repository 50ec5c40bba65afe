/*
 * Decodes an image from a content Uri at reduced size, either directly on the calling thread or on
 * a background AsyncTask that hands the bitmap to a callback on the main thread.
 */
package com.pridatia.photomaker.BlendFilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;

/**
 * 图片帮助类
 * 
 */
public class BlendScreenImageUtils {

	public interface LoadImageCallback {
		public void callback(Bitmap bitmap);
	}

	/**
	 * 异步加载小图片
	 */
	public static void asyncLoadSmallImage(Context context, Uri imageUri, LoadImageCallback callback) {
		LoadSmallPicTask mLoadSmallImagesTask = new LoadSmallPicTask(context, imageUri, callback);
		mLoadSmallImagesTask.execute();
	}
	
	private static class LoadSmallPicTask extends AsyncTask<Void, Void, Bitmap> {
		private final Uri imageUri;
		private final Context context;
		private LoadImageCallback callback;

		public LoadSmallPicTask(Context context, Uri imageUri, LoadImageCallback callback) {
			super();
			this.imageUri = imageUri;
			this.context = context;
			this.callback = callback;
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			return getResizedBitmap(context, imageUri, 300, 300);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// result is null when getResizedBitmap failed, so the callback must handle null.
			callback.callback(result);
		}
	}
	
	/**
	 * Reads the Uri twice: first only the bounds, to choose a power-of-two sample size, then the
	 * scaled pixels. Any exception is printed and null is returned.
	 */
	public static Bitmap getResizedBitmap(Context context, Uri imageUri, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = null;
		InputStream imageInputStream = null;
		try {
			// Decode bounds
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			imageInputStream =  context.getContentResolver().openInputStream(imageUri);
			BitmapFactory.decodeStream(imageInputStream, null, options);
			
			// The decoder ignores outWidth and outHeight, so the size is cut by the largest power of
			// two that keeps both sides at least maxWidth by maxHeight.
			options.inSampleSize = 1;
			// Example: a 4000x3000 image with 300x300 limits tries 2 (2000x1500), 4 (1000x750) and
			// 8 (500x375). It stops at 16 because 250 is under 300, and decodes at about 500x375.
			while (options.outWidth / (options.inSampleSize * 2) >= maxWidth && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false; // Set this for read bitmap
			BlendScreenIOUtil.closeStream(imageInputStream);
			// The bounds pass consumed the first stream, so a new one is opened for the real
			// decode.
			imageInputStream = context.getContentResolver().openInputStream(imageUri);
			return BitmapFactory.decodeStream(imageInputStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BlendScreenIOUtil.closeStream(imageInputStream);
		}
		return null;
	}
}
