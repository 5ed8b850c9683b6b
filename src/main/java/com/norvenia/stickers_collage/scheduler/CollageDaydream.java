/*
 * Runs a non-interactive screen saver that slides between collages built from gallery photos.
 * onDreamingStarted installs a ViewAnimator and starts CollageLoadTask, which stores the loaded
 * photos in the photos field. The class also acts as a fixed selection whose getUris returns a
 * random subset of those photos.
 */
package com.norvenia.stickers_collage.scheduler;

import android.annotation.TargetApi;
import android.net.Uri;
import android.service.dreams.DreamService;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers_collage.SelectionProvider;

import java.util.ArrayList;

@TargetApi(17)
public class CollageDaydream extends DreamService implements StickerSelection {
	ArrayList<Uri> photos;
	SelectionProvider callbacks = new DaydreamDataSource(this);

	/**
	 * The selection is fixed: toggling never changes it, and contains reports every image as
	 * selected.
	 */
	@Override
	public boolean toggle(Uri image) {
		return false;
	}

	@Override
	public boolean contains(Uri image) {
		return true;
	}

	@Override
	public void capturePhoto() {}

	@Override
	public ArrayList<Uri> getUris() {
		// pickSubsetSafe shuffles photos in place and returns an empty list while photos is still
		// null.
		return PhotoSelector.pickSubsetSafe(getApplicationContext(), photos);
	}

	@Override
	public boolean isFull() {
		return false;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setInteractive(false);
	}

	@Override
	public void onDreamingStarted() {
		//Show container to load images
		ViewGroup.MarginLayoutParams layoutParams =
		    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                                     ViewGroup.LayoutParams.MATCH_PARENT);

		ViewAnimator animator = new ViewAnimator(this);
		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animator.setLayoutParams(containerParams);
		setContentView(animator);
		animator.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
		animator.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

		//noinspection unchecked
		new CollageLoadTask(this, animator, layoutParams).execute();
	}
}
