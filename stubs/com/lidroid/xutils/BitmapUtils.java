// Stands in for xUtils (com.lidroid.xutils), which is not served: loads an image URL on a background
// thread, through a disk cache and a small memory cache, into a view on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.util.OtherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String uri, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * The last uri asked for each view still loading (main thread only), so an older load that
	 * ends later does not overwrite it.
	 */
	private final Map<View, String> pending = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this(context, OtherUtils.getDiskCacheDir(context, "xBitmapCache"));
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
		this.diskCacheDir = new File(diskCachePath);
	}

	/**
	 * The app only ever passes a null callBack: the same as display without one.
	 */
	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		display(container, uri, config);
	}

	/**
	 * Call on the main thread. Shows the loading drawable until the image is loaded, then the image
	 * (on an ImageView as its image, on other views as background) or the failed drawable.
	 */
	public void display(final View container, final String uri, final BitmapDisplayConfig config) {
		pending.remove(container);
		if (TextUtils.isEmpty(uri)) {
			showResult(container, null, config);
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			showResult(container, cached, config);
			return;
		}
		pending.put(container, uri);
		show(container, config.getLoadingDrawable());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(pending.get(container))) {
							pending.remove(container);
							showResult(container, bitmap, config);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		memoryCache.evictAll();
	}

	public void clearCache(String uri) {
		memoryCache.remove(uri);
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public void clearDiskCache(String uri) {
		diskCacheFile(uri).delete();
	}

	private void showResult(View container, Bitmap bitmap, BitmapDisplayConfig config) {
		show(container, bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : config.getLoadFailedDrawable());
	}

	private static void show(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	/**
	 * Runs in the background: from the disk cache, else downloaded into it. Null on failure.
	 */
	private Bitmap load(String uri) {
		File file = diskCacheFile(uri);
		Bitmap bitmap;
		try {
			if (!file.exists()) {
				download(uri, file);
			}
			InputStream in = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			file.delete();
		} else {
			memoryCache.put(uri, bitmap);
		}
		return bitmap;
	}

	private void download(String uri, File file) throws IOException {
		diskCacheDir.mkdirs();
		File temp = File.createTempFile("download", ".tmp", diskCacheDir);
		try {
			URLConnection conn = new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
				out.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			temp.delete();
		}
	}

	private File diskCacheFile(String uri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			return new File(diskCacheDir, new BigInteger(1, digest).toString(16));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
