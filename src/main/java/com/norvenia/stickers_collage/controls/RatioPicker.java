/*
 * A compound view showing a preview button for the current aspect ratio; tapping it opens a popup
 * with a horizontal list of ratio pairs and portrait and landscape toggles. The selected pair and
 * the orientation index (0 or 1) together pick one AspectRatio. That ratio is shown in the
 * preview, saved to user preferences and sent to the RatioCallback. Helper listener classes call
 * back into the package-visible fields and final methods. Saved state records whether the popup
 * was open, and restoring reopens it through a posted runnable.
 */
package com.norvenia.stickers_collage.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers_collage.model.AspectRatio;
import com.norvenia.stickers_collage.utils.UserPreferences;
import com.norvenia.stickers_collage.view.CollageLayoutView;

import java.util.ArrayList;

public class RatioPicker extends FrameLayout {

    /**
     * The chosen pair; RatioAdapter compares list items against this exact object.
     */
    ModelPair selectedRatio;
    private CollageLayoutView previewView;
    /**
     * Which member of the selected pair is active: 0 with the portrait icon, 1 with the landscape
     * icon.
     */
    int selectedIndex;
    PopupWindow popup;
    RecyclerView ratioList;
    private RatioCallback callback;
    // whether the popup was showing when the state was saved
    private boolean restoring = false;
    /**
     * One listener instance shared by every ratio list item view.
     */
    View.OnClickListener itemClickListener = new RatioItemClickListener(this);

    public RatioPicker(Context context) {
        super(context);
        init();
    }

