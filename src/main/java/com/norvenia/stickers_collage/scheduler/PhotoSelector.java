/*
 * Queries the device image store for candidate collage photos and picks random subsets of them.
 * queryPhotos filters and orders up to ten rows by date taken. It feeds the usable rows to
 * TimeClusterer, which keeps one bucket's run of closely spaced shots, and records the next cutoff
 * in the PhotoSourceMode.
 */
package com.norvenia.stickers_collage.scheduler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.utils.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PhotoSelector {
	public static ArrayList<Uri> loadPhotos(Context context, PhotoSourceMode photoSourceMode) {
		try {
			return queryPhotos(context, photoSourceMode, true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return new ArrayList<Uri>();
	}

	public static ArrayList<Uri> queryPhotos(Context context, PhotoSourceMode photoSourceMode, boolean ignoreTimestamp) {
		long maxDate = 0;

		// The arguments are the excluded bucket name and the date cutoff: 0 when ignored,
		// otherwise the stored time for the current mode.
		String[] args = { "Photo Collada", Long.toString(ignoreTimestamp ? 0 : photoSourceMode.isUseNewPhotos() ? UserPreferences.getAutoCreateTime(context) : UserPreferences.getAutoCreateOldTime(context))};
		String[] columns = { BaseColumns._ID, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		// New mode takes the ten most recent photos and old mode the ten oldest, by appending the
		// limit to the sort clause.
		String orderBy = MediaStore.Images.Media.DATE_TAKEN + (photoSourceMode.isUseNewPhotos() ? " DESC" : " ASC") + " limit 10";

		Cursor query = context.getContentResolver().
				query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				      MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ? AND "

						      + MediaStore.Images.Media.DATA + " NOT LIKE '%Screenshot%' AND "
						      + MediaStore.Images.Media.DATA + " NOT LIKE '%Download%' AND "
						      + MediaStore.Images.Media.DATA + " NOT LIKE '%Pictures%' AND "

						      + MediaStore.Images.Media.DATE_TAKEN + " > ?",
				      args, orderBy);

		TimeClusterer tc = new TimeClusterer();

		if (query != null && query.moveToFirst()) {
			do {
				String dataPath = query.getString(3);
				// In a do-while loop, continue jumps to moveToNext, so skipped rows still advance
				// the cursor.
				if (TextUtils.isEmpty(dataPath)) continue;
				File file = new File(dataPath);
				// Missing files and files under 10000 bytes are dropped and never raise maxDate.
				if (!file.exists() || file.length() < 10000) continue;

				int id = query.getInt(0);
				Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
				long taken = query.getLong(1);

				tc.addEntry(uri, taken, query.getString(2));

				maxDate = Math.max(maxDate, taken);
			} while (query.moveToNext());
		}

		if (query != null) query.close();

		// This runs even when no row matched; old mode then records 0.
		photoSourceMode.setLastTime(maxDate);

		return tc.clusterPhotos();
	}

	public static ArrayList<Uri> pickSubset(Context context, ArrayList<Uri> selection) {
		if (selection == null || selection.size() < 2) return null;

		Collections.shuffle(selection);

		final int maxSize = Math.min(AppUtils.getMemoryTier(context), 4);
		final Random rnd = new Random();
		// The count ranges from 2 to maxSize, and maxSize must be at least 2 or nextInt throws.
		// With memory tier 3 the count is 2 or 3, then capped by the list size.
		int count = rnd.nextInt(maxSize - 1) + 2;

		count = Math.min(selection.size(), count);

		ArrayList<Uri> uris = new ArrayList<Uri>(count);

		for (int i = 0; i < count; i++) {
			uris.add(selection.get(i));
		}
		return uris;
	}

	/**
	 * Unlike pickSubset, this returns an empty list for null and keeps lists of one or zero
	 * photos.
	 */
	public static ArrayList<Uri> pickSubsetSafe(Context context, ArrayList<Uri> selection) {
		ArrayList<Uri> uris = new ArrayList<Uri>();

		if (selection == null) return uris;

		Collections.shuffle(selection);

		final int maxSize = Math.min(AppUtils.getMemoryTier(context), 4);
		final Random rnd = new Random();
		int count = rnd.nextInt(maxSize - 1) + 2;

		count = Math.min(selection.size(), count);

		for (int i = 0; i < count; i++) {
			uris.add(selection.get(i));
		}
		return uris;
	}
}
