/*
 * Callback interface notified with a new size as a float.
 */
package com.norvenia.stickers.models;

public abstract interface SizeListener
{
  public abstract void onSizeChanged(float size);
}
