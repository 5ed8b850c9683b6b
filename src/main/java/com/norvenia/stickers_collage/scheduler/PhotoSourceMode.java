/*
 * Carries the new-or-old photo choice and the cutoff to store after a successful collage.
 * queryPhotos fills the cutoff through setLastTime, and AutocreateCallback saves it with
 * applyTimestamp.
 */
package com.norvenia.stickers_collage.scheduler;

import android.content.Context;

import com.norvenia.stickers_collage.utils.UserPreferences;

public class PhotoSourceMode {
	private boolean useNewPhotos;
	private long lastTime;

	public PhotoSourceMode(boolean useNewPhotos) {
		this.useNewPhotos = useNewPhotos;
	}

		public void setLastTime(long bucketMaxTime) {
			// New mode saves the current time; old mode saves the newest accepted date taken.
			this.lastTime = useNewPhotos ? System.currentTimeMillis() : bucketMaxTime;
		}

		public void applyTimestamp(Context context) {
			if (useNewPhotos) {
				UserPreferences.setAutoCreateTime(context, lastTime);
			} else {
				UserPreferences.setAutoCreateOldTime(context, lastTime);
			}
		}

		public boolean isUseNewPhotos() {
			return useNewPhotos;
		}

}
