/*
 * Carries a tab number and tab name between components as a Parcelable, and defines int constants
 * for screen orientation modes.
 */
package com.velvozo;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityInfo implements Parcelable {
  //画面をタブレットのように縦・横間にかかわらず横向きに表示する
  public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
  //画面を常に縦向きに表示する.
  public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
  //画面をデバイスの向きセンサによる向きに合わせて回転させる
  public static final int SCREEN_ORIENTATION_UNSPECIFIED = -1;
  //デフォルトの回転方向で画面を固定する
  public static final int SCREEN_ORIENTATION_LOCKED = 14;
  public static final Parcelable.Creator<ActivityInfo> CREATOR = new Parcelable.Creator<ActivityInfo>() {

    @Override
    public ActivityInfo createFromParcel(Parcel in) {
      return new ActivityInfo(in);
    }

    @Override
    public ActivityInfo[] newArray(int size) {
      return new ActivityInfo[size];
    }
  };
  private String mTabName;
  private int mTabNo;

  public ActivityInfo(int no, String name) {
    mTabNo = no;
    mTabName = name;
  }

  /**
   * Fields are read in the order writeToParcel writes them, the int first and then the string;
   * changing only one side mixes up the restored tab.
   */
  public ActivityInfo(Parcel in) {
    mTabNo = in.readInt();
    mTabName = in.readString();
  }

  @Override
  public int describeContents() {
    // Zero tells the Parcelable contract that no special objects such as file descriptors are
    // written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mTabNo);
    dest.writeString(mTabName);
  }
}
