/*
 * Parcel factory for TextStyle$Background: the untyped createFromParcel and newArray forward to
 * typed helpers that call the Parcel constructor or allocate an array of null slots.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class BackgroundCreator
  implements Parcelable.Creator
{
  public TextStyle$Background create(Parcel parcel)
  {
    return new TextStyle$Background(parcel);
  }
  
  public TextStyle$Background[] createArray(int size)
  {
    return new TextStyle$Background[size];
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
