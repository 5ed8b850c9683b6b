/*
 * Every 7 seconds it toggles the task's firstVisible flag, shows the animator's next view and
 * reposts itself, then runs the flipper 2 seconds later.
 */
package com.norvenia.stickers_collage.scheduler;

class FlipScheduler implements Runnable {
	final CollageLoadTask task;
	final Runnable flipper;

	FlipScheduler(CollageLoadTask task, Runnable flipper) {
		this.task = task;
		this.flipper = flipper;
	}

	@Override
	public void run() {
		task.firstVisible = !task.firstVisible;
		task.animator.showNext();
		task.animator.postDelayed(this, 7000);

		task.animator.postDelayed(flipper, 2000);
	}
}
