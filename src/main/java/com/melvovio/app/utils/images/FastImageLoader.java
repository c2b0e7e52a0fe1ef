/*
 * Fetches pictures from URLs into a file cache and decodes them, downsampled toward a target size,
 * on a shared pool of three threads. DisplayImage and getBitmap both queue load, which downloads
 * the file only when it is not cached yet and then decodes it. Results go back to the UI thread
 * through view.post or runOnUiThread. The cache file is named by the URL's hashCode, so every
 * instance finds the same file for the same URL.
 */
package com.melvovio.app.utils.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures through a file cache in Melvovio/cache on external storage.
 */
public class FastImageLoader {
	/**
	 * Static, so every loader shares these three threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private File cache;

	public interface LoadBitmapListener {
		void bitmapLoaded(Bitmap b);
	}

	public FastImageLoader(Context context) {
		cache = new File(Environment.getExternalStorageDirectory(), "Melvovio/cache");
		cache.mkdirs();
	}

	public String getPath(String url) {
		// The name is the decimal hashCode of the URL, which may be negative.
		return new File(cache, String.valueOf(url.hashCode())).getPath();
	}

	public void downloadIfNotExists(String url) {
		File file = new File(getPath(url));
		if (file.exists())
			return;
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1)
				out.write(buffer, 0, length);
			in.close();
			out.close();
		} catch (Exception e) {
			// A failed download deletes the partial file, so exists() does not later treat it as
			// cached.
			file.delete();
		}
	}

	/**
	 * The cached picture, scaled down by powers of two while it stays at least the asked size.
	 */
	private Bitmap load(String url, int height, int width) {
		if (url == null)
			return null;
		downloadIfNotExists(url);
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first decode only reads the picture's size into outHeight and outWidth, without
		// allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(getPath(url), o);
		o.inSampleSize = 1;
		// Example: a 1000x800 picture with target 200x200 goes to 2 (500x400), then 4 (250x200),
		// and stops there since 1000/8 is 125, below 200; a height of 0 or less keeps the full
		// size.
		while (height > 0 && o.outHeight / (o.inSampleSize * 2) >= height && o.outWidth / (o.inSampleSize * 2) >= width)
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(getPath(url), o);
	}

	public void DisplayImage(final String url, final ImageView view, final int height, final int width) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap b = load(url, height, width);
				// A picture that cannot be decoded leaves the view as it was.
				if (b != null)
					view.post(new Runnable() {
						public void run() {
							view.setImageBitmap(b);
						}
					});
			}
		});
	}

	/**
	 * Hands the bitmap, or null when it can't be had, to the listener on the UI thread.
	 */
	public void getBitmap(final String url, final LoadBitmapListener listener, final int height, final int width, final Activity act) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap b = load(url, height, width);
				// Unlike DisplayImage, this always calls the listener.
				act.runOnUiThread(new Runnable() {
					public void run() {
						listener.bitmapLoaded(b);
					}
				});
			}
		});
	}
}
