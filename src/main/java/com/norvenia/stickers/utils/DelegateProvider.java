/*
 * Supplies the ActivityDelegate that carries a screen's billing calls.
 */
package com.norvenia.stickers.utils;

public interface DelegateProvider {

    ActivityDelegate getDelegate();

}
