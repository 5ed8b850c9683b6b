/*
 * Shows the device's photo albums in a full-screen popup list anchored to the bottom of a parent
 * view and reports selection and visibility through an AlbumCallback. It is also the loader
 * callback: the loader it creates supplies the album cursor, which is swapped into the adapter
 * when loading finishes and cleared on reset. The popup, adapter, context and callback are
 * package-visible because the item-click and dismiss listeners read them. The constructor builds
 * the popup and adapter at once, but show will not open the popup until the adapter has rows.
 */
package com.norvenia.stickers_collage.controls;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.loaders.AlbumCursorLoader;

public class AlbumPicker implements LoaderManager.LoaderCallbacks {

    PopupWindow popup;
    AlbumAdapter adapter;
    Context context;
    AlbumCallback callback;
    private ViewGroup parent;

    public AlbumPicker(Context context, ViewGroup parent, AlbumCallback callback) {
        this.context = context;
        this.callback = callback;
        this.parent = parent;
        setupPopup();
    }

    private View createListView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ListView listView = (ListView) inflater.inflate(R.layout.album_list, parent, false);
        // The adapter starts with no cursor; rows arrive later through swapCursor from
        // onLoadFinished.
        adapter = new AlbumAdapter(context, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AlbumItemClickListener(this));
        return listView;
    }

    public static String getDisplayName(Context context, String name) {
        // Null or empty names and the all-images marker map to the localized all-albums label; any
        // other name is shown unchanged.
        return TextUtils.isEmpty(name) || "MAGIC_ALL_NAME".equals(name) ? context.getString(R.string.album_name_all) : name;
    }

    private void setupPopup() {
        View contentView = createListView(parent);

        // A focusable popup, so it takes key and touch input; its height is replaced by show.
        popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // An empty background drawable is set so the popup can be closed by touching outside it or
        // pressing back.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.expandable_animation);
        popup.setOnDismissListener(new AlbumDismissListener(this));
    }

    public void show(int height) {
        // Does nothing if the popup is already open; with no album rows, a throttled toast is
        // shown instead of an empty popup.
        if(popup == null || popup.isShowing()) {
            return;
        }

        if(adapter == null || adapter.getCount() == 0) {
            AppUtils.showThrottledToast(context, R.string.empty_label, Toast.LENGTH_SHORT);
            return;
        }

        popup.setHeight(height);
        // Anchored to the bottom edge of the parent's window with the given height, so the list
        // rises from the bottom.
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if(callback != null) {
            callback.onAlbumVisibilityChanged(true);
        }
        Analytics.trackEvent(context, "expand_albums");
    }

    public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        try {
            // A closed cursor is ignored, and any error during the swap is printed and swallowed
            // so a loader delivery cannot crash the picker.
            if (!cursor.isClosed() && adapter != null) {
                adapter.swapCursor(cursor);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if(isShowing()) {
            // The dismiss listener is detached for this call so a programmatic dismiss does not
            // report visibility false, then reattached for later user dismissals.
            popup.setOnDismissListener(null);
            popup.dismiss();
            popup.setOnDismissListener(new AlbumDismissListener(this));
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; each call builds a new album loader over the context's content
        // resolver.
        return new AlbumCursorLoader(context, context.getContentResolver());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        try {
        if (loader != null) {
            // Only a loader with id 1007 clears the adapter's cursor; a reset of any other loader
            // leaves the list as is.
            if (loader.getId() == 1007 && adapter != null) {
                adapter.swapCursor(null);
            }
        }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
