/*
 * The last recovery step. When shown, it asks AccountMgr to send an SMS code to the phone stored
 * by the first step. It then checks the code and the new password and asks for a reset. Both
 * answers come back as events. 1313 only toasts the result of sending the code. 1314 ends the
 * progress dialog, toasts, and on success closes the whole recovery activity.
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
import com.welvavan.sdk.framework.base.utils.UtilsMD5;
import com.welvavan.sdk.framework.base.utils.UtilsString;
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.utils.FindPwdHelper;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * 找回密码第三步：短信验证码和新密码
 */
public class FindPwdThirdStepFragment extends PagerFragment {

    private EditText mVcode;
    private EditText mPassword;
    private DialogManager mDialog;

    private CallbackHandler mCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1313)
        public void onRecvSmsCode(SimpleBaseInfo info) {
            // No progress dialog is shown for sending the code, so this handler only reports; a
            // null reply means the request got no answer.
            UIHelper.toast(getActivity(), info != null ? info.msg : "网络出错了，请重试");
        }

        @EventNotifyCenter.MessageHandler(message = 1314)
        public void onRecvReset(SimpleBaseInfo info) {
            // The progress dialog is hidden before the toast, so it ends whatever the reply.
            mDialog.hideProgressDialog();
            UIHelper.toast(getActivity(), info != null ? info.msg : "网络出错了，请重试");
            // Finishing the activity closes all three steps at once. On failure the player stays
            // on this page to correct the input and submit again.
            if (info != null && info.isSucc()) {
                getActivity().finish();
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
        mDialog = new DialogManager(getActivity());
        View view = inflater.inflate(HResources.layout("hlx_fragment_password_step_3"), container, false);
        mVcode = (EditText) view.findViewById(HResources.id("edt_vcode"));
        mPassword = (EditText) view.findViewById(HResources.id("edt_setting_password"));
        view.findViewById(HResources.id("tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * Shown: the server sends the SMS code to the phone of step one.
     */
    @Override
    public void onSelected(int position) {
        super.onSelected(position);
        // Each call through showChild sends a fresh code. The phone comes from FindPwdHelper, so
        // step one must have stored it before this step is shown.
        AccountMgr.getInstance().sendSmsCode(FindPwdHelper.getInstance().getPhone());
    }

    /**
     * The new password follows the rules of ChangePwdActivity.
     */
    private void submit() {
        String vcode = mVcode.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // The checks run in order and only the first failure is shown. For example, an empty code
        // with password "abc" gives "请输入验证码", and the code "1234" with password "12345" reaches
        // the length check (5 < 6) and gives "密码必须大于等于六位".
        String error = null;
        if (UtilsFunction.empty(vcode)) {
            error = "请输入验证码";
        } else if (UtilsFunction.empty(password)) {
            error = "请输入新密码";
        } else if (password.length() < 6) {
            error = "密码必须大于等于六位";
        } else if (UtilsString.validNumber(password)) {
            error = "密码太简单，再想想吧";
        }
        if (error != null) {
            UIHelper.toast(getActivity(), error);
            return;
        }
        mDialog.showProgressDialog(getActivity(), "正在处理...", false);
        // The new password is sent as its UtilsMD5 digest rather than as typed, together with the
        // phone from step one and the trimmed code.
        AccountMgr.getInstance().resetPwd(FindPwdHelper.getInstance().getPhone(), vcode, UtilsMD5.getMD5String(password));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(mCallback);
    }
}
