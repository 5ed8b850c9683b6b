/*
 * Checks under Robolectric that each listed constant of the IdRes, StringRes and IntegerRes
 * holders resolves in the app's resources to a resource of the same name and type. Each name is
 * read as a static int field by reflection, and its "type/name" strings are compared, so a wrong
 * number shows which constant is off.
 */
package com.norvenia.stickers;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library reads resources through fixed numbers; each must name its resource in the app's table. */
@RunWith(RobolectricTestRunner.class)
public class FixedResourceIdsTest {
    private static final String[] IDS = {"add", "add_sticker", "add_sticker_label", "add_text",
            "add_text_label", "bottom_panel", "button_3d_rotate", "button_apply", "button_flip_horizontal",
            "button_flip_vertical", "button_opacity", "button_reset", "collageView", "color", "content_pane",
            "drawer", "drawer_layout", "empty_root", "font", "layoutSupportShadow", "popup", "seekBar",
            "sticker_group_bar", "style", "toolbar", "top_panel_group_action_buy",
            "top_panel_group_action_download", "top_panel_group_name"};
    private static final String[] STRINGS = {"add_text", "edit_panel_edit_sticker", "edit_panel_text",
            "error_max_stickers_reached", "error_no_image", "image_source_recent", "no_connection",
            "no_free_space", "pro", "stickers_ask_to_load", "stickers_ask_to_load_one",
            "stickers_dialog_cancel", "stickers_install", "undo", "undo_cap"};

    @Test
    public void eachUsedConstantNamesItsResource() throws Exception {
        for (String name : IDS) check(IdRes.class, name, "id");
        for (String name : STRINGS) check(StringRes.class, name, "string");
        check(IntegerRes.class, "stckr_text_sticker_max_lines", "integer");
        check(StyleRes.class, "stckr_text", "menu");
    }

    private static void check(Class<?> holder, String name, String type) throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getField finds only public fields, and a missing name throws NoSuchFieldException, which
        // fails the test.
        int id = holder.getField(name).getInt(null);
        // Example: IdRes.drawer must read back as "id/drawer", and a failure message names the
        // constant as "IdRes.drawer".
        assertEquals(holder.getSimpleName() + "." + name, type + "/" + name,
                res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
    }
}
