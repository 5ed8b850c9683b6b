/*
 * Loads gallery photos off the main thread, then adds two collage holders to the daydream's
 * animator and starts the flip cycle. The firstVisible flag is shared with FlipRunnable and
 * FlipScheduler.
 */
package com.norvenia.stickers_collage.scheduler;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.CollageViewHolder;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Random;

class CollageLoadTask extends AsyncTask<Void, Void, ArrayList<Uri>> {
	final CollageDaydream daydream;
	final ViewAnimator animator;
	final ViewGroup.MarginLayoutParams params;
	boolean firstVisible = true;
	CollageLoadTask(CollageDaydream daydream, ViewAnimator animator, ViewGroup.MarginLayoutParams layoutParams) {
		this.daydream = daydream;
		this.animator = animator;
		this.params = layoutParams;
	}

	@Override
	protected ArrayList<Uri> doInBackground(Void... params) {
		// Newest or oldest photos are chosen at random on each run, with the stored cutoff
		// ignored.
		PhotoSourceMode photoSourceMode = new PhotoSourceMode(new Random().nextBoolean());
		return PhotoSelector.loadPhotos(daydream.getApplicationContext(), photoSourceMode);
	}

	@Override
	protected void onPostExecute(ArrayList<Uri> photos) {
		daydream.photos = photos;

		final LayoutInflater inflater = LayoutInflater.from(daydream);
		final CollageViewHolder first = new CollageViewHolder(inflater.inflate(R.layout.fragment_layout, null,
		                                                                       false), daydream, daydream.callbacks);
		final CollageViewHolder second = new CollageViewHolder(inflater.inflate(R.layout.fragment_layout, null,
		                                                                        false), daydream, daydream.callbacks);
		first.setPosition(new Random().nextInt(8));

		animator.addView(first.itemView, params);
		animator.addView(second.itemView, params);

		// The holders are passed swapped, so the runnable repositions whichever holder is not on
		// screen.
		Runnable flipVisible = new FlipRunnable(this, second, first);

		animator.postDelayed(flipVisible, 2000);
		// The first flip comes after 7 seconds, with the hidden holder repositioned 2 seconds
		// before it.
		animator.postDelayed(new FlipScheduler(this, flipVisible), 7000);
	}
}
