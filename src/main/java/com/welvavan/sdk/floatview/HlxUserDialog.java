/*
 * A personal-centre dialog that shows the logged-in user's nickname, growth value, level, avatar,
 * phone-binding and real-name status, with shortcuts to password, binding, coupon, privilege and
 * logo-hiding flows. onCreate inflates the layout, wires the clicks and fires a profile request.
 * onStart registers mLoginCallback on EventNotifyCenter, and replies tagged with this dialog's
 * mUniqueTag fill the views or open a follow-up dialog. onDetachedFromWindow removes the callback.
 * Hiding the floating logo goes through SessionStorage flags and the shared HlxFloatManager.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.floatview.coupon.AcquireCouponDialog;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.dialog.standard.TypeDialogSecondary;
import com.welvavan.sdk.framework.base.widget.image.RoundImageView;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginHelper;
import com.welvavan.sdk.login.data.DiscountCouponResp;
import com.welvavan.sdk.login.data.PrivilegeResp;
import com.welvavan.sdk.login.data.ProfileInfo;
import com.welvavan.sdk.login.ui.floatview.HlxFloatManager;
import com.welvavan.sdk.login.utils.SessionStorage;

/**
 * 葫芦侠个人中心弹窗
 */
public class HlxUserDialog extends Dialog {

    private Context mContext;
    /**
     * Every request sent from this dialog carries this tag, and each handler in mLoginCallback
     * checks it, so replies meant for other listeners on the shared event bus are ignored.
     */
    private final String mUniqueTag = String.valueOf(System.currentTimeMillis());

    private TextView mTvNick;
    private TextView mTvGrowthValue;
    private TextView mTvVipLevel;
    private RoundImageView mIvAvatar;
    private ImageView ivDot;
    private TextView tvBind;
    private TextView tvIdentify;
    private TextView mTvPrivilege;
    private TextView mTvDiscountCoupon;
    private TextView mTvAcquireCoupon;
    private TextView mTvHlxHideLogo;
    private ImageView mIvHideLogoDot;
    /**
     * Stays null until a successful profile reply arrives, and the find-password click checks it
     * before use.
     */
    private ProfileInfo mProfileInfo;

    private HlxFloatManager mHlxFloatManager;

    public HlxUserDialog(Context context, HlxFloatManager floatM) {
        super(context, HResources.style("HLX_Dialog"));
        mContext = context;
        mHlxFloatManager = floatM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews must fill the fields before initListener and the two tip
        // methods use them, and the profile request comes last so its reply finds every view
        // ready.
        int hlx_layout_user = HResources.layout("hlx_layout_user");
        View userView = LayoutInflater.from(mContext).inflate(hlx_layout_user, null, false);
        initViews(userView);
        initListener(userView);
        tipNewSysMsg();
        tipHideLogo();
        setContentView(userView);
        AccountMgr.getInstance().requestProfileInfo(mUniqueTag);
    }

    private void initViews(View userView) {
        int iv_dot = HResources.id("iv_dot");
        int tv_bind = HResources.id("tv_bind");
        int tv_identify = HResources.id("tv_identify");
        int iv_avatar = HResources.id("iv_avatar");
        int tv_privilege = HResources.id("tv_privilege");
        int tv_discount_coupon = HResources.id("tv_discount_coupon");
        int tv_acquire_coupon = HResources.id("tv_acquire_coupon");
        int tv_nick = HResources.id("tv_nick");
        int tv_growth_value = HResources.id("tv_growth_value");
        int tv_vip_level = HResources.id("tv_vip_level");
        int tv_hlx_hide_logo = HResources.id("tv_hlx_hide_logo");
        int iv_hide_logo_dot = HResources.id("iv_hide_logo_dot");

        mTvNick = (TextView) userView.findViewById(tv_nick);
        mTvGrowthValue = (TextView) userView.findViewById(tv_growth_value);
        mTvVipLevel = (TextView) userView.findViewById(tv_vip_level);
        mTvPrivilege = (TextView) userView.findViewById(tv_privilege);
        mTvDiscountCoupon = (TextView) userView.findViewById(tv_discount_coupon);
        mTvAcquireCoupon = (TextView) userView.findViewById(tv_acquire_coupon);
        mIvAvatar = (RoundImageView) userView.findViewById(iv_avatar);
        ivDot = (ImageView) userView.findViewById(iv_dot);
        tvBind = (TextView) userView.findViewById(tv_bind);
        tvIdentify = (TextView) userView.findViewById(tv_identify);
        mTvHlxHideLogo = (TextView) userView.findViewById(tv_hlx_hide_logo);
        mIvHideLogoDot = (ImageView) userView.findViewById(iv_hide_logo_dot);
    }

