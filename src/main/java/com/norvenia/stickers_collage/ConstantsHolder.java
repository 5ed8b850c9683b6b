/*
 * Final class with no members, so it holds no constants or state.
 */
package com.norvenia.stickers_collage;

public final class ConstantsHolder {
}
