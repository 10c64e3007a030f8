package com.welvavan.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * A page of a list: start is the offset of the next page, more is above 0 while pages remain.
 */
public class BaseMoreInfo extends SimpleBaseInfo implements Parcelable {

    public int start;
    public int more;

    public BaseMoreInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: status, msg, start, more. A field added to one must
     * be added to the other at the same place.
     */
    protected BaseMoreInfo(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
        this.start = in.readInt();
        this.more = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
        dest.writeInt(this.start);
        dest.writeInt(this.more);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
