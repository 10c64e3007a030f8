package com.welvavan.sdk.data.coupon;

/**
 * A coupon that the player may acquire: decrease off a payment of doorSill or more.
 */
public class PayCoupon {

    /**
     * Named as the server's JSON keys, which Gson fills by field name.
     */
    public long id;
    public int decrease;
    public int doorSill;
    public String couponName;
    public String startTime;
    public String endTime;
    public String detail;
    /**
     * What the player must do before this coupon can be acquired.
     */
    public String getCondition;
    public boolean canAcquire;

    public boolean isCanAcquire() {
        return canAcquire;
    }
}
