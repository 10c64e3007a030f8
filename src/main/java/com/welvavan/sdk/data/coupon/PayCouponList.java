/*
 * A server reply carrying a list of coupons beside SimpleBaseInfo's fields.
 */
package com.welvavan.sdk.data.coupon;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.List;

public class PayCouponList extends SimpleBaseInfo {

    public List<PayCoupon> data;
}
