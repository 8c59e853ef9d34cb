/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR builds a new empty object.
 * The constructor is private, so CREATOR makes every instance that comes from outside.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem
        implements Parcelable {

  private AudioItem() {
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
    @Override
    public AudioItem createFromParcel(Parcel in) {
      return new AudioItem();
    }

    @Override
    public AudioItem[] newArray(int size) {
      return new AudioItem[size];
    }
  };
}
