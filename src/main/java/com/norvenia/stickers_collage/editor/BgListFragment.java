/*
 * Shows a horizontal list of background items, either colors or patterns, taken from the fragment
 * arguments, and highlights the one the CollageView currently uses. A ContentObserver on
 * innerCollageUri is registered in onAttach and removed in onDetach. When another component
 * changes the collage image, refreshImageUri re-reads the Uri and redraws the rows only if it
 * differs. Taps go through one shared BgItemClickListener, which either applies an item or opens
 * an adjust panel depending on isPattern.
 */
package com.norvenia.stickers_collage.editor;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers_collage.utils.AppUris;

import java.util.ArrayList;

public class BgListFragment extends Fragment {
    /**
     * Used only as a change signal: BgItemClickListener notifies it after setting an image, and
     * the observer below listens on it.
     */
    public static final Uri innerCollageUri = AppUris.getUri("inner_collage_image");
    private ContentObserver imageObserver;
    ArrayList<ComplexAdjustPanel.BgItem> items;
    /**
     * Chooses which adjust panel a repeat tap opens, and whether a repeat tap in pattern mode
     * re-applies the item.
     */
    boolean isPattern;
    private RecyclerView recyclerView;
    /**
     * A cached copy of the collage's image Uri that drives the selection highlight. Null means
     * nothing is selected.
     */
    private Uri currentImageUri = null;

    ComplexAdjustPanel.BgItem getItem(int position) {
        // Returns null for positions at or past the end of the list, or when no items were loaded.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    final void refreshImageUri() {
        Uri imageUri = null;
        CollageView collageView = ComplexAdjustPanel.findCollageView(getActivity());
        if (collageView != null) {
            imageUri = collageView.getImageUri();
        }
        // Compares the cached and current Uris with nulls handled, so two nulls count as unchanged
        // and no rebind happens.
        if (currentImageUri == null ? imageUri == null : currentImageUri.equals(imageUri)) {
            return;
        }
        currentImageUri = imageUri;
        // Before onCreateView has built the list, only the cache is updated.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    boolean isSelectedImage(Uri dataUri) {
        // A null Uri never counts as selected, even when nothing is currently selected.
        return dataUri != null && dataUri.equals(currentImageUri);
    }

    /**
     * One listener instance is shared by every view holder, and it finds the tapped item through
     * the view's tag.
     */
    View.OnClickListener itemClickListener = new BgItemClickListener(this);

    public void setItemSelected(View view, boolean selected) {
        // Only FrameLayout rows can show the selection foreground, so other views are left
        // unchanged.
        if (view == null || !(view instanceof FrameLayout)) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view;
        frameLayout.setForeground(view.getResources().getDrawable(selected ?
                R.drawable.frame_pattern_selected : R.drawable.stckr_grid_selector));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The observer's Handler uses the main looper, so refreshImageUri and the adapter
        // notification run on the UI thread.
        imageObserver = new ImageChangeObserver(this, new Handler(Looper.getMainLooper()));
        activity.getContentResolver().registerContentObserver(innerCollageUri, false, imageObserver);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments must not be null here, and items must be non-null for the adapter and the
        // scroll loop below.
        items = args.getParcelableArrayList("items");
        isPattern = args.getBoolean("is_pattern");
        // Runs before recyclerView is assigned, so it only fills currentImageUri for the first
        // bind.
        refreshImageUri();
        int itemSize = getResources().getDimensionPixelSize(R.dimen.stckr_minControlSize);
        final Layout layout = new Layout(itemSize, itemSize);
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.edit_panel_bg_grid, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new BgListAdapter(this, inflater, layout));
        // The initial scroll runs only on first creation, and a restored fragment keeps the
        // RecyclerView's own position.
        if (savedInstanceState == null) {
            Uri selected = null;
            CollageView collageView = ComplexAdjustPanel.findCollageView(getActivity());
            if (collageView != null) {
                selected = collageView.getImageUri();
            }
            if (selected != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (selected.equals(items.get(i).uri)) {
                        // Show one item before the selected one unless it is within the last screenful
                        int spanCount = DisplayUtils.minDisplaySide / itemSize;
                        // For example, with minDisplaySide 1080, itemSize 120 (spanCount 9) and 20
                        // items, a selected item at 5 scrolls to 4, while one at 15 is not below
                        // 11 and scrolls to 15.
                        recyclerView.scrollToPosition(i < items.size() - spanCount ? i - 1 : i);
                        break;
                    }
                }
            }
        }
        return recyclerView;
    }

    @Override
    public void onDetach() {
        // The observer is unregistered only while the activity is still reachable, which is the
        // same resolver it was registered on.
        if (imageObserver != null && getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(imageObserver);
        }
        super.onDetach();
    }
}
