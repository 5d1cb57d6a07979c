/*
 * Loads a bitmap for a uri on a background thread and delivers it to one attached receiver. setUri
 * starts the fetch, and attachBitmapTo replays the last delivered bitmap, so the receiver gets the
 * result whether it is attached before or after the fetch ends. The uri, bitmap and receiver
 * fields are shared with the fetch thread under the instance lock.
 */
package com.mg.usercentersdk.util.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.lang.ref.WeakReference;

public class BitmapLoader {

	IBitmapReceiver bitmapReceiver;
	Bitmap bitmap;
	String uri;

	public synchronized void attachBitmapTo(ImageView view) {
		bitmapReceiver = new ImageViewBitmapReceiver(view);
		if (bitmap != null)
			bitmapReceiver.receiveBitmap(bitmap);
	}

	public synchronized void attachBitmapTo(IBitmapReceiver bitmapReceiver) {
		this.bitmapReceiver = bitmapReceiver;
		if (bitmap != null)
			bitmapReceiver.receiveBitmap(bitmap);
	}

	/**
	 * Storing the uri first lets a fetch still running for an older uri see that it is stale and
	 * drop its result.
	 */
	public synchronized void setUri(String uri) {
		this.uri = uri;
		if (bitmapTask != null) {
			bitmapTask = null;
		}
		bitmapTask = loadBitmap(uri);
	}

	Bitmap bitmapTask;

	/**
	 * Returns the bitmap held when the thread starts, not the one being fetched, which arrives
	 * later through the receiver.
	 */
	public Bitmap loadBitmap(final String uri) {
		// A null or empty uri clears the bitmap and pushes null so the receiver stops showing the
		// old image.
		if (StringUtil.isNullOrEmpty(uri)) {
			bitmap = null;
			if (bitmapReceiver != null) {
				bitmapReceiver.receiveBitmap(bitmap);
			}
			return null;
		}

		synchronized (this) {
			if (bitmapTask != null) {
				return null;
			}
			try {
				// Fetch the bitmap off the calling thread and hand it to the receiver
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The result goes to whichever receiver is attached when the fetch
						// finishes, unless setUri has since asked for another uri.
						Bitmap fetched = CacheUtil.getBitmap(uri);
						synchronized (BitmapLoader.this) {
							// Example: after setUri("a") then setUri("b"), a late result for "a"
							// is dropped here.
							if (!uri.equals(BitmapLoader.this.uri))
								return;
							bitmap = fetched;
							if (bitmapReceiver != null) {
								bitmapReceiver.receiveBitmap(bitmap);
							}
						}
					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			}
			bitmapTask = null;
			return bitmap;

		}
	}

	public class ImageViewBitmapReceiver implements IBitmapReceiver {
		WeakReference<ImageView> imageView;

		public ImageViewBitmapReceiver(ImageView imageView) {
			this.imageView = new WeakReference<ImageView>(imageView);
		}

		@Override
		public void receiveBitmap(final Bitmap bitmap) {
			final ImageView view = imageView.get();
			if (view != null){
				// Posted to the UI thread because delivery runs on the fetch thread; a view that
				// has already been collected is skipped.
				MGSdkPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
				
			}
		}
	}

	public interface IBitmapReceiver {
		public void receiveBitmap(Bitmap bitmap);
	}

}
