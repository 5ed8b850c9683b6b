/*
 * Supplies the picker's two pages. Each page is a new ImageSourceFragment whose arguments carry a
 * source index plus the shared parameters, and each tab title comes from the matching source.
 * Sources come from the Application when it implements SourceLookup, and otherwise from
 * StickerSource's static lookup. setParams merges new parameters into the kept bundle and notifies
 * the adapter so titles refresh.
 */
package com.norvenia.stickers_collage.picker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvenia.stickers.picker.ImageSourceFragment;
import com.norvenia.stickers.sync2.SourceLookup;
import com.norvenia.stickers.sync2.StickerSource;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private final SourceLookup appConfig;
    private Bundle params = new Bundle();

    public ImagePagerAdapter(final Activity context, final FragmentManager fm, final Bundle params) {
        super(fm);
        this.context = context;
        this.appConfig = context.getApplication() instanceof SourceLookup
            ? (SourceLookup)context.getApplication()
            : StickerSource.sourceLookup;
        setParams(params);
    }

    /**
     * Maps page 0 to source index 2 and page 1 to 3; any other position also yields 3.
     */
    private static int sourceIndexFor(final int pos) {
        return pos == 0 ? 2 : 3;
    }

    public void setParams(final Bundle params) {
        // A null bundle clears every parameter; otherwise keys are merged, so earlier keys missing
        // from the new bundle stay.
        if (params == null) {
            this.params.clear();
        } else {
            this.params.putAll(params);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int pos) {
        ImageSourceFragment fragment = new ImageSourceFragment();
        Bundle args = new Bundle();
        // The parameters are added after the index, so an "image_src_idx" key inside params would
        // replace it.
        args.putInt("image_src_idx", sourceIndexFor(pos));
        args.putAll(params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return appConfig.getSource(sourceIndexFor(position)).getTitle(context, params);
    }
}
