/*
 * One game gift as parsed from the server's JSON. Gson fills these public fields by matching their
 * names, so renaming one breaks parsing.
 */
package com.welvavan.sdk.data.gamegift;

public class GameGiftInfo {

    public long id;
    public String gameName;
    public String giftName;
    public int remain;
    public int sum;
    public String collectionTime;
    public String detail;
    public String collectionCondition;
    /**
     * 0 condition not met, 2 claimed, else claimable.
     */
    public int collectionStatus;
    public String redeemCode;
    public String exchangeMethod;
}
