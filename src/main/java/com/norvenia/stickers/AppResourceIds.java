/*
 * Copies each dimension ID of this package's R into a public constant with the same name and
 * value, so all of them can be reached through one class.
 */
package com.norvenia.stickers;

/** Dimension resources of the library. */
public final class AppResourceIds {
    /**
     * The only entry without the stckr_ prefix; it still comes from this package's R.
     */
    public static final int design_fab_size_normal = R.dimen.design_fab_size_normal;
    public static final int stckr_add_fab_bottom_margin = R.dimen.stckr_add_fab_bottom_margin;
    public static final int stckr_stickers_right_bottom_edit_icon_size = R.dimen.stckr_stickers_right_bottom_edit_icon_size;
    public static final int stckr_stickers_shadow_delta = R.dimen.stckr_stickers_shadow_delta;
    public static final int stckr_stickers_shadow_radius = R.dimen.stckr_stickers_shadow_radius;
    public static final int stckr_thumbnail_height = R.dimen.stckr_thumbnail_height;
    public static final int stckr_two_pane_drawer_width_mini = R.dimen.stckr_two_pane_drawer_width_mini;
    public static final int stckr_two_pane_drawer_width_open = R.dimen.stckr_two_pane_drawer_width_open;
}
