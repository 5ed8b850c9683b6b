/*
 * Parcel factory for TextStyle$Original: the untyped createFromParcel and newArray forward to
 * typed helpers that call the Parcel constructor or allocate an array of null slots.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class OriginalCreator
  implements Parcelable.Creator
{
  public TextStyle$Original create(Parcel parcel)
  {
    return new TextStyle$Original(parcel);
  }
  
  public TextStyle$Original[] createArray(int size)
  {
    return new TextStyle$Original[size];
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
