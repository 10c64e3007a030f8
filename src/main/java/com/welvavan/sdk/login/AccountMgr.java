package com.welvavan.sdk.login;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.data.DiscountCouponResp;
import com.welvavan.sdk.login.data.PrivilegeResp;
import com.welvavan.sdk.login.data.ProfileInfo;
import com.welvavan.sdk.login.utils.SessionStorage;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * The player's account on the SDK server; each reply is posted under SdkEvent with its number.
 */
public class AccountMgr {

    private static final AccountMgr sInstance = new AccountMgr();

    /**
     * The newest system message the server has shown; -1 before any.
     */
    private long mNewestSysMsgId = -1;

    public static AccountMgr getInstance() {
        return sInstance;
    }

    /**
     * Replies 1045 (boolean succ, String msg).
     */
    public void changePwd(String oldPwdMd5, String newPwdMd5) {
        SdkHttp.getInstance().get("/account/change_pwd", SimpleBaseInfo.class, new SdkHttp.Reply<SimpleBaseInfo>() {
            @Override
            public void onReply(SimpleBaseInfo data) {
                // 1045 must match the listeners' MessageHandler number, and the args come in the
                // order listed above. A failed or unreadable reply posts false with the fallback
                // text; otherwise the server's msg is posted, which may be null.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1045, succ(data), data != null ? data.msg : "网络出错了，请重试");
            }
        }, "old", oldPwdMd5, "new", newPwdMd5);
    }

    /**
     * Replies 1301 (String tag, boolean succ, ProfileInfo).
     */
    public void requestProfileInfo(final String tag) {
        SdkHttp.getInstance().get("/account/profile", ProfileInfo.class, new SdkHttp.Reply<ProfileInfo>() {
            @Override
            public void onReply(ProfileInfo data) {
                // tag is posted back so a listener can tell the reply to its own request. data is
                // null on failure.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1301, tag, succ(data), data);
            }
        });
    }

    /**
     * Replies 1302 (String tag, int start, boolean succ, DiscountCouponResp).
     */
    public void requestMyDiscountCouponList(final String tag, final int start, int count) {
        SdkHttp.getInstance().get("/account/coupons", DiscountCouponResp.class, new SdkHttp.Reply<DiscountCouponResp>() {
            @Override
            public void onReply(DiscountCouponResp data) {
                // start is posted back too, so the listener knows which page arrived.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1302, tag, start, succ(data), data);
            }
        }, "start", start, "count", count);
    }

    /**
     * Replies 1303 (String tag, boolean succ, PrivilegeResp).
     */
    public void requestUserPrivilege(final String tag) {
        SdkHttp.getInstance().get("/account/privilege", PrivilegeResp.class, new SdkHttp.Reply<PrivilegeResp>() {
            @Override
            public void onReply(PrivilegeResp data) {
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1303, tag, succ(data), data);
            }
        });
    }

    /**
     * Asks for the phone bound to account; replies 1312 (ProfileInfo, its phone set on success).
     */
    public void requestBoundPhone(String account) {
        SdkHttp.getInstance().get("/pwd/phone", ProfileInfo.class, new SdkHttp.Reply<ProfileInfo>() {
            @Override
            public void onReply(ProfileInfo data) {
                // data is posted as is and is null when the request fails.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1312, data);
            }
        }, "account", account);
    }

    /**
     * Has the server send an SMS code to phone; replies 1313 (SimpleBaseInfo).
     */
    public void sendSmsCode(String phone) {
        SdkHttp.getInstance().get("/pwd/sms", SimpleBaseInfo.class, new SdkHttp.Reply<SimpleBaseInfo>() {
            @Override
            public void onReply(SimpleBaseInfo data) {
                // data is null when the request fails.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1313, data);
            }
        }, "phone", phone);
    }

    /**
     * Sets the password of the account bound to phone, given the SMS code; replies 1314
     * (SimpleBaseInfo).
     */
    public void resetPwd(String phone, String smsCode, String newPwdMd5) {
        SdkHttp.getInstance().get("/pwd/reset", SimpleBaseInfo.class, new SdkHttp.Reply<SimpleBaseInfo>() {
            @Override
            public void onReply(SimpleBaseInfo data) {
                // data is null when the request fails.
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1314, data);
            }
        }, "phone", phone, "code", smsCode, "new", newPwdMd5);
    }

    /**
     * Records the newest system message that a reply of the server shows.
     */
    public void knowSysMsg(long id) {
        // Takes the max, so replies arriving out of order never lower the newest id.
        mNewestSysMsgId = Math.max(mNewestSysMsgId, id);
    }

    /**
     * The player has opened the system messages: all that are known are read.
     */
    public void readSysMsg() {
        // Only raises the stored mark, never lowers it.
        if (mNewestSysMsgId > SessionStorage.shareInstance().getReadSysMsg()) {
            SessionStorage.shareInstance().setReadSysMsg(mNewestSysMsgId);
        }
    }

    public boolean hasNewSysMsg() {
        return mNewestSysMsgId > SessionStorage.shareInstance().getReadSysMsg();
    }

    private static boolean succ(SimpleBaseInfo data) {
        // null counts as failure, so listeners see false when no reply was parsed.
        return data != null && data.isSucc();
    }
}
