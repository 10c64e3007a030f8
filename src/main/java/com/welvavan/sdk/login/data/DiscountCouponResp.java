/*
 * Parcelable response that carries a list of coupon entries on top of whatever fields BaseMoreInfo
 * writes; the parent's data goes into the Parcel first and the list after it.
 */
package com.welvavan.sdk.login.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.floatview.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscountCouponResp extends BaseMoreInfo
{
    public List<CouponInfo> couponList = new ArrayList<>();

    public DiscountCouponResp()
    {
    }

    protected DiscountCouponResp(Parcel in)
    {
        super(in);
        // Must stay after super(in) so the reads follow the write order in writeToParcel; reading
        // in any other order would shift every later field.
        this.couponList = in.createTypedArrayList(CouponInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.couponList);
    }

    public static final Parcelable.Creator<DiscountCouponResp> CREATOR = new Parcelable.Creator<DiscountCouponResp>()
    {
        @Override
        public DiscountCouponResp createFromParcel(Parcel source)
        {
            return new DiscountCouponResp(source);
        }

        @Override
        public DiscountCouponResp[] newArray(int size)
        {
            return new DiscountCouponResp[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }
}
