package com.belrero.hubeigst.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.belrero.hubeigst.SimplePicActivity;
import com.belrero.hubeigst.model.ImageItemMDL;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures chosen for a traffic report (shared by the report, album and gallery screens), and the
 * decoding, encoding and album thumbnail loading they need.
 */
public class BitmapUtil {
	// Longest side, in pixels, of a picture decoded for upload or display.
	private final static int MAX_SIDE = 1000;
	// Longest side of an album grid thumbnail.
	private final static int THUMB_SIDE = 256;
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static ArrayList<ImageItemMDL> tempSelectBitmap = new ArrayList<ImageItemMDL>();
	public static int maxSize = 0;

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		return SimplePicActivity.Bitmap2Bytes(bm);
	}

	/**
	 * Decodes the file at path, halving it until neither side is over 1000 px.
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		return decodeFile(path, MAX_SIDE);
	}

	private Bitmap decodeFile(String path, int maxSide) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		while ((options.outWidth / scale) > maxSide || (options.outHeight / scale) > maxSide) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * The picture as a JPEG in Base64 on one line, as the report upload sends it.
	 */
	public String encodeBitmap(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		baos.close();
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Loads the thumbnail (or, without one, the picture itself) off the main thread and hands it to
	 * callback on the main thread, with sourcePath as params[0]. Loaded pictures are cached.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
		SoftReference<Bitmap> cached = imageCache.get(path);
		if (cached != null && cached.get() != null) {
			callback.imageLoad(iv, cached.get(), sourcePath);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decodeFile(path, THUMB_SIDE);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							imageCache.put(path, new SoftReference<Bitmap>(result));
						}
						callback.imageLoad(iv, result, sourcePath);
					}
				});
			}
		});
	}
}
