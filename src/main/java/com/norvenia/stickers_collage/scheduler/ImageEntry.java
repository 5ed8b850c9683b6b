/*
 * Holds one queried image's content URI, date taken and bucket name for TimeClusterer.
 */
package com.norvenia.stickers_collage.scheduler;

import android.net.Uri;

class ImageEntry {
	Uri uri;
	long dateTaken;
	String bucketName;

	public ImageEntry(Uri uri, long dateTaken, String bucketName) {
		this.uri = uri;
		this.dateTaken = dateTaken;
		this.bucketName = bucketName;
	}
}
