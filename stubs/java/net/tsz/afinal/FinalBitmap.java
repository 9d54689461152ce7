// Replacement for the afinal library's FinalBitmap (not served by a registry), written from this app's calls: loads
// the image at a URL (java.net, so the proxy settings apply) and shows it in a View, with an optional loading image.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {
	private static FinalBitmap finalBitmap = null;
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Caps the cache at 40 bitmaps whatever their size, since LruCache counts entries unless
	 * sizeOf is overridden; afinal sizes its memory cache in bytes and adds a disk cache, which
	 * this class has not.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	/** the URL each view should show last (a recycled view may have been given another) */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private final ExecutorService loader = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});
	private boolean paused = false;
	private int loadingResId = 0;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static synchronized FinalBitmap create(Context context) {
		if (finalBitmap == null || finalBitmap.context != context.getApplicationContext()) {
			finalBitmap = new FinalBitmap(context.getApplicationContext());
		}
		return finalBitmap;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingResId = resId;
		return this;
	}

	/** loads in the background, then shows the image on the main thread */
	public synchronized void display(final View view, final String url) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				show(view, url, load(url));
			}
		};
		show(view, url, null);
		if (paused) {
			pending.add(task);
		} else {
			loader.execute(task);
		}
	}

	/** loads in the calling thread, then shows the image on the main thread */
	public void displaySync(View view, String url) {
		show(view, url, null);
		show(view, url, load(url));
	}

	public synchronized void onResume() {
		paused = false;
		for (Runnable task : pending) {
			loader.execute(task);
		}
		pending.clear();
	}

	public synchronized void onPause() {
		paused = true;
	}

	public synchronized void onDestroy() {
		loader.shutdownNow();
		cache.evictAll();
		finalBitmap = null;
	}

	private Bitmap load(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// A failed load leaves the loading image in place; afinal can show a separate
				// failure image, which this class has not.
				return null;
			}
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/** bitmap null: the loading image (when one is set) */
	private void show(final View view, final String url, final Bitmap bitmap) {
		synchronized (wanted) {
			if (bitmap == null) {
				wanted.put(view, url);
			}
		}
		final int resId = loadingResId;
		main.post(new Runnable() {
			@Override
			public void run() {
				synchronized (wanted) {
					if (wanted.get(view) != url || (bitmap == null && resId == 0)) {
						return;
					}
				}
				if (view instanceof ImageView) {
					if (bitmap != null) {
						((ImageView) view).setImageBitmap(bitmap);
					} else {
						((ImageView) view).setImageResource(resId);
					}
				} else if (bitmap != null) {
					view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
				} else {
					view.setBackgroundResource(resId);
				}
			}
		});
	}
}
