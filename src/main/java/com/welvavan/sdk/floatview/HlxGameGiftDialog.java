/*
 * Shows the player's game gifts in a list and hands out redeem codes for them. The constructor
 * builds the views and asks HttpMgr for the gift list, tagged with mUniqueTag. Replies come back
 * as SDK events that mSdkCallback receives, and only while the dialog is registered between
 * onStart and onDetachedFromWindow. Each handler first checks the tag so it ignores replies meant
 * for other requesters. Tapping a gift either reopens a code that is already held, requests a new
 * one, or shows a toast; the code is shown in a separate GameGiftRedeemCodeDialog.
 */
package com.welvavan.sdk.floatview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.data.gamegift.GameGiftInfo;
import com.welvavan.sdk.data.gamegift.GameGiftList;
import com.welvavan.sdk.data.gamegift.GiftRedeemCode;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.HttpMgr;

/**
 * Dialog listing the game's gifts; it registers for SDK events each time it shows and unregisters
 * when detached from the window.
 */
public class HlxGameGiftDialog extends Dialog {

    private Context mContext;
    /**
     * Tag taken from the creation time in milliseconds; every request from this dialog carries it,
     * and both handlers compare against it.
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());

    private ListView mLvList;
    private TextView mTvEmptyTip;

    private GameGiftAdapter mGameGiftAdapter;

    public HlxGameGiftDialog(@NonNull Context context) {
        // The default theme is looked up by resource name at run time, not through a generated R
        // constant.
        this(context, HResources.style("HLX_Dialog"));
    }

    public HlxGameGiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        // init() sends the gift list request, so building the dialog starts network traffic even
        // if show() is never called.
        init();
    }

    private void init() {
        int hlx_layout_gift = HResources.layout("hlx_layout_gift");
        int iv_close = HResources.id("iv_close");
        int tv_empty_tip = HResources.id("tv_empty_tip");
        int list_view = HResources.id("list_view");

        View view = LayoutInflater.from(mContext).inflate(hlx_layout_gift, null);

        // The close button only dismisses; the event unregistration happens in
        // onDetachedFromWindow.
        view.findViewById(iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvEmptyTip = (TextView) view.findViewById(tv_empty_tip);
        mLvList = (ListView) view.findViewById(list_view);

        mGameGiftAdapter = new GameGiftAdapter(mContext);
        mGameGiftAdapter.setAdapterListener(new GameGiftAdapter.IGameGiftAdapterListener() {
            @Override
            public void acquireRedeemCode(GameGiftInfo info) {
                // status 0 is ignored; status 2 already holds a redeem code
                if (info.collectionStatus != 0) {
                    if (info.collectionStatus == 2) {
                        showRedeemCodeDialog(info.redeemCode, info.exchangeMethod);
                    } else {
                        // For a gift that is neither 0 nor 2, a code is requested only while stock
                        // remains: with remain 0 no request is sent and the toast appears instead.
                        if (info.remain > 0) {
                            // The result returns asynchronously as message 1281 with this tag and
                            // is handled by onRecvRedeemCode.
                            HttpMgr.getInstance().getGameGiftRedeemCode(mUniqueTag, info.id);
                        } else {
                            UIHelper.toast(mContext, "没有礼包了,请看一下其他礼包");
                        }
                    }
                }
            }
        });

        mLvList.setAdapter(mGameGiftAdapter);
        setCanceledOnTouchOutside(false);
        setContentView(view);

        // The answer arrives as message 1280 and fills the adapter in onGiftList.
        HttpMgr.getInstance().getGameGiftList(mUniqueTag);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler mSdkCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1280)
        public void onGiftList(String tag, GameGiftList info) {
            // A reply whose tag differs from this dialog's is silently dropped, so a list fetched
            // for another instance never shows here.
            if (mUniqueTag.equals(tag)) {
                if (info != null && info.isSucc()) {
                    mGameGiftAdapter.setData(info.data, true);
                    // The empty tip is shown only after a successful reply with no gifts; a failed
                    // reply leaves the list and tip as they were.
                    mTvEmptyTip.setVisibility(UtilsFunction.empty(info.data) ? View.VISIBLE : View.GONE);
                } else {
                    // A null reply gets a fixed network error text; a non-null failure shows the
                    // server's msg.
                    String s = info != null ? info.msg : "网络出错了，请重试";
                    UIHelper.toast(mContext, s);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1281)
        public void onRecvRedeemCode(String tag, long giftId, GiftRedeemCode info) {
            if (mUniqueTag.equals(tag)) {
                if (info != null && info.isSucc()) {
                    showRedeemCodeDialog(info.redeemCode, info.exchangeMethod);
                    // The row for giftId gets the received code and exchange method, after the
                    // code dialog is already showing.
                    mGameGiftAdapter.refreshGiftStatus(giftId, info.redeemCode, info.exchangeMethod);
                } else {
                    String s = info != null ? info.msg : "网络出错了，请重试";
                    UIHelper.toast(mContext, s);
                }
            }
        }
    };

    private void showRedeemCodeDialog(String code, String exchangeWay) {
        // A new code dialog is created on every call, whether the code came from the list or from
        // the network.
        Dialog dialog = new GameGiftRedeemCodeDialog(mContext, code, exchangeWay);
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered each time the dialog shows; the gift list reply, requested at the end of
        // init(), reaches the main thread only after show().
        EventNotifyCenter.add(SdkEvent.class, mSdkCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Must stay paired with the add in onStart, or the notify center keeps a handler
        // holding this dialog.
        EventNotifyCenter.remove(mSdkCallback);
    }
}
