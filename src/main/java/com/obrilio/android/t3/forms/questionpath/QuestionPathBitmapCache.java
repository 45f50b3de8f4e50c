package com.obrilio.android.t3.forms.questionpath;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.obrilio.android.resources2.DrawableIds;
import com.obrilio.android.t3.providers.QuestionPathContentProvider;

/**
 * Loads the images and icons of the question path into image views, keeping decoded bitmaps by
 * their Uri. The image is set on the view's own thread, so loading may run on any thread.
 */
public final class QuestionPathBitmapCache {

	private static QuestionPathBitmapCache instance;

	private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(32);

	private QuestionPathBitmapCache() {
	}

	public static synchronized QuestionPathBitmapCache getInstance() {
		if (instance == null) {
			instance = new QuestionPathBitmapCache();
		}
		return instance;
	}

	/**
	 * Shows the image file at path, kept under uri.
	 */
	public void loadImage(String path, String uri, ImageView view) {
		Bitmap bitmap = bitmaps.get(uri);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				Log.w("QuestionPathBitmapCache", "Image could not be decoded: " + path);
				return;
			}
			bitmaps.put(uri, bitmap);
		}
		show(view, bitmap);
	}

	/**
	 * Shows the drawable with the given name, or the resource resId when there is none.
	 */
	public void loadImageResource(String name, int resId, final ImageView view) {
		int id = 0;
		if (name != null) {
			id = view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
		}
		final int shown = id != 0 ? id : resId;
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setImageResource(shown);
			}
		});
	}

	/**
	 * Shows the icon of the form with the given name, ic_other when it has none. Queries the
	 * question path provider, so it must not run on the main thread.
	 */
	public void loadIcon(String formName, ImageView view) {
		ContentResolver resolver = view.getContext().getContentResolver();
		Uri iconUri = QuestionPathContentProvider.getIconUriByName(resolver, formName);
		if (!loadImageFromUri(iconUri.toString(), view)) {
			loadImageResource(null, DrawableIds.ic_other, view);
		}
	}

	/**
	 * Shows the image file the uri (or plain path) names.
	 *
	 * @return false when it names no image file
	 */
	public boolean loadImageFromUri(String uri, ImageView view) {
		if (uri == null) {
			return false;
		}
		Uri parsed = Uri.parse(uri);
		if (parsed.getScheme() != null && !ContentResolver.SCHEME_FILE.equals(parsed.getScheme())) {
			return false;
		}
		String path = parsed.getPath();
		Bitmap bitmap = bitmaps.get(uri);
		if (bitmap == null && path != null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				bitmaps.put(uri, bitmap);
			}
		}
		if (bitmap == null) {
			return false;
		}
		show(view, bitmap);
		return true;
	}

	private static void show(final ImageView view, final Bitmap bitmap) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setImageBitmap(bitmap);
			}
		});
	}
}
