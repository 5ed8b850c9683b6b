/*
 * Names three consecutive int constants, 0x7f120003 through 0x7f120005.
 */
package com.norvenia.stickers;

public final class StyleRes {
    public static final int stckr_base_editor = 0x7f120003;
    public static final int stckr_stickers = 0x7f120004;
    public static final int stckr_text = 0x7f120005;
}
