/*
 * Shows a gift's redeem code and how to exchange it, with a button that copies the code to the
 * clipboard and a confirm button that closes the dialog. The whole view is built in the
 * constructor, so the dialog is ready to show as soon as it is created.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.UtilsAndroid;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsBitmap;
import com.welvavan.sdk.framework.base.utils.UtilsScreen;

/**
 * 游戏礼包兑换码对话框
 */

public class GameGiftRedeemCodeDialog extends Dialog {
    /**
     * app 上下文
     */
    private Context mContext;
    /**
     * 兑换码
     */
    private String mCode;
    /**
     * 兑换方式
     */
    private String mExchangeWay;

    public GameGiftRedeemCodeDialog(@NonNull Context context, String code, String exchangeWay) {
        super(context, HResources.style("HLX_Dialog"));
        this.mContext = context;
        this.mCode = code;
        this.mExchangeWay = exchangeWay;
        // init runs inside the constructor, after the fields are assigned, because it reads mCode
        // and mExchangeWay when filling the text views.
        init();
    }

    private void init() {
        int dialogLayoutId = HResources.layout("hlx_dialog_game_gift_redeem_code");
        int redeemCodeId = HResources.id("tv_redeem_code");
        int copyId = HResources.id("tv_copy_redeem_code");
        int redeemWayId = HResources.id("tv_redeem_way");
        int confirmId = HResources.id("tv_confirm");

        View dialogView = LayoutInflater.from(mContext).inflate(dialogLayoutId, null);
        TextView tvRedeemCode = (TextView) dialogView.findViewById(redeemCodeId);
        tvRedeemCode.setText(mCode);

        TextView tvRedeemWay = (TextView) dialogView.findViewById(redeemWayId);
        // Java string concatenation turns a null exchange way into the text "null".
        tvRedeemWay.setText("兑换方式：" + mExchangeWay);

        dialogView.findViewById(confirmId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvCopy = (TextView) dialogView.findViewById(copyId);
        // Gives the copy button a green stroked border; the 3 dp value is converted to pixels for
        // the device's screen density.
        tvCopy.setBackgroundDrawable(UtilsBitmap.getStrokeRectDrawable(Color.parseColor("#19D469"), UtilsScreen.dipToPx(mContext, 3)));
        tvCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * 复制兑换码
                 */
                UtilsAndroid.copyToClipboard(mCode);
                // The toast confirms the copy; the dialog stays open so the code remains visible.
                UIHelper.toast(mContext, "复制成功");
            }
        });

        // The window animations are set to the HLX_NoAnimationDialog style, looked up by name,
        // before the content is attached.
        getWindow().setWindowAnimations(HResources.style("HLX_NoAnimationDialog"));
        setContentView(dialogView);
    }
}
