/*
 * Repositions one of two collage holders with a random value from 0 to 7, choosing by the task's
 * firstVisible flag. CollageLoadTask passes the holders swapped, so the hidden one changes.
 */
package com.norvenia.stickers_collage.scheduler;

import com.norvenia.stickers_collage.CollageViewHolder;

import java.util.Random;

class FlipRunnable implements Runnable {
	final CollageLoadTask task;
	final CollageViewHolder first;
	final CollageViewHolder second;

	FlipRunnable(CollageLoadTask task, CollageViewHolder first, CollageViewHolder
			second) {
		this.task = task;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		(task.firstVisible ? first : second).setPosition(new Random().nextInt(8));
	}
}
