/*
 * Hosts the sticker picker: a drawer of sticker groups, a top panel naming the current group with
 * buy or download actions, and a child ImageSourceFragment that shows the group's images. Loader
 * 1005 is started in onResume, and setGroups takes the group list, restores a remembered group and
 * calls selectGroup. selectGroup marks the drawer row, updates the top panel and the activity, and
 * either reloads or replaces the child fragment.
 */
package com.norvenia.stickers.picker;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.norvenia.stickers.ColorRes;
import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.activity.SticksCollection;
import com.norvenia.stickers.models.RecentImageSource;
import com.norvenia.stickers.models.StickerMeta;
import com.norvenia.stickers.sync2.StickerCollectionSource;
import com.norvenia.stickers.sync2.StickerCollectionStore;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers.utils.GroupPrefs;
import com.norvenia.stickers.view.ListDividerDecoration;

import java.util.ArrayList;

public class StickersFragment extends BaseFragment {

  StickerCollectionStore groupsProvider;

  View rootView;
  DrawerController drawer;
  RecyclerView groupList;
  View groupBar;
  private String pendingGroupId;
  private ArrayList<StickerMeta> groups;
  /**
   * Index into groups; it starts at 1, and is set back to 1 on a fresh start when the holiday
   * codes change.
   */
  private int selectedGroupPos = 1;
  /**
   * Title alpha kept by DrawerSlideListener; 1 means fully shown.
   */
  float panelOffset = 1f;
  final Interpolator interpolator = new AccelerateInterpolator(1.5f);
  RecyclerView.OnScrollListener scrollListener = new ScrollShadowListener(this);

  View.OnClickListener groupClickListener;
  View.OnClickListener groupActionClickListener;
  private LoaderManager.LoaderCallbacks<Cursor> groupsLoaderCallbacks;

  public StickersFragment() {
    groupClickListener = new GroupClickListener(this);
    groupActionClickListener = new ItemClickListener(this);
    groupsLoaderCallbacks = new StickersLoaderCallbacks(this);
  }

  StickerMeta getGroup(int pos) {
    if (groups != null && groups.size() > pos) {
      return groups.get(pos);
    }
    return null;
  }

  final void selectGroup(int pos) {
    // A position with no group (only "Recent" loaded) falls back to "Recent".
    selectedGroupPos = getGroup(pos) != null ? pos : 0;

    if (groupList != null && groupList.getAdapter() instanceof StickersAdapter) {
      StickersAdapter adapter = (StickersAdapter) groupList.getAdapter();
      adapter.setSelectedPosition(selectedGroupPos);
      adapter.notifyDataSetChanged();
    }

    // Source index for the child: 1 for the recent group, 0 for a collection group with its name
    // and title JSON as extras, and -1 when there is no group.
    Bundle state = new Bundle();
    int idx =  -1;
    StickerMeta group = getGroup(selectedGroupPos);
    if (group instanceof RecentImageSource) {
      idx = 1;
    } else if (group != null) {
      idx = 0;
      state.putString(StickerCollectionSource.GROUP_NAME_EXTRA, group.title);
      state.putString(StickerCollectionSource.GROUP_TITLE_EXTRA, group.titleJson);
    }
    updateTopPanel(group);

    ((SticksCollection) getActivity()).setCurrentGroup(group);

    state.putInt("image_src_idx", idx);

    Fragment fragment = getChildFragmentManager().findFragmentById(IdRes.content_pane);
    ImageSourceFragment imageSourceFragment;

    // The child is reused only when it already shows the same source index, and then only its
    // loader restarts. Switching from recent (1) to a collection (0) creates a new child instead.
    if (fragment instanceof ImageSourceFragment && fragment.getArguments() != null &&
            (idx == fragment.getArguments().getInt("image_src_idx", -1))) {
      imageSourceFragment = (ImageSourceFragment) fragment;
      imageSourceFragment.reloadWithArgs(state);
    } else {
      imageSourceFragment = new ImageSourceFragment();
      imageSourceFragment.setArguments(state);
      getChildFragmentManager().beginTransaction().replace(IdRes.content_pane, imageSourceFragment, "StickerStripsFragment")
              .commit();
    }

    // Attached on both paths, so the bar shadow follows whichever grid is showing.
    imageSourceFragment.setScrollListener(scrollListener);

    if (group != null) {
      // The title is saved so the next fresh start can select this group again through
      // pendingGroupId.
      GroupPrefs.setPendingGroup(getActivity(), group.title);
    }
  }

  /**
   * Positions without a group are ignored.
   */
  final void openGroup(int pos) {
    StickerMeta group = getGroup(pos);
    if (group == null) return;

    ((SticksCollection) getActivity()).performGroupAction(group);
  }

