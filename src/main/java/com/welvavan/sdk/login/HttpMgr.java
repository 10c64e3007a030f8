/*
 * Each method sends one GET to the SDK server through the shared SdkHttp, passing any extra
 * arguments as name then value, and returns nothing. The reply callback posts the parsed result as
 * an SdkEvent on the UI thread, so callers register a CallbackHandler for that message number
 * instead. Each event echoes a value from the call: a tag, an id or a page start. A listener
 * matches that value to its own request. The notice and system-message lists share one private
 * helper that differs only in path and message number.
 */
package com.welvavan.sdk.login;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.data.coupon.PayCouponList;
import com.welvavan.sdk.data.gamegift.GameGiftList;
import com.welvavan.sdk.data.gamegift.GiftRedeemCode;
import com.welvavan.sdk.floatview.NoticeList;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * Coupons, gifts and notices of the SDK server; each reply is posted under SdkEvent with its
 * number, null where the request failed.
 */
public class HttpMgr {

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null and
     * needs no lock. It keeps no state, so every caller can share it.
     */
    private static final HttpMgr sInstance = new HttpMgr();

    public static HttpMgr getInstance() {
        return sInstance;
    }

    /**
     * Replies 1307 (String tag, PayCouponList).
     */
    public void acquireCouponList(final String tag) {
        // The tag is never sent to the server; it only travels into the event so a listener can
        // pick out the reply to its own request.
        SdkHttp.getInstance().get("/coupon/list", PayCouponList.class, new SdkHttp.Reply<PayCouponList>() {
            @Override
            public void onReply(PayCouponList data) {
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1307, tag, data);
            }
        });
    }

    /**
     * Replies 1308 (String tag, long couponId, SimpleBaseInfo).
     */
    public void acquireCoupon(final String tag, final long couponId) {
        SdkHttp.getInstance().get("/coupon/acquire", SimpleBaseInfo.class, new SdkHttp.Reply<SimpleBaseInfo>() {
            @Override
            public void onReply(SimpleBaseInfo data) {
                // The couponId is echoed beside the reply because SimpleBaseInfo carries only a
                // status and a message, so the listener could not otherwise tell which coupon the
                // result is for.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1308, tag, couponId, data);
            }
        }, "id", couponId);
    }

    /**
     * Replies 1280 (String tag, GameGiftList).
     */
    public void getGameGiftList(final String tag) {
        SdkHttp.getInstance().get("/gift/list", GameGiftList.class, new SdkHttp.Reply<GameGiftList>() {
            @Override
            public void onReply(GameGiftList data) {
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1280, tag, data);
            }
        });
    }

    /**
     * Replies 1281 (String tag, long giftId, GiftRedeemCode).
     */
    public void getGameGiftRedeemCode(final String tag, final long giftId) {
        SdkHttp.getInstance().get("/gift/code", GiftRedeemCode.class, new SdkHttp.Reply<GiftRedeemCode>() {
            @Override
            public void onReply(GiftRedeemCode data) {
                // The giftId is echoed for the same reason as in acquireCoupon: the listener needs
                // it to put the code on the right gift.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1281, tag, giftId, data);
            }
        }, "id", giftId);
    }

    /**
     * Replies 1310 (int start, NoticeList).
     */
    public void getNoticeList(int start, int count) {
        getNoticePage("/notice/list", 1310, start, count);
    }

    /**
     * Replies 1311 (int start, NoticeList).
     */
    public void getSysMsgList(int start, int count) {
        getNoticePage("/sysmsg/list", 1311, start, count);
    }

    /**
     * The start is echoed into the event so a listener can tell a first page (0) from a later one,
     * but the count is not echoed. For example, getSysMsgList(20, 20) sends /sysmsg/list with
     * start=20 and count=20, and posts 1311 with (20, data).
     */
    private void getNoticePage(String path, final int message, final int start, int count) {
        SdkHttp.getInstance().get(path, NoticeList.class, new SdkHttp.Reply<NoticeList>() {
            @Override
            public void onReply(NoticeList data) {
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, message, start, data);
            }
        }, "start", start, "count", count);
    }
}
