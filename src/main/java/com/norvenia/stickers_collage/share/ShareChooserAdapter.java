/*
 * Backs a RecyclerView of share targets read from a ShareHistoryModel, with one extra leading
 * download row at position 0, so adapter positions are history indexes plus one. The constructor
 * gives the history an image ACTION_SEND intent and a ChooserWeightUpdater ranker, and registers
 * an observer that refreshes this adapter whenever history data changes; unregister removes it.
 * Rows get labels and icons loaded through Picasso, and every row shares one click listener that
 * reports to the ShareCallback.
 */
package com.norvenia.stickers_collage.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.model.ActivityUsage;
import com.norvenia.stickers_collage.model.ShareHistoryModel;
import com.norvenia.stickers_collage.model.WeightedResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareChooserAdapter extends RecyclerView.Adapter {
	/** For extreme preferred */
	public static final ArrayList<String> PREFERRED_PACKAGES = new ArrayList<String>(
			Arrays.asList("com.google.android.apps.plus",// Google +
					"com.vkontakte.android", // Vk
					"com.google.android.gm", // Gmail
					"com.whatsapp", // WhatsApp
					"com.pinterest", // Pinterest
					"com.instagram.android", // Instagram
					"com.twitter.android", "com.facebook.katana"));

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Package-private so the view holder, click listener and icon callback in this package can
	 * reach them.
	 */
	ShareHistoryModel history;
	PackageManager packageManager;
	ShareCallback listener;

	private DataSetObserver observer = new ChooserDataObserver(this);

	View.OnClickListener clickListener = new ShareItemClickListener(this);

	@SuppressWarnings("deprecation")
	public ShareChooserAdapter(Activity activity) {
		// The application context is kept for Picasso, while the activity supplies the inflater
		// and package manager.
		context = activity.getApplicationContext();
		inflater = activity.getLayoutInflater();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		packageManager = activity.getPackageManager();

		history = ShareHistoryModel.getInstance(activity, "activity_choser_model_history.xml");
		history.setRanker(new ChooserWeightUpdater());
		history.setIntent(shareIntent);
		history.registerObserver(observer);
	}

	/**
	 * Only when there are fewer usage records than preferred packages, it prepends a synthetic
	 * record for each preferred package found among the candidates and not yet used, in
	 * PREFERRED_PACKAGES order. Each record's weight sits below the smallest existing weight
	 * (capped at 1.0) and shrinks by 0.95 per added package: with a minimum of 0.5, weights run
	 * 0.475, 0.45125 and so on. If a package appears in several candidates, the last index wins.
	 * Otherwise the list is returned unchanged.
	 */
	static List<ActivityUsage> mergeWithPreferred(List<WeightedResolveInfo> infos, List<ActivityUsage> list) {
		if (list.size() < PREFERRED_PACKAGES.size()) {
			int count = infos.size();
			HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
			for (int i = 0; i < count; ++i) {
				ResolveInfo info = infos.get(i).resolveInfo;
				if (info == null || info.activityInfo == null || info.activityInfo.applicationInfo == null)
					continue;

				final String pakName = info.activityInfo.applicationInfo.packageName;
				if (TextUtils.isEmpty(pakName))
					continue;
				if (PREFERRED_PACKAGES.contains(pakName))
					indexMap.put(pakName, i);
			}
			float weight = 1.0f;
			for (ActivityUsage au : list) {
				// A preferred package that already has a usage record is dropped here so it does
				// not get a second, synthetic record.
				indexMap.remove(au.activity.getPackageName());
				weight = Math.min(weight, au.weight);
			}
			ArrayList<ActivityUsage> result = new ArrayList<ActivityUsage>();
			for (String pakName : PREFERRED_PACKAGES) {
				try {
					if (!indexMap.containsKey(pakName))
						continue;
					int index = indexMap.get(pakName);
					if (index < 0 || index >= count)
						continue;
					ResolveInfo info = infos.get(index).resolveInfo;
					ComponentName cm = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
					float w = weight *= 0.95f;
					result.add(new ActivityUsage(cm, System.currentTimeMillis(), w));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			result.addAll(list);
			return result;
		}
		return list;
	}

	/**
	 * Returns the adapter position (history index plus one) of the matching target, or -1 when
	 * none matches.
	 */
	public int indexOfComponent(String packageName, String activityName) {
		int count = history.getActivityCount();
		for (int i = 0; i < count; i++) {
			ResolveInfo info = history.getResolveInfo(i);
			if (info != null && info.activityInfo != null
					&& packageName.equals(info.activityInfo.applicationInfo.packageName)
					&& activityName.equals(info.activityInfo.name))
				return i + 1;
		}
		return -1;
	}

	public void unregister() {
		history.unregisterObserver(observer);
	}

	public void removeItem(int i) {
		try {
			history.remove(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void setListener(ShareCallback listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// One more than the history size, to make room for the leading download row.
		return history.getActivityCount() + 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			ShareViewHolder myHolder = (ShareViewHolder) holder;
			Picasso picasso = Picasso.with(context);
			// Cancels any pending icon load on this recycled view so a late result cannot
			// overwrite the icon of the row now bound.
			picasso.cancelRequest(myHolder.icon);
			if (position == 0) {
				myHolder.icon.setImageResource(R.drawable.ic_result_download);
				myHolder.label.setText(R.string.stickers_download);
			}
			else {
				ResolveInfo info = history.getResolveInfo(position - 1);
				myHolder.label.setText(info.loadLabel(packageManager));
				int drawableId = info.getIconResource();
				if (drawableId != 0 && info.activityInfo != null) {
					// Loads the icon through an android.resource URI built from the package name
					// and resource id; if that fails, IconLoadCallback falls back to loadIcon.
					picasso.load(Uri.parse("android.resource://" + info.activityInfo.packageName + "/" + drawableId))
							.into(myHolder.icon, new IconLoadCallback(this, myHolder, info));
				} else {
					// A zero resource id means no icon resource is declared, so the package
					// manager supplies the icon directly.
					myHolder.icon.setImageDrawable(info.loadIcon(packageManager));
				}
			}
			// ShareItemClickListener reads this position tag to tell the download row from a share
			// target.
			holder.itemView.setTag(Integer.valueOf(position));
		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ShareViewHolder(this, inflater.inflate(R.layout.result_panel_share_item, parent, false));
	}
}
