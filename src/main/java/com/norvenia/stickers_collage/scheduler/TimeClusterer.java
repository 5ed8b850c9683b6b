/*
 * Groups queried images by bucket. From the bucket holding the most entries, it returns a leading
 * run of shots in query order that ends at the first unusually large time gap.
 */
package com.norvenia.stickers_collage.scheduler;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class TimeClusterer {
	private HashMap<String, Integer> mHashMap;
	private ArrayList<ImageEntry> mEntriesList;

	public TimeClusterer() {
		mHashMap = new HashMap<String, Integer>();
		mEntriesList = new ArrayList<ImageEntry>();
	}

	public ArrayList<Uri> clusterPhotos() {
		ArrayList<Uri> results = new ArrayList<Uri>();
		String bucket = null;
		int maxImages = 0;

		// Ties keep whichever bucket the HashMap iterates first; with no entries, bucket stays
		// null and the result is empty.
		for (Map.Entry<String, Integer> set : mHashMap.entrySet()) {
			int value = set.getValue();
			if (value > maxImages) {
				bucket = set.getKey();
				maxImages = value;
			}
		}

		StringBuilder details = new StringBuilder("Win bucket: " + bucket + "; images=" + maxImages);

		String windowBucket = bucket;

		long lastDate = 0;
		long entryDeltaSum = 0;

		for (ImageEntry entry : mEntriesList) {
			if (windowBucket == null || !windowBucket.equals(entry.bucketName)) continue;

			if (results.size() > 0) {
				long delta = Math.abs(lastDate - entry.dateTaken);
				entryDeltaSum += delta;

				long entryMeanDelta = entryDeltaSum / results.size();

				// A gap can end the run only once three photos are kept, and it must exceed 30
				// minutes and twice the mean, which includes the current gap. Shots at 0, 10, 20,
				// 30 and 150 minutes give a gap of 120 against a mean of 150/4 = 37.5, so four
				// photos are returned.
				boolean hasLargeTimeDelta = results.size() > 2 && /*small interval*/ delta > (60 * 60 * 1000 / 2) && /*vs mean value*/ (float) delta / entryMeanDelta > 2.0f;

				details.append("\n add: cur=" + delta / 1000 + "s avg=" + entryMeanDelta / 1000 + " s " + (hasLargeTimeDelta ? "finish" : ""));

				if (hasLargeTimeDelta) {
					//Finish on large delta time
					break;
				}
			}
			lastDate = entry.dateTaken;
			results.add(entry.uri);
		}

		Log.i("SimpleTimeCluster", details.toString());

		return results;
	}

	public void addEntry(Uri uri, long dateTaken, String bucketName) {
		mHashMap.put(bucketName, mHashMap.containsKey(bucketName) ? mHashMap.get(bucketName) + 1 : 1);
		ImageEntry entry = new ImageEntry(uri, dateTaken, bucketName);
		mEntriesList.add(entry);
	}
}
