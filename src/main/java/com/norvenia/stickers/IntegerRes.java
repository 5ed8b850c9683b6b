/*
 * Names nine int constants whose values all begin 0x7f0f; their low halves run 0x0000 to 0x0004
 * and then 0x000b to 0x000e, so the numbers in between match no field here.
 */
package com.norvenia.stickers;

public final class IntegerRes {
    public static final int abc_config_activityDefaultDur = 0x7f0f0001;
    public static final int abc_config_activityShortDur = 0x7f0f0002;
    public static final int bottom_sheet_slide_duration = 0x7f0f0003;
    public static final int cancel_button_image_alpha = 0x7f0f0004;
    public static final int design_snackbar_text_max_lines = 0x7f0f0000;
    public static final int status_bar_notification_info_maxnum = 0x7f0f000b;
    public static final int stckr_default_typeface_pos = 0x7f0f000c;
    public static final int stckr_text_sticker_max_length = 0x7f0f000d;
    public static final int stckr_text_sticker_max_lines = 0x7f0f000e;
}
