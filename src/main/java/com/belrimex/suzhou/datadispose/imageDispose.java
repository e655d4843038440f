/*
 * Loads pictures for views from three tiers: an in-memory LRU cache, files in the image cache
 * directory, and an HTTP download. loadDrawable fills an ImageView, and getTextImg supplies
 * drawables for HTML shown in a TextView. Both turn the source into a sized request URL through
 * MyConfig.requestImageUrl, and that URL is the key for both the memory cache and the file path.
 * On a miss, request merges concurrent loads of one URL into a single background job and delivers
 * the bitmap on the main thread.
 */
package com.belrimex.suzhou.datadispose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.suzhou.constant.MyConfig;
import com.belrimex.suzhou.constant.MyConstants;
import com.belrimex.suzhou.util.FileUtils;
import com.belrimex.suzhou.util.Methods;
import com.belrimex.suzhou.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class imageDispose {

	/**
	 * Maps each request URL being loaded to the callbacks waiting for it. A key exists from the
	 * first request until the result is posted back, whether or not the load succeeded. It is a
	 * plain HashMap changed on the main thread at delivery, so request has to run on that thread
	 * as well.
	 */
	public static HashMap<String, ArrayList<Callback>> requestingImgUrl = new HashMap<String, ArrayList<Callback>>();

	/**
	 * The budget is one eighth of the maximum heap, in bytes: a 64 MB heap gives 8 MB. sizeOf
	 * counts each bitmap by its byte count, so the limit is in bytes rather than in number of
	 * entries.
	 */
	private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private interface Callback {
		void done(Bitmap bitmap);
	}

	/**
	 * Returns a ready drawable when the picture is in memory or on disk. On a miss with no target,
	 * it throws FileNotFoundException. On a miss with a target, it returns an empty placeholder at
	 * once and fills it when the background load finishes.
	 */
	public static Drawable getTextImg(final Context context, String src, final TextView target, String html) throws IOException {
		String requestUrl = MyConfig.requestImageUrl(MyConfig.screenUtils.getDefault_Width(),
				MyConfig.screenUtils.getDefault_Height(), src);
		Bitmap bitmap = bitmapCache.get(requestUrl);
		if (bitmap == null) {
			// faces are answered at once from the copies made in the cache beforehand
			String path = StringUtils.SetUrlToFilePath(MyConstants.CACHE_FILETYPE_IMG, requestUrl);
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null && target == null) {
				throw new FileNotFoundException(path);
			}
		}
		// A bitmap decoded from disk is put into memory so the next call skips reading the file.
		if (bitmap != null) {
			bitmapCache.put(requestUrl, bitmap);
			return toDrawable(context, bitmap);
		}
		if (target == null) {
			return null;
		}
		// The placeholder draws nothing and has empty bounds until the bitmap arrives. Then it
		// takes the bitmap's bounds, and setting the same text again makes the TextView lay out
		// and draw its content with the new size.
		final LoadingDrawable drawable = new LoadingDrawable();
		request(requestUrl, new Callback() {
			public void done(Bitmap bitmap) {
				drawable.drawable = toDrawable(context, bitmap);
				drawable.setBounds(drawable.drawable.getBounds());
				target.setText(target.getText());
			}
		});
		return drawable;
	}

	public static void loadDrawable(final String url, final ImageView iv, int placeholderRes, int width, int height) {
		// The placeholder is set first so a reused view never keeps an old picture while the new
		// one loads; a null or empty URL stops here.
		iv.setImageResource(placeholderRes);
		if (url == null || url.equals("")) {
			return;
		}
		String requestUrl = MyConfig.requestImageUrl(width, height, url);
		Bitmap bitmap = bitmapCache.get(requestUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			return;
		}
		request(requestUrl, new Callback() {
			public void done(Bitmap bitmap) {
				// The bitmap is shown only if the view's tag still equals url (the source, not
				// requestUrl), so callers set the tag before calling. A reused view that was given
				// another URL meanwhile ignores the late result.
				if (url.equals(iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
	}

	private static Drawable toDrawable(Context context, Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// Bounds follow the intrinsic size, which BitmapDrawable derives from the bitmap and the
		// screen density; without bounds, a drawable in a text span would be laid out at zero
		// size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	private static void request(final String requestUrl, Callback callback) {
		// If the URL is already loading, the callback joins the waiting list and no second load
		// starts. Otherwise the list is created, the load runs on AsyncTask's shared pool, and the
		// result comes back through a main-thread Handler.
		ArrayList<Callback> callbacks = requestingImgUrl.get(requestUrl);
		if (callbacks != null) {
			callbacks.add(callback);
			return;
		}
		callbacks = new ArrayList<Callback>();
		callbacks.add(callback);
		requestingImgUrl.put(requestUrl, callbacks);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(requestUrl);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// The entry is removed before the null check so a failed load does not
						// block a later retry of the same URL. On failure the waiting callbacks
						// are dropped without being called, so their placeholders stay.
						ArrayList<Callback> waiting = requestingImgUrl.remove(requestUrl);
						if (bitmap == null) {
							return;
						}
						// The bitmap is cached before callbacks run, so anything asking for this
						// URL from then on gets the memory copy.
						bitmapCache.put(requestUrl, bitmap);
						if (waiting != null) {
							for (Callback c : waiting) {
								c.done(bitmap);
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String requestUrl) {
		File file = new File(StringUtils.SetUrlToFilePath(MyConstants.CACHE_FILETYPE_IMG, requestUrl));
		// A file that exists but does not decode falls through to downloading again.
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(MyConstants.TimeoutConnection);
			conn.setReadTimeout(MyConstants.TimeoutSocket);
			// Any status other than MyConstants.StatusCode_OK gives null without reading a body.
			if (conn.getResponseCode() != MyConstants.StatusCode_OK) {
				conn.disconnect();
				return null;
			}
			byte[] data = Methods.readStream(conn.getInputStream());
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes are saved only if they decode to a bitmap and external storage is present.
			// They are written to a ".dat" file first and then renamed, so the final name never
			// points to a half-written image. Any exception here, a failed write included, makes
			// the whole load return null even though the bitmap decoded.
			if (bitmap != null && FileUtils.isHasSDCard()) {
				file.getParentFile().mkdirs();
				File tmp = new File(file.getPath() + ".dat");
				FileOutputStream out = new FileOutputStream(tmp);
				out.write(data);
				out.close();
				tmp.renameTo(file);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Placeholder that passes draw to an inner drawable once one is set; it ignores alpha and
	 * color filters and reports itself as translucent.
	 */
	private static class LoadingDrawable extends Drawable {

		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
