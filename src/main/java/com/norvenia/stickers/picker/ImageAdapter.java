/*
 * Binds the rows of an image cursor to grid tiles. The StickerSource maps each row to a URI and
 * decides whether the tile can be selected, and the hosting StickerSelection activity decides
 * whether it shows as checked. Each kind of URI is drawn its own way: the capture entry as a
 * camera icon, pattern and color URIs as generated drawables, sticker URIs through ImageLoader,
 * and all others through Picasso as square thumbnails. The view tag set here is what
 * ItemClickHandler later reads to tell the capture tile from a position it can select.
 */
package com.norvenia.stickers.picker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norvenia.stickers.AppResourceIds;
import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.models.CursorRecyclerAdapter;
import com.norvenia.stickers.models.Layout;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.sync2.StickerSource;
import com.norvenia.stickers.utils.DrawableFactory;
import com.norvenia.stickers.utils.ImageLoader;
import com.norvenia.stickers.utils.StickerUris;

class ImageAdapter extends CursorRecyclerAdapter {

  final ImageSourceFragment fragment;
  private final LayoutInflater inflater;
  /**
   * Pixel size used for both sides of the Picasso resize.
   */
  private int thumbnailHeight;
  private final StickerSource source;

  ImageAdapter(ImageSourceFragment fragment, Context context, Cursor c, StickerSource source) {
    super(context, c);
    this.fragment = fragment;
    inflater = LayoutInflater.from(context);
    thumbnailHeight = context.getResources().getDimensionPixelSize(AppResourceIds.stckr_thumbnail_height);
    this.source = source;
  }

  @Override
  public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
    final View view = holder.itemView;
    final int position = cursor.getPosition();
    // A recycled tile keeps this -1 tag, which clicks ignore, unless a branch below or the load
    // callback sets a new one.
    view.setTag(-1);
    final ImageView imageView = ((ImageViewHolder) holder).imageView;
    // Without an image view or a StickerSelection context there is nothing to draw or check, so
    // the tile stays unclickable.
    if (imageView == null || !(context instanceof StickerSelection)) {
      return;
    }

    view.setBackgroundResource(source.canSelect(context, cursor) ?
            DrawableRes.png_gallery_bgr :
            android.R.color.transparent
    );

    final Uri uri = source.getUri(cursor);

    // Pending Picasso loads into this recycled view are cancelled so an older image cannot replace
    // the camera icon; the capture tile is never shown as selected.
    if (StickerSelection.CAPTURE_URI.equals(uri)) {
      Picasso.with(context).cancelRequest(imageView);
      setFrameSelected(view, false);
      imageView.setScaleType(ImageView.ScaleType.CENTER);
      imageView.setImageResource(DrawableRes.stckr_ic_camera);
      view.setTag(StickerSelection.CAPTURE_URI);
    } else {
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      setFrameSelected(view, ((StickerSelection) context).contains(uri));

      // Pattern and color URIs are drawn at once at the default layout; if that fails, the old
      // drawable and the -1 tag stay.
      if (StickerUris.isPatternUri(uri) || StickerUris.isColorUri(uri)) {
        Picasso.with(context).cancelRequest(imageView);
        try {
          imageView.setImageDrawable(
            DrawableFactory.createSizedDrawable(inflater.getContext(), uri, Layout.DEFAULT)
          );
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (StickerUris.isStickerUri(uri)) {
        try {
          // The sticker URI is resolved to a local URI, and the position tag is set right after
          // the load call unless that call throws.
          ImageLoader.load(context, StickerUris.getLocalUri(context, uri), imageView);
          view.setTag(position);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // Other URIs are scaled down but never up to a square of thumbnailHeight and then
        // center-cropped; ThumbnailLoadCallback sets the position tag only when the load succeeds.
        final Picasso picasso = Picasso.with(context);
        picasso.cancelRequest(imageView);
        if (uri != null) {
          picasso
                  .load(uri)
                  .resize(thumbnailHeight, thumbnailHeight)
                  .onlyScaleDown()
                  .error(DrawableRes.stckr_ic_image_corrupted)
                  .centerCrop()
                  .into(imageView, new ThumbnailLoadCallback(this, view, position, imageView));
        } else {
          imageView.setImageBitmap(null);
        }
      }
    }
  }

  /**
   * Switches the tile's foreground between the checked and unchecked frame selectors; a view that
   * is not a FrameLayout is left unchanged.
   */
  public void setFrameSelected(View view, boolean isSelected) {
    if(view == null || !(view instanceof FrameLayout)){
      return;
    }
    int resource = isSelected ?
            DrawableRes . stckr_frame_photo_checked_selector  : DrawableRes . stckr_frame_photo_selector ;
    Drawable drawable = view.getResources().getDrawable(resource);

    ((FrameLayout) view).setForeground(drawable);
  }

  /**
   * Every view type inflates the same grid item; the holder also attaches the fragment's click
   * listener.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(Layouts.stckr_grid_photo_item, parent, false);
    return new ImageViewHolder(fragment, view);
  }
}
