/*
 * Carries one coupon between Android components as a Parcelable, written and read field by field.
 */
package com.welvavan.sdk.login.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon the player holds: decrease off a payment of doorsill or more.
 */
public class CouponInfo implements Parcelable {

    public int decrease;
    public int doorsill;
    public String title;
    public String detail;

    public CouponInfo() {
    }

    /**
     * The reads must keep writeToParcel's order exactly (two ints, then two strings), because a
     * parcel has no field names; swapping one side would misread every later field.
     */
    protected CouponInfo(Parcel in) {
        this.decrease = in.readInt();
        this.doorsill = in.readInt();
        this.title = in.readString();
        this.detail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.decrease);
        dest.writeInt(this.doorsill);
        dest.writeString(this.title);
        dest.writeString(this.detail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds the unparceling factory through a public static field named CREATOR, so
     * neither the name nor the modifiers can change.
     */
    public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