    public RatioPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatioPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Order matters: setupPopup builds the adapter, which sets selectedRatio and selectedIndex
        // from preferences, so previewView can only be given a ratio after it.
        inflate(getContext(), R.layout.ratio_picker, this);
        setupPopup();
        previewView = (CollageLayoutView) findViewById(android.R.id.button1);
        previewView.setRatio(selectedRatio.getItem(selectedIndex));
        // Starts the preview in its unselected style, which also tells any callback the popup is
        // closed.
        unhighlightPreview();
        previewView.setOnClickListener(new ShowRatioPickerClickListener(this));
    }

    /**
     * Records the orientation index, updates both toggle icons and redraws the list. When the
     * index changes, the selected pair's position is looked up first; if the pair is in the list,
     * it is selected again so the preview, preferences and callback get the pair's other member.
     * Example: at index 0 a tap on landscape gives index 1, indexOf returns the pair's position,
     * and selectRatio applies getItem(1). Tapping the orientation that is already active only
     * refreshes the icons and the list.
     */
    final void updateSelection(View contentView, RecyclerView list, int index) {
        if (list != null && list.getAdapter() != null) {
            int selectedPairIndex = -1;
            if (selectedIndex != index) {
                selectedPairIndex = ((RatioAdapter) list.getAdapter()).indexOf(selectedRatio);
            }
            selectedIndex = index;
            ((ImageView) contentView.findViewById(R.id.ic_portrait)).setImageResource(selectedIndex == 0 ? R.drawable.ic_portrait_pressed : R.drawable.ic_portrait);
            ((ImageView) contentView.findViewById(R.id.ic_landscape)).setImageResource(selectedIndex == 1 ? R.drawable.ic_landscape_pressed : R.drawable.ic_landscape);

            list.getAdapter().notifyDataSetChanged();

            if (selectedPairIndex != -1) {
                selectRatio(selectedRatio);
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }

    final void selectRatio(ModelPair ia) {
        selectedRatio = ia;
        // The current orientation index decides which ratio of the pair is applied, saved and
        // reported.
        AspectRatio model = ia.getItem(selectedIndex);
        previewView.setRatio(model);
        previewView.invalidate();
        UserPreferences.setAutoCreateFromModel(getContext(), model);
        if (callback != null) {
            callback.onRatioChanged(model);
        }
        Analytics.trackEventWithLabel(getContext(), "change_ratio", model.toString());
    }

    private static void addUnique(ArrayList<ModelPair> list, ModelPair pair) {
        // Pairs equal by ModelPair.equals to one already added are dropped, so the list may hold
        // fewer pairs than are offered.
        if (list != null && pair != null && !list.contains(pair)) {
            list.add(pair);
        }
    }

    private void highlightPreview() {
        applyStyle(previewView, true, true);
        if (callback != null) {
            callback.onRatioVisibilityChanged(true);
        }
    }

    static void applyStyle(CollageLayoutView v, boolean image, boolean selected) {
        // image true picks the preview button drawables and false the list item drawables;
        // selected picks the pressed variant and the highlight text colour.
        v.setRatioDrawable(image ?
                (selected ? R.drawable.ic_select_proportion_pressed : R.drawable.ic_select_proportion) :
                (selected ? R.drawable.ratio_pressed : R.drawable.ratio));
        v.setTextColor(selected ? 0xFF0382FC : 0xFFDFDFDF);
    }

    final void unhighlightPreview() {
        applyStyle(previewView, true, false);
        if (callback != null) {
            callback.onRatioVisibilityChanged(false);
        }
    }

    final void showPopup() {
        try {
            int coordinates[] = new int[2];
            // The popup's top is placed at this view's y position in its window, so it opens over
            // the picker itself.
            this.getLocationInWindow(coordinates);
            popup.showAtLocation(this, Gravity.TOP, 0, coordinates[1]);
            highlightPreview();
            Analytics.trackEvent(getContext(), "expand_ratio");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setupPopup() {
        // Inflated without a parent because the view becomes the popup's content.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ratio_horizontal_list, null);

        ratioList = (RecyclerView) contentView.findViewById(android.R.id.list);

        RatioAdapter ratioAdapter = getRatioAdapter();
        ratioList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);
        ratioList.setAdapter(ratioAdapter);
        // Called with the current index, so selectRatio is not reached here; this matters because
        // previewView has not been looked up yet when init calls setupPopup.
        updateSelection(contentView, ratioList, selectedIndex);

        View.OnClickListener optionsClickListener = new RatioOptionsClickListener(this, contentView);
        contentView.findViewById(android.R.id.closeButton).setOnClickListener(optionsClickListener);
        contentView.findViewById(R.id.ic_portrait).setOnClickListener(optionsClickListener);
        contentView.findViewById(R.id.ic_landscape).setOnClickListener(optionsClickListener);

        TypedValue actionBarSize = new TypedValue();
        int dpValue = 200;
        // Popup height in pixels: 200 if the theme has no actionBarSize, otherwise the action bar
        // height plus 66dp; e.g. a 56dp bar at density 2 gives 112 + 132 = 244 px.
        boolean useActionBarSize = getContext().getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true);
        if (useActionBarSize) {
            dpValue = TypedValue.complexToDimensionPixelSize(actionBarSize.data, getResources().getDisplayMetrics());
            dpValue += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
        }
        popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpValue,
                true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.ratio_expand_animation);
        popup.setOnDismissListener(new RatioDismissListener(this));

    }

    private RatioAdapter getRatioAdapter() {
        ArrayList<ModelPair> ratios = new ArrayList<ModelPair>(10);

        addUnique(ratios, new ModelPair( // 1
                new AspectRatio(1, 1), new AspectRatio(1, 1)));
        // The screen pair uses the display's shorter and longer sides, so it matches the device's
        // own shape.
        addUnique(ratios, new ModelPair( //Screen
                new AspectRatio("P", DisplayUtils.minDisplaySide, DisplayUtils.maxDisplaySide),
                new AspectRatio("L", DisplayUtils.maxDisplaySide, DisplayUtils.minDisplaySide)));
        addUnique(ratios, new ModelPair(// 4x5
                new AspectRatio(4, 5), new AspectRatio(5, 4)));
        addUnique(ratios, new ModelPair(// 3x4
                new AspectRatio(3, 4), new AspectRatio(4, 3)));
        addUnique(ratios, new ModelPair(// 1xSqrt(2)
                new AspectRatio("A4", 1f, 1.41f), new AspectRatio("A4", 1.41f, 1f)));
        addUnique(ratios, new ModelPair(// 2x3
                new AspectRatio("35\nmm", 2f, 3f), new AspectRatio("35\nmm", 3f, 2f)));
        addUnique(ratios, new ModelPair(// 10x16
                new AspectRatio(10, 16), new AspectRatio(16, 10)));
        addUnique(ratios, new ModelPair(// 3x5
                new AspectRatio(3, 5), new AspectRatio(5, 3)));
        addUnique(ratios, new ModelPair(// 9x16
                new AspectRatio(9, 16), new AspectRatio(16, 9)));

        // The saved ratio is matched by exact float equality against each pair's portrait value,
        // then its landscape value; the first match sets both pair and orientation.
        float selectedValue = UserPreferences.getCurrentRatio(getContext());
        for (ModelPair r : ratios) {
            if (selectedValue == r.getItem(0).getRatio()) {
                selectedRatio = r;
                selectedIndex = 0;
                break;
            } else if (selectedValue == r.getItem(1).getRatio()) {
                selectedRatio = r;
                selectedIndex = 1;
                break;
            }
        }
        // With no match, the first pair (1:1) is used with orientation index 1.
        if (selectedRatio == null) {
            selectedRatio = ratios.get(0);
            selectedIndex = 1;
        }

        return new RatioAdapter(this, getContext(), ratios);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing on detach keeps the popup from outliving the view's window; the dismiss
        // listener then unhighlights the preview.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = null;
        // Only a Bundle is unwrapped; any other state goes to the superclass unchanged.
        if (state instanceof Bundle) {
            bundle = (Bundle) state;
            restoring = bundle.getBoolean("stateToSave");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
        if (restoring) {
            try {
                // Reopening is posted rather than done here, so it runs later from the message
                // queue, after restoration has returned.
                post(new ShowRatioPickerRunnable(this));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable ret = super.onSaveInstanceState();
        // The superclass state is nested in a Bundle next to the popup-open flag that
        // onRestoreInstanceState reads back.
        Bundle b = new Bundle();

        b.putParcelable("instanceState", ret);
        b.putBoolean("stateToSave", popup != null && popup.isShowing());

        return b;
    }

    public void setCallback(RatioCallback callback) {
        this.callback = callback;
    }
}
