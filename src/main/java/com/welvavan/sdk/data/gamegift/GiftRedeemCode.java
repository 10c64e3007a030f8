/*
 * A server reply holding a redeem code and its exchange method as strings.
 */
package com.welvavan.sdk.data.gamegift;

import com.welvavan.sdk.module.SimpleBaseInfo;

public class GiftRedeemCode extends SimpleBaseInfo {

    public String redeemCode;
    public String exchangeMethod;
}