  /**
   * Selected rows get the selected background and accent text color, other rows the defaults;
   * either view may be null.
   */
  public void setNaviItemSelected(View item, TextView titleView, boolean selected) {
    if (item != null) {
      item.setBackgroundResource(selected ? ColorRes.stckr_stickers_navi_selected : DrawableRes.stckr_sticker_navi_bg);
    }
    if (titleView != null) {
      Resources res = titleView.getResources();
      titleView.setTextColor(res.getColor(selected ? ColorRes.stckr_accent : ColorRes.stckr_stickers_navi_text));
    }
  }

  public void updateTopPanel(StickerMeta group) {
    if (group == null) return;

    ((TextView) rootView.findViewById(IdRes.top_panel_group_name)).setText(group.getTitle(getActivity()));
    TextView buy = (TextView) rootView.findViewById(IdRes.top_panel_group_action_buy);
    TextView download = (TextView) rootView.findViewById(IdRes.top_panel_group_action_download);
    // Buy shows for a non-pro group that is locked, download for a non-pro group that is unlocked,
    // and pro groups show neither.
    boolean showBuy = !group.isPro() && group.isLocked(getActivity());
    boolean showLoad = false == showBuy && !group.isPro();

    buy.setVisibility(showBuy ? View.VISIBLE : View.GONE);
    download.setVisibility(showLoad ? View.VISIBLE : View.GONE);

    if (showBuy) {
      group.setProLabel(buy);
    }
  }

  /**
   * A pending title selects the first group with that title. It is then cleared whether or not it
   * matched, so it is applied only once.
   */
  public void setGroups(ArrayList<StickerMeta> groups) {
    this.groups = groups;
    if (pendingGroupId != null && groups != null) {
      for (int i = 0; i < groups.size(); i++) {
        StickerMeta group = groups.get(i);
        if (group != null && pendingGroupId.equals(group.title)) {
          selectedGroupPos = i;
          break;
        }
      }
      pendingGroupId = null;
    }
    if (groupList != null) {
      if (groupList.getAdapter() instanceof StickersAdapter) {
        StickersAdapter adapter = (StickersAdapter) groupList.getAdapter();
        adapter.setItems(groups, selectedGroupPos);
        adapter.notifyDataSetChanged();
      } else {
        StickersAdapter adapter = new StickersAdapter(this, getActivity(), groups, selectedGroupPos);
        groupList.setAdapter(adapter);
      }

      // Scrolls so one row shows above the selected one, except for the first row or the last
      // screenful. Example: 48dp rows at 3x are 144px, and a 1080px side fits 7 rows. With 20
      // groups, position 5 scrolls to 4 and position 15 to 15.
      try {
        int size = AppUtils.dipToPx(48);
        int visibleItems = DisplayUtils.minDisplaySide / size;
        groupList.scrollToPosition(selectedGroupPos > 0 && selectedGroupPos < groups.size() - visibleItems ?
                selectedGroupPos - 1 : selectedGroupPos);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    // Runs even without a list view, so the child fragment and top panel follow the new groups.
    selectGroup(selectedGroupPos);
  }

  public boolean closeDrawerIfOpen() {
    if (drawer != null && drawer.isOpen()) {
      drawer.close();
      return true;
    }
    return false;
  }

  public void toggleDrawer() {
    if (drawer != null) {
      drawer.close();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    groupsProvider = new StickerCollectionStore(getActivity());

    if (savedInstanceState != null) {
      selectedGroupPos = savedInstanceState.getInt("cur_group_pos");
    } else {
      String activeHolidays = StickerCollectionStore.getActiveHolidayCodes();
      String lastHolidays = GroupPrefs.getStoredHolidays(getActivity());
      // Non-null holiday codes that differ from the stored ones start the selection at 1;
      // otherwise the remembered group waits for setGroups. Any change, including one to null, is
      // stored, so the jump happens once.
      if (activeHolidays != null && !TextUtils.equals(activeHolidays, lastHolidays)) {
        selectedGroupPos = 1;
      } else {
        pendingGroupId = GroupPrefs.getPendingGroup(getActivity());
      }
      if (!TextUtils.equals(activeHolidays, lastHolidays)) {
        GroupPrefs.setStoredHolidays(getActivity(), activeHolidays);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(Layouts.stckr_stickers_fragment, container, false);

    drawer = DrawerController.forView(rootView.findViewById(IdRes.drawer_layout));
    drawer.onAttach(getActivity());
    drawer.setSlideListener(new DrawerSlideListener(this));

    groupList = (RecyclerView) rootView.findViewById(IdRes.drawer);
    groupList.setLayoutManager(new LinearLayoutManager(getActivity()));
    groupList.addItemDecoration(new ListDividerDecoration());

    rootView.findViewById(IdRes.top_panel_group_action_buy).setOnClickListener(new BuyClickListener(this));
    rootView.findViewById(IdRes.top_panel_group_action_download).setOnClickListener(new DownloadClickListener(this));

    groupBar = rootView.findViewById(IdRes.sticker_group_bar);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // initLoader reuses an existing loader 1005 and its last result instead of starting a new
    // load.
    getLoaderManager().initLoader(1005, null, groupsLoaderCallbacks);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("cur_group_pos", selectedGroupPos);
  }
}
