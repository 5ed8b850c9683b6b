/*
 * Adds an album list to the first tab of the image picker and reports the selected page's scroll
 * filter to the hosting activity. onViewCreated connects a PageSelectListener and an
 * AlbumAutoShowRunnable to dispatchPageSelection. It also builds the AlbumPicker with an
 * ImageSourceCallback, which feeds a chosen album back through setImageParams, and starts the
 * AlbumPicker's loader. onCreate registers a MediaChangeObserver on external images, and onDestroy
 * unregisters it. onSaveInstanceState records whether the album list was open, so that
 * onViewCreated can reopen it through ShowAlbumRunnable.
 */
package com.norvenia.stickers_collage.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elrilio.spl.widget.OnPanelChangeListener;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.picker.ImageSourceFragment;
import com.norvenia.stickers.utils.IntFilter;
import com.norvenia.stickers_collage.controls.AlbumPicker;

public class AlbumPickerFragment extends ImagePickerFragment {
    private AlbumPicker albumView;
    private ContentObserver mediaObserver;

    /**
     * Sizes the album list to the pager's current height; it does nothing until onViewCreated has
     * created both views.
     */
    public final void showAlbums() {
        if (albumView != null && viewPager != null) {
            albumView.show(viewPager.getHeight());
        }
    }

    /**
     * Finds the pager child by the tag FragmentPagerAdapter gives it. Returns true only when that
     * child is an ImageSourceFragment and the activity accepts its filter, so callers can treat
     * false as "try again later".
     */
    boolean dispatchPageSelection(final int position) {
        if (viewPager == null || getChildFragmentManager() == null) {
            return false;
        }
        String tag = makeFragmentTag(viewPager.getId(), position);
        Fragment f = getChildFragmentManager().findFragmentByTag(tag);
        if (f instanceof ImageSourceFragment && getActivity() instanceof OnPanelChangeListener) {
            // pass the selected page's filter to the activity
            IntFilter scrollCheck = ((ImageSourceFragment)f).getScrollChecker();
            ((OnPanelChangeListener)getActivity()).onPanelChanged(scrollCheck);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        ContentResolver contentResolver = context.getContentResolver();
        // The observer is kept in a field so onDestroy can unregister the same instance; passing
        // true also reports changes under descendant URIs.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver = new MediaChangeObserver(this, new Handler()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the album list if it is still open when the fragment is destroyed.
        if (albumView != null) {
            albumView.dismiss();
        }
        if (mediaObserver != null) {
            Context context = getContext();
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(mediaObserver);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (albumView != null && albumView.isShowing()) {
            // The key is written only while the list is showing; on restore, a missing key reads
            // as false.
            outState.putBoolean("EXTRA_ALBUM_SHOWING", true);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tab 0 carries the album tab view, so reselecting it opens the album list.
        if (tab.getPosition() == 0) {
            showAlbums();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.setBackgroundResource(R.color.allInOneWindowBackground);
        viewPager.setOnPageChangeListener(new PageSelectListener(this));
        // Created after super.onViewCreated, so tabLayout and the adapter already exist; the same
        // AlbumPicker also serves as the loader callbacks below.
        albumView = new AlbumPicker(getActivity(), tabLayout, new ImageSourceCallback(this));
        if (savedInstanceState != null && savedInstanceState.getBoolean("EXTRA_ALBUM_SHOWING")) {
            // re-show the album list after 500 ms
            tabLayout.postDelayed(new ShowAlbumRunnable(this), 500L);
        }
        // dispatch the current page once the pager is laid out, retrying once after 500 ms
        viewPager.post(new AlbumAutoShowRunnable(this));
        getLoaderManager().initLoader(1007, new Bundle(), albumView);
    }
}
