/*
 * Screen where the user enters the current password, a new one and a confirmation, then asks
 * AccountMgr to change the password. Submitting, from the button or from Enter on the confirm
 * field, checks the three fields in order and stops at the first failure with a toast and a
 * refocus. When all checks pass, both passwords are sent as MD5 hashes while a progress dialog is
 * shown. The outcome arrives later through the handler for message 1045, which is registered in
 * onCreate and removed in onDestroy. That handler ends the loading state, shows the returned
 * message and closes the screen on success.
 */
package com.welvavan.sdk.login.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.utils.UtilsMD5;
import com.welvavan.sdk.framework.base.utils.UtilsString;
import com.welvavan.sdk.framework.base.utils.UtilsVersion;
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.login.AccountMgr;

public class ChangePwdActivity extends FragmentActivity implements View.OnClickListener
{
    private Activity mSelf;
    private int id_back;
    private int id_tv_cur;
    private int id_tv_new;
    private int id_tv_confirm;
    private int id_tv_submit;
    private EditText mCurPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;
    private TextView mSubmit;
    /**
     * Created in onCreate and set to null in onPause, and nothing recreates it, so after the first
     * pause showLoading no longer shows or hides a dialog.
     */
    DialogManager mDialog;

    /**
     * Receives the change outcome: it always re-enables the button and shows msg, and it finishes
     * only on success, so a failure leaves the entered text in place for another try.
     */
    private CallbackHandler mLoginCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 1045)
        public void onResult(boolean succ, String msg)
        {
            showLoading(false);
            UIHelper.toast(mSelf, msg);
            if (succ)
                mSelf.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mSelf = this;
        mDialog = new DialogManager(mSelf);
        EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
        // Not-touch-modal lets touches outside this window pass to whatever is behind it, and
        // watch-outside-touch still delivers an ACTION_OUTSIDE event for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        int layout_hlx_activity_change_pwd = HResources.layout("hlx_activity_change_pwd");
        setContentView(layout_hlx_activity_change_pwd);
        id_back = HResources.id("back");
        id_tv_cur = HResources.id("tv_cur");
        id_tv_new = HResources.id("tv_new");
        id_tv_confirm = HResources.id("tv_confirm");
        id_tv_submit = HResources.id("tv_submit");

        View back = findViewById(id_back);
        back.setOnClickListener(this);
        mCurPwd = (EditText) findViewById(id_tv_cur);
        // The visible-password variation shows the characters as typed instead of masking them;
        // the same applies to the two fields below.
        mCurPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        mNewPwd = (EditText) findViewById(id_tv_new);
        mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        mConfirmPwd = (EditText) findViewById(id_tv_confirm);
        mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mSubmit = (TextView) findViewById(id_tv_submit);
        mSubmit.setOnClickListener(this);

        mCurPwd.requestFocus();
        // Focuses the first field and asks UIHelper to open the keyboard with a delay argument of
        // 500.
        UIHelper.showInputMethod(mCurPwd, 500);
        mConfirmPwd.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                {
                    submit();
                }
                // Returning false leaves the key event unconsumed, so the field still handles
                // Enter itself after submit has run.
                return false;
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // On Oreo and later no orientation is requested here; below that, landscape in SdkConfig
        // gives landscape and any other value gives portrait.
        if (!UtilsVersion.hasOreo())
        {
            SdkConfig.Oriention oriention = SdkConfig.getInstance().getOriention();
            if (oriention == SdkConfig.Oriention.ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mDialog != null)
        {
            mDialog.dismissDialog();
            mDialog = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the add in onCreate so the handler no longer receives results after the
        // screen is destroyed.
        EventNotifyCenter.remove(mLoginCallback);
    }

    /**
     * Input is trimmed, then checked in this order: current empty, new empty, new shorter than
     * six, confirm empty, mismatch, validNumber. For example "12345" fails the length check before
     * the confirm field is looked at.
     */
    private void submit()
    {
        String curPwd = mCurPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String confirmNewPwd = mConfirmPwd.getText().toString().trim();
        if (UtilsFunction.empty(curPwd))
        {
            UIHelper.toast(mSelf, "请输入原始密码");
            mCurPwd.requestFocus();
            UIHelper.showInputMethod(mCurPwd, 500);
            return;
        }

        if (UtilsFunction.empty(newPwd))
        {
            UIHelper.toast(mSelf, "请输入新密码");
            mNewPwd.requestFocus();
            UIHelper.showInputMethod(mNewPwd, 500);
            return;
        }

        if (newPwd.length() < 6)
        {
            UIHelper.toast(mSelf, "密码必须大于等于六位");
            mNewPwd.requestFocus();
            UIHelper.showInputMethod(mNewPwd, 500);
            return;
        }

        if (UtilsFunction.empty(confirmNewPwd))
        {
            UIHelper.toast(mSelf, "请再次输入新密码");
            mConfirmPwd.requestFocus();
            UIHelper.showInputMethod(mConfirmPwd, 500);
            return;
        }

        if (!newPwd.equals(confirmNewPwd))
        {
            UIHelper.toast(mSelf, "新密码两次输入不一致");
            mConfirmPwd.requestFocus();
            UIHelper.showInputMethod(mConfirmPwd, 500);
            return;
        }
        // A new password that passes UtilsString.validNumber is rejected as too simple, even when
        // it is long enough and confirmed.
        if (UtilsString.validNumber(newPwd))
        {
            UIHelper.toast(mSelf, "密码太简单，再想想吧");
            mNewPwd.requestFocus();
            UIHelper.showInputMethod(mNewPwd, 500);
            return;
        }
        // Disables the submit button until the result handler turns it back on.
        showLoading(true);
        // Only the MD5 hashes of the trimmed passwords are handed to AccountMgr.
        AccountMgr.getInstance().changePwd(UtilsMD5.getMD5String(curPwd), UtilsMD5.getMD5String(newPwd));
    }

    /**
     * Switches the button and the progress dialog together; the null checks let it run after
     * onPause has cleared mDialog.
     */
    private void showLoading(boolean show)
    {
        if (show)
        {
            if (mSubmit != null)
                mSubmit.setEnabled(false);
            if (mDialog != null)
                mDialog.showProgressDialog(mSelf, "正在处理...", false);
        }
        else
        {
            if (mSubmit != null)
                mSubmit.setEnabled(true);
            if (mDialog != null)
                mDialog.hideProgressDialog();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // 返回
        if (id == id_back)
        {
            mSelf.finish();
        }
        if (id == id_tv_submit)
            submit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }
}