    private void initListener(View userView) {
        int rl_sysmsg = HResources.id("rl_sysmsg");
        int iv_close = HResources.id("iv_close");
        int tv_change_password = HResources.id("tv_change_password");
        int tv_find_password = HResources.id("tv_find_password");

        userView.findViewById(iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Closes this dialog first, then posts SdkEvent 1296 on the UI thread for whatever handles
        // it.
        userView.findViewById(rl_sysmsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1296);
            }
        });
        userView.findViewById(tv_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startChangePwd(mContext);
                dismiss();
            }
        });
        userView.findViewById(tv_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the profile reply arrives, or when the profile has no phone, this shows a
                // toast instead of opening the recovery flow.
                if (mProfileInfo != null && !UtilsFunction.empty(mProfileInfo.phone)) {
                    LoginHelper.startForget(mContext);
                    dismiss();
                } else {
                    UIHelper.toast(mContext, "绑定手机后才能找回密码");
                }
            }
        });

        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startBind(mContext);
                dismiss();
            }
        });

        tvIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startIdentify(mContext);
                dismiss();
            }
        });

        mTvPrivilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the request; the dialog is opened by the 1303 handler when the reply
                // with this tag comes back.
                AccountMgr.getInstance().requestUserPrivilege(mUniqueTag);
            }
        });

        mTvDiscountCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks with arguments 0 and 20; the 1302 handler opens DiscountCouponDialog on
                // success and closes this dialog.
                AccountMgr.getInstance().requestMyDiscountCouponList(mUniqueTag, 0, 20);
            }
        });

        mTvAcquireCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new AcquireCouponDialog(mContext);
                dialog.show();
                dismiss();
            }
        });

        mTvHlxHideLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the choice as seen lets tipHideLogo hide this row's dot, and the float
                // manager redraws its own dot from the same flag.
                SessionStorage.shareInstance().setKnowHideLogoChoice(true);
                tipHideLogo();
                mHlxFloatManager.refreshDotStatus();
                showHlxHideLogoDialog();
            }
        });
    }

    //选择隐藏图标弹窗
    private void showHlxHideLogoDialog() {
        // Once the user has ticked the no-tip box, later clicks skip the confirmation and hide at
        // once.
        boolean isNoTip = SessionStorage.shareInstance().isHideLogoNotip();
        if (isNoTip) {
            //直接隐藏
            dismiss();
            hideHlxLogo();
        } else {
            final TypeDialogSecondary dialog = new TypeDialogSecondary(mContext);
            dialog.removeEnterAnimation();
            dialog.setMessage("手机摇一摇重新显示悬浮球");
            dialog.showAdditionalContainer(true);
            dialog.setAdditionalTip("不再提示");
            dialog.setLeftChoiceText("继续隐藏");
            dialog.setRightChoiceText("暂不隐藏");
            dialog.addOnClickCallback(new TypeDialogSecondary.IDialogCallback() {
                @Override
                public void onLeftChoice() {
                    // Both buttons save the checkbox state, so ticking it and then choosing to
                    // keep the logo still suppresses the prompt next time.
                    SessionStorage.shareInstance().
                            setHideLogoNotip(dialog.getAdditionalCbCheckStatus());
                    dialog.dismiss();
                    dismiss();
                    UIHelper.toast(mContext, "浮球隐藏成功！");
                    hideHlxLogo();
                }

                @Override
                public void onRightChoice() {
                    SessionStorage.shareInstance().
                            setHideLogoNotip(dialog.getAdditionalCbCheckStatus());
                    // Only the confirmation closes, so the user stays in the personal centre.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //隐藏浮球
    private void hideHlxLogo() {
        // The shake sensor is registered before hiding, so the shake the confirmation text
        // mentions can bring the float view back.
        mHlxFloatManager.registerSensorOpenFloatView();
        mHlxFloatManager.hide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered each time the dialog shows; the profile reply asked for in onCreate arrives later.
        EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the add in onStart, so a dismissed dialog stops receiving SdkEvent callbacks.
        EventNotifyCenter.remove(mLoginCallback);
    }

    private void displayProfileInfo(ProfileInfo profileInfo) {
        mTvNick.setText(profileInfo.nickName);
        mTvGrowthValue.setText(String.valueOf(profileInfo.growth));
        mTvVipLevel.setText("LV" + profileInfo.level);
        mIvAvatar.setImageUrl(profileInfo.avatar, SdkHttp.getInstance().getImageLoader());

        // Reads mProfileInfo rather than the argument; this works because onRecvProfileInfo
        // assigns the field before calling this method.
        if (!UtilsFunction.empty(mProfileInfo.phone)) {
            tvBind.setText("已绑定");
            // Disabling the button after binding, and after real-name submission below, stops
            // those flows from opening again.
            tvBind.setEnabled(false);
        } else {
            tvBind.setText("绑定手机");
            tvBind.setEnabled(true);
        }

        if (profileInfo.hasRealName) {
            tvIdentify.setText("已提交实名认证");
            tvIdentify.setEnabled(false);
        } else {
            tvIdentify.setText("实名认证");
            tvIdentify.setEnabled(true);
        }
    }

    /**
     * Methods are picked by the message number in their annotation, and every handler drops
     * replies whose tag is not mUniqueTag.
     */
    private CallbackHandler mLoginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1301)
        public void onRecvProfileInfo(String tag, boolean succ, ProfileInfo profileInfo) {
            if (mUniqueTag.equals(tag)) {
                if (succ) {
                    mProfileInfo = profileInfo;
                    displayProfileInfo(profileInfo);
                } else {
                    String msg = "获取信息失败，请重试";
                    // Falls back to the fixed text when the reply is null or has an empty msg, so
                    // a server message takes priority whenever one is present.
                    if (profileInfo != null && !UtilsFunction.empty(profileInfo.msg)) {
                        msg = profileInfo.msg;
                    }
                    UIHelper.toast(mContext, msg);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1302)
        public void onRecvMyDiscountCouponList(String tag, int start, boolean succ,
                DiscountCouponResp resp) {
            if (mUniqueTag.equals(tag)) {
                if (succ) {
                    // On success the reply is handed to the next dialog and this one closes. On
                    // failure it stays open and shows a toast, so the user can tap again.
                    DiscountCouponDialog dialog = new DiscountCouponDialog(mContext, resp);
                    dialog.show();
                    dismiss();
                } else {
                    String msg = "网络请求失败，请重试";
                    if (resp != null && !UtilsFunction.empty(resp.msg)) {
                        msg = resp.msg;
                    }
                    UIHelper.toast(mContext, msg);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1303)
        public void onRecvUserPrivilegeResult(String tag, boolean succ, PrivilegeResp resp) {
            if (mUniqueTag.equals(tag)) {
                if (succ) {
                    PersonPrivilegeDialog dialog = new PersonPrivilegeDialog(mContext, resp);
                    dialog.show();
                    dismiss();
                } else {
                    String msg = "网络请求失败，请重试";
                    if (resp != null && !UtilsFunction.empty(resp.msg)) {
                        msg = resp.msg;
                    }
                    UIHelper.toast(mContext, msg);
                }
            }
        }
    };

    public void tipNewSysMsg() {
        if (AccountMgr.getInstance().hasNewSysMsg()) {
            // INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does not
            // shift when the dot toggles.
            ivDot.setVisibility(View.VISIBLE);
        } else {
            ivDot.setVisibility(View.INVISIBLE);
        }
    }

    private void tipHideLogo() {
        boolean isHaveTip = SessionStorage.shareInstance().isKnowHideLogoChoice();
        // GONE once the user has opened the hide-logo option; before that the dot stays VISIBLE as
        // a prompt.
        mIvHideLogoDot.setVisibility(isHaveTip ? View.GONE : View.VISIBLE);
    }
}
