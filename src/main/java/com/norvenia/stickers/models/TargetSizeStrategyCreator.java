/*
 * Parcel factory for TargetSizeStrategy: createFromParcel and newArray forward to typed helpers
 * that call its Parcel constructor or allocate an array of null slots.
 */
package com.norvenia.stickers.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TargetSizeStrategyCreator
  implements Parcelable.Creator
{
  public TargetSizeStrategy create(Parcel parcel)
  {
    return new TargetSizeStrategy(parcel);
  }
  
  public TargetSizeStrategy[] createArray(int size)
  {
    return new TargetSizeStrategy[size];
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
