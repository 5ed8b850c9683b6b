/*
 * Shows one StickerSource as an image grid filled by cursor loader 1008, and records which tile a
 * touch began on so that a click can be matched to it. onCreateView picks the source by the
 * image_src_idx argument and starts the loader with the arguments merged with the extras.
 * reloadWithArgs restarts it with new extras. The observer registered on imageSelectedUri redraws
 * the grid whenever notifyImageSelected is called.
 */
package com.norvenia.stickers.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenia.stickers.AppResourceIds;
import com.norvenia.stickers.BoolIds;
import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.loaders.BundleCursorLoader;
import com.norvenia.stickers.sync2.RecentStickerSource;
import com.norvenia.stickers.sync2.SourceLookup;
import com.norvenia.stickers.sync2.StickerCollectionSource;
import com.norvenia.stickers.sync2.StickerSource;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.IntFilter;

public class ImageSourceFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

  private View emptyView;
  RecyclerView list;
  ImageAdapter adapter;
  StickerSource source;
  /**
   * Adapter position of the tile under the last touch-down, written by ItemTouchTracker; -1 before
   * any touch.
   */
  int selectedPosition = -1;
  private ContentObserver contentObserver;
  /**
   * Serves only as a change signal between selection handling and the registered observer.
   */
  public static final Uri imageSelectedUri = AppUtils.contentUri("inner_image_selected");
  private RecyclerView.OnScrollListener scrollListener;
  private IntFilter scrollChecker = new ScrollableChecker(this);

  View.OnClickListener itemClickListener;
  private Bundle extraArgs;

  public ImageSourceFragment() {
    itemClickListener = new ItemClickHandler(this);
  }

  /**
   * Divides the usable screen side by a cell width. Tablets use 120dp cells for collection and
   * recent sources and 136dp for all others; phones use 88dp. Collection and recent sources first
   * subtract the drawer width. Example: a phone in portrait with a 1080px short side at 3x density
   * and a 240px mini drawer gives floor(840 / 264) = 3 columns.
   */
  public static int calcColumnCount(Context context, StickerSource source) {
    Resources res = context.getResources();
    boolean isTablet = res.getBoolean(BoolIds.stckr_is_tablet);
    boolean noScale = source instanceof StickerCollectionSource || source instanceof RecentStickerSource;

    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isTablet ? (noScale ? 120 : 136) : 88, res.getDisplayMetrics());
    int maxSideSize = res.getBoolean(BoolIds.landscape) ? DisplayUtils.maxDisplaySide : DisplayUtils.minDisplaySide;
    int spanCount = (int) Math.floor((noScale ? maxSideSize - res.getDimensionPixelOffset(isTablet ? AppResourceIds.stckr_two_pane_drawer_width_open : AppResourceIds.stckr_two_pane_drawer_width_mini) : maxSideSize) / px);

    return spanCount;
  }

  public static void notifyImageSelected(ContentResolver cr) {
    cr.notifyChange(imageSelectedUri, null);
  }

  /**
   * Extras override arguments that share a key. initLoader reuses an existing loader, while
   * restartLoader discards it so the new bundle takes effect.
   */
  private void initOrRestartLoader(boolean init) {
    Bundle state = new Bundle(getArguments());
    state.putAll(extraArgs);

    if (init) {
      getLoaderManager().initLoader(1008, state, this);
    } else {
      getLoaderManager().restartLoader(1008, state, this);
    }
  }

  public IntFilter getScrollChecker() {
    return scrollChecker;
  }

  /**
   * Sources that are not grouped ignore new extras. The scroll to the top is posted, so it runs
   * after work already queued on the list.
   */
  public void reloadWithArgs(Bundle args) {
    if (!source.isGrouped()) {
      return;
    }

    extraArgs = args;
    initOrRestartLoader(false);
    list.post(new ScrollToTopTask(this));
  }

  /**
   * An empty view with the source's text and icon stands in for a null, closed or empty cursor;
   * any error is printed and dropped.
   */
  public void showCursor(Loader<Cursor> loader, Cursor data) {
    try {
      if (emptyView != null) {
        boolean empty = data == null || data.isClosed() || data.getCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
          ((TextView) emptyView.findViewById(android.R.id.text1)).setText(source.getEmptyTextRes());
          ((ImageView) emptyView.findViewById(android.R.id.icon)).setImageResource(source.getIconRes());
        }
      }

      if (adapter != null) adapter.swapCursor(data);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the listener so onCreateView can attach it when the list is built later, and attaches
   * it at once if the list already exists.
   */
  public void setScrollListener(RecyclerView.OnScrollListener badgesFragment) {
    scrollListener = badgesFragment;
    if (list != null && scrollListener != null) {
      list.addOnScrollListener(scrollListener);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Callbacks are posted to the main looper, so the adapter is only touched on the UI thread.
    contentObserver = new ContentChangeObserver(this, new Handler(Looper.getMainLooper()));
    getActivity().getContentResolver().registerContentObserver(imageSelectedUri, false, contentObserver);
  }

  @Override
  public void onDetach() {
    if (contentObserver != null && getActivity() != null) {
      getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }
    super.onDetach();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return new BundleCursorLoader(getActivity(), source, args);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    showCursor(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    try {
      // Drops the adapter's cursor when loader 1008 resets, so the adapter stops reading the
      // cursor the loader is releasing.
      if (loader != null && (loader.getId() == 1008 && adapter != null)) {
        adapter.swapCursor(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(Layouts.stckr_fragment_image_source, container, false);
    Bundle args = getArguments();
    // On recreation the saved state, which holds the saved extras, is used as the extras; the
    // source is still chosen from the arguments.
    Bundle extra = (savedInstanceState != null) ? savedInstanceState : args;
    extraArgs = extra;
    // The application may supply its own lookup of image sources
    source = (getActivity().getApplication() instanceof SourceLookup
            ? (SourceLookup) getActivity().getApplication() : StickerSource.sourceLookup)
            .getSource(args.getInt("image_src_idx"));

    adapter = new ImageAdapter(this, getActivity(), null, source);
    emptyView = root.findViewById(IdRes.empty_root);
    list = (RecyclerView) root.findViewById(android.R.id.list);
    list.setItemAnimator(new DefaultItemAnimator());
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), calcColumnCount(getActivity(), source));
    list.setLayoutManager(layoutManager);
    list.setAdapter(adapter);

    // Records the touched tile before its click listener runs; ItemClickHandler acts only when the
    // clicked view's tag matches that position.
    list.addOnItemTouchListener(new ItemTouchTracker(this));

    if (scrollListener != null) {
      list.addOnScrollListener(scrollListener);
    }

    initOrRestartLoader(true);

    return root;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the current extras so that a recreated fragment loads the same group.
    if (extraArgs != null) {
      outState.putAll(extraArgs);
    }
  }
}
