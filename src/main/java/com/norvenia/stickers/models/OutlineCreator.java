/*
 * Parcel factory for TextStyle$Outline: the untyped createFromParcel and newArray forward to typed
 * helpers that call the Parcel constructor or allocate an array of null slots.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class OutlineCreator
  implements Parcelable.Creator
{
  public TextStyle$Outline create(Parcel parcel)
  {
    return new TextStyle$Outline(parcel);
  }
  
  public TextStyle$Outline[] createArray(int size)
  {
    return new TextStyle$Outline[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return create(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }
}
