/*
 * Base fragment for a tabbed image picker. It inflates a ViewPager and a TabLayout, fills the
 * pager with an ImagePagerAdapter built from the image parameters, links the tabs to the pager,
 * and gives the first tab a custom view with a label and an arrow. The parameters come from the
 * arguments on first creation and from saved state afterwards; setImageParams later pushes new
 * ones into the adapter and the first page. onViewCreated relies on the views and parameters set
 * in onCreateView, and onAttach throws unless the host implements StickerSelection.
 */
package com.norvenia.stickers_collage.picker;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers.picker.ImageSourceFragment;

public abstract class ImagePickerFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener {

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected ImagePagerAdapter pagerAdapter;
    protected ImageView arrowView;

    // storage for args
    protected Bundle imageParams = new Bundle();

    /**
     * Rebuilds the tag FragmentPagerAdapter gives its children, so a page fragment can be found by
     * tag. For example, pager id 7 and position 0 give "android:switcher:7:0".
     */
    protected static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private void initAlbumTab() {
        // init custom pager tabs
        if (tabLayout == null || tabLayout.getTabCount() <= 0) {
            return;
        }

        TabLayout.Tab first = tabLayout.getTabAt(0);
        if (first != null) {
            // Inflated with a null parent, so the tab supplies the layout params when the view
            // becomes its custom view.
            View tabCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.album_tab, null);
            TextView tabTextView = (TextView) tabCustomView.findViewById(android.R.id.text1);
            // Copies the tab strip's colour state list so the custom label follows the selected
            // and unselected colours.
            tabTextView.setTextColor(tabLayout.getTabTextColors());

            // The shrinker reduces the label to 12sp if the title wraps onto more than one line.
            tabTextView.getViewTreeObserver().addOnPreDrawListener(new TabTextShrinker(this, tabTextView));
            arrowView = (ImageView) tabCustomView.findViewById(android.R.id.icon1);
            first.setCustomView(tabCustomView);
        }
    }

    public void setImageParams(final Bundle imageParams) {
        // The new bundle replaces the stored one and is what onSaveInstanceState saves next.
        this.imageParams = imageParams;
        if (pagerAdapter != null) {
            pagerAdapter.setParams(imageParams);
            // Only page 0 is reloaded with the new parameters; page 1 keeps the arguments it was
            // created with.
            String tag = makeFragmentTag(viewPager.getId(), 0L);
            Fragment f = getChildFragmentManager().findFragmentByTag(tag);
            if (f instanceof ImageSourceFragment) {
                ((ImageSourceFragment) f).reloadWithArgs(imageParams);
            }
        }

        initAlbumTab();
    }

    public void rotateArrow(final boolean up) {
        if (arrowView != null) {
            // Turns the arrow to 180 degrees while the album list is visible and back to 0
            // otherwise, over 200 ms.
            arrowView.animate().rotation(up ? 180f : 0f).setDuration(200).start();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof StickerSelection)) {
            throw new IllegalArgumentException("ImagePickerFragment attached to activity, that not implements ImageSelection interface");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_image_picker, container, false);

        // On first creation the arguments are used as they are. After recreation, the bundle saved
        // under "extra_image_params" is used instead.
        if (savedInstanceState == null) {
            imageParams = getArguments();
        } else {
            imageParams = savedInstanceState.getBundle("extra_image_params");
        }

        viewPager = (ViewPager) fragmentRootView.findViewById(R.id.imageSourcePager);
        tabLayout = (TabLayout) fragmentRootView.findViewById(R.id.imageSourcePagerTabStrip);
        return fragmentRootView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("extra_image_params", imageParams);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (arrowView != null) {
            // Scales the arrow to full size on the first tab and to zero on every other tab, over
            // 150 ms.
            float v = (tab.getPosition() == 0) ? 1f : 0f;
            arrowView.animate().scaleX(v).scaleY(v).setDuration(150).start();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagerAdapter = new ImagePagerAdapter(getActivity(), getChildFragmentManager(), imageParams);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        initAlbumTab();

        // Registers this fragment as an extra tab listener beside the one setupWithViewPager
        // installs, so tab changes drive the arrow and reselects reach subclass overrides.
        tabLayout.addOnTabSelectedListener(this);
    }
}
