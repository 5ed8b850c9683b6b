/*
 * A predicate deciding whether a single int value is accepted.
 */
package com.norvenia.stickers.utils;

public interface IntFilter {
    boolean accept(int value);
}
