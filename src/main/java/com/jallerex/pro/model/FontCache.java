/*
 * Loads typefaces from the app's assets and keeps them in one static table keyed by path, so each
 * font file is created only once per process.
 */
package com.jallerex.pro.model;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * @File FontCache.java
 * @Descroption Uses HashTable for storing the font for current scope
 */

public class FontCache {

	private static final Hashtable<String, Typeface> cache = new Hashtable<>();

	public static Typeface get(Context context, String path) {
		// Locking the table makes the check-then-create step atomic, so two threads cannot both
		// create the same font.
		synchronized (cache) {
			// A null or empty path returns null without reading assets.
			if (null == path || path.length() == 0 || path.compareTo("") == 0) {
				return null;
			}
			if (!cache.containsKey(path)) {
				Typeface t = Typeface.createFromAsset(context.getAssets(), path);
				cache.put(path, t);
			}
			return cache.get(path);
		}
	}
}
