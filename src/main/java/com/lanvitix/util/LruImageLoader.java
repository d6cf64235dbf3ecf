package com.lanvitix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local images (file: URLs) in ImageViews, decoding them off the UI thread and keeping the
 * recent ones in a memory cache. A view shows the default image until its own image is ready, and
 * keeps it when the file cannot be read.
 */
public class LruImageLoader {
	private static LruCache<String, Bitmap> cache;
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final int defaultImageResId;

	public LruImageLoader(Context context, int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
		if (cache == null) {
			// an eighth of the heap, counted in kilobytes
			cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};
		}
	}

	public void displayImage(final ImageView imageView, final String url) {
		// The tag marks which image the view waits for, since list rows are reused while loading.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultImageResId);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = BitmapFactory.decodeFile(Uri.parse(url).getPath());
				if (loaded == null) return;
				cache.put(url, loaded);
				imageView.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}
}
