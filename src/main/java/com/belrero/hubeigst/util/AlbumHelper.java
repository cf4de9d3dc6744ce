/*
 * A lazily created singleton that gets its ContentResolver from init. It builds its album map
 * once: first a map from image id to thumbnail path, then one pass over all images that groups
 * them into buckets. init must run before the first getImagesBucketList, because both queries use
 * cr. Each call returns a new list over the cached buckets, so a caller can reorder that list
 * without changing the cache.
 */
package com.belrero.hubeigst.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belrero.hubeigst.model.ImageBucket;
import com.belrero.hubeigst.model.ImageItemMDL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, grouped by album (bucket), newest first, each with
 * its thumbnail path when the store has one. The list is read once and kept.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * Maps an image id, as text, to its thumbnail file path; getThumbnail fills it.
	 */
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/**
	 * A LinkedHashMap keeps buckets in the order they are first seen, and with the DESC sort that
	 * puts the album holding the newest picture first.
	 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept; later calls change nothing.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	private void getThumbnail() {
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			// Keyed by the string form of IMAGE_ID, so it matches the String.valueOf(_ID) lookup
			// in buildImagesBucketList.
			thumbnailList.put(String.valueOf(cur.getLong(0)), cur.getString(1));
		}
		cur.close();
	}

	private void buildImagesBucketList() {
		getThumbnail();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = String.valueOf(cur.getLong(0));
				String bucketId = cur.getString(1);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.imageList = new ArrayList<ImageItemMDL>();
					bucket.bucketName = cur.getString(2);
					bucketList.put(bucketId, bucket);
				}
				ImageItemMDL item = new ImageItemMDL();
				item.imagePath = cur.getString(3);
				// This is null when the store has no thumbnail for the image, and displayBmp then
				// falls back to imagePath.
				item.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		// Set even when the cursor is null, so an empty or failed query is not run again.
		hasBuildImagesBucketList = true;
	}

	/**
	 * All albums, read from the store on the first call.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (!hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
