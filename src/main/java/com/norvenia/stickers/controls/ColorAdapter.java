/*
 * Supplies a RecyclerView with color swatches read from an integer array resource, one item per
 * entry. Each bound item shows either a translucent solid color or, for one reserved value, a
 * shared 3x3 palette drawable. Each item stores its color as the view tag so the picker's shared
 * click listener can read it back. The selection is kept as a color value, not a position, and
 * each bind recomputes the highlight.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvenia.stickers.ArrayIds;
import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.Layouts;

class ColorAdapter extends RecyclerView.Adapter {
    public final String className = ColorAdapter.class.getName();
    final ListColorPicker picker;
    protected final LayoutInflater inflater;

    private final int[] colors;

    private int selectedColor;

    /**
     * Every palette item shares this one drawable, and HitTester paints its nine cells.
     */
    ShapeDrawable swatchDrawable = new ShapeDrawable(new HitTester(this));

    public ColorAdapter(ListColorPicker picker, Context context, int selectedColor) {
        super();
        this.picker = picker;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colors = context.getResources().getIntArray(ArrayIds.stckr_color_collection);

        setSelectedColor(selectedColor);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        int swatchImageWidth = 100;
        int swatchImageHeight = 100;

        //We want just a rect of 9 colors
        swatchDrawable.setBounds(0, 0, swatchImageWidth, swatchImageHeight);
        swatchDrawable.setIntrinsicWidth(swatchImageWidth);
        swatchDrawable.setIntrinsicHeight(swatchImageHeight);
        // set() copies the fill style into the drawable's own paint, and the colors are set cell
        // by cell at draw time.
        swatchDrawable.getPaint().set(paint);
    }

    /**
     * Returns the first index whose entry equals the selected color. When nothing matches it
     * returns 0, so an unknown color reads the same as the first entry.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == selectedColor) return i;
        }
        return 0;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    /**
     * Swaps the FrameLayout foreground between the selected and normal drawables and leaves other
     * view types untouched.
     */
    public void highlightView(View view, boolean value) {
        if (view != null && view instanceof FrameLayout) {
            ((FrameLayout) view).setForeground(view.getResources().getDrawable(value ?
                    DrawableRes.stckr_edit_panel_bg_grid_item_selected : DrawableRes.stckr_grid_selector));
        }
    }

    /**
     * getItemId widens the int color to long, and this cast narrows it back unchanged, so the
     * result is the boxed color.
     */
    public Object getItem(int i) {
        return (int) this.getItemId(i);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public long getItemId(int position) {
        return colors[position];
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder colorVH = (ColorViewHolder)viewHolder;

        int color = (Integer) this.getItem(position);
        // this color value stands for the multi-color palette swatch
        if ((color & 0xffffff) == 74565) {
            colorVH.swatch.setImageDrawable(swatchDrawable);
        } else {
            // The mask keeps RGB and ANDs the alpha with 0xdd, so an opaque 0xff336699 becomes
            // 0xdd336699.
            colorVH.swatch.setImageDrawable(new ColorDrawable((0xddffffff) & color));
        }

        highlightView(colorVH.itemView, color == selectedColor);
        colorVH.itemView.setTag(color);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(Layouts.stckr_popup_color_list_item, parent, false);
        return new ColorViewHolder(this, v);
    }
}
