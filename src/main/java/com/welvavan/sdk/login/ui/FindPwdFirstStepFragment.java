/*
 * The first recovery step. It reads an account, asks AccountMgr for the phone bound to it, and
 * waits for the answer as event 1312. On success it stores the phone in FindPwdHelper, where the
 * third step reads it, and moves the activity to index 1. Otherwise it toasts the server's
 * message, or a network error when the reply is null.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.data.ProfileInfo;
import com.welvavan.sdk.login.utils.FindPwdHelper;

/**
 * 找回密码第一步：输入账号，查出它绑定的手机
 */
public class FindPwdFirstStepFragment extends PagerFragment {

    private EditText mAccount;
    private DialogManager mDialog;

    /**
     * The handler is registered from onCreate to onDestroy rather than only while the page is
     * visible. Because the activity keeps all pages alive, it stays listening throughout the
     * recovery.
     */
    private CallbackHandler mCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1312)
        public void onRecvBoundPhone(ProfileInfo info) {
            // The dialog is hidden before either branch, so every reply, null included, ends the
            // progress dialog shown by the click.
            mDialog.hideProgressDialog();
            if (info != null && info.isSucc()) {
                FindPwdHelper.getInstance().setPhone(info.phone);
                ((FindPwdActivity) getActivity()).showChild(1);
            } else {
                // A null reply gets a generic network error; a reply that is not a success shows
                // the server's own message.
                UIHelper.toast(getActivity(), info != null ? info.msg : "网络出错了，请重试");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(SdkEvent.class, mCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The DialogManager is created before the button can be clicked, so both the click and the
        // 1312 handler find it set.
        mDialog = new DialogManager(getActivity());
        View view = inflater.inflate(HResources.layout("hlx_fragment_password_step_1"), container, false);
        mAccount = (EditText) view.findViewById(HResources.id("edt_account_number"));
        view.findViewById(HResources.id("tv_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an account of only spaces count as empty, so the request is never
                // sent for one.
                String account = mAccount.getText().toString().trim();
                if (UtilsFunction.empty(account)) {
                    UIHelper.toast(getActivity(), "请输入账号");
                    return;
                }
                mDialog.showProgressDialog(getActivity(), "正在处理...", false);
                AccountMgr.getInstance().requestBoundPhone(account);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(mCallback);
    }
}
