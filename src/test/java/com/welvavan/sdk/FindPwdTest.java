/*
 * Tests the three-step password reset reached from the user centre. Step 0 takes the account name,
 * step 1 shows the bound phone and sends a code, and step 2 takes the SMS code and a new password.
 * open() stores the built activity in the activity field, which step() and currentStep() then
 * read. toCodeStep() walks a known account to step 2, where the tests submit codes that the
 * standIn server accepts or rejects.
 */
package com.welvavan.sdk;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.sdk.floatview.HlxUserDialog;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsMD5;
import com.welvavan.sdk.login.ui.FindPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPwdTest extends SdkTestBase {

    /**
     * The phone bound to hlx_player in the server data; step 1 and the sent-code toast both show
     * it in full.
     */
    private static final String PHONE = "13800138000";

    private FindPwdActivity activity;

    /**
     * Opens 找回密码 from the user centre, as a player does.
     */
    private void open() {
        openFromMenu("个人中心");
        View userCentre = waitForDialog(HlxUserDialog.class).getWindow().getDecorView();
        // The nick stays empty until the profile reply arrives, so the find-password entry is
        // tapped only after the dialog is loaded.
        waitFor(() -> !((TextView) view(userCentre, "tv_nick")).getText().toString().isEmpty());
        click(userCentre, "tv_find_password");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(FindPwdActivity.class, started).setup().get();
    }

    private View step(int index) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + HResources.id("pager") + ":" + index).getView();
    }

    private int currentStep() {
        return ((ViewPager) view(activity.getWindow().getDecorView(), "pager")).getCurrentItem();
    }

    private void toCodeStep() {
        open();
        ((EditText) view(step(0), "edt_account_number")).setText("hlx_player");
        click(step(0), "tv_next");
        // Looking up the account is a network request; the pager moves to step 1 only when the
        // reply arrives.
        waitFor(() -> currentStep() == 1);
        assertEquals(PHONE, ((TextView) view(step(1), "tv_phone")).getText().toString());
        click(step(1), "tv_next");
        // The tap moves to step 2 at once, while the toast for the sent code waits for the server.
        assertEquals(2, currentStep());
        waitForToast("验证码已发送至 " + PHONE);
    }

    private void submit(String code, String password) {
        ((EditText) view(step(2), "edt_vcode")).setText(code);
        ((EditText) view(step(2), "edt_setting_password")).setText(password);
        click(step(2), "tv_submit");
    }

    private String passwordMd5() {
        return standIn.account(TOKEN).get("pwdMd5").getAsString();
    }

    @Test
    public void smsCodeResetsPassword() {
        toCodeStep();
        // standIn.smsCode returns the code the server issued for PHONE, so this submits the right
        // one.
        submit(standIn.smsCode(PHONE), "newpass9");
        waitForToast("密码重置成功，请用新密码登录");
        assertTrue(activity.isFinishing());
        assertEquals(UtilsMD5.getMD5String("newpass9"), passwordMd5());
    }

    @Test
    public void wrongCodeKeepsPassword() {
        toCodeStep();
        // Picks a code that must differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        submit("000000".equals(standIn.smsCode(PHONE)) ? "111111" : "000000", "newpass9");
        waitForToast("验证码错误");
        assertFalse(activity.isFinishing());
        assertEquals(UtilsMD5.getMD5String("abc123"), passwordMd5());

        // The new password follows the rules of 修改密码, and is refused before anything is sent.
        submit(standIn.smsCode(PHONE), "12345678");
        // Read without waiting, so the refusal toast must already be showing when the tap returns.
        assertEquals("密码太简单，再想想吧", ShadowToast.getTextOfLatestToast());
        assertEquals(UtilsMD5.getMD5String("abc123"), passwordMd5());
    }

    @Test
    public void unknownOrEmptyAccountStays() {
        open();
        // An empty account is refused locally, with no request.
        click(step(0), "tv_next");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) view(step(0), "edt_account_number")).setText("nobody");
        click(step(0), "tv_next");
        waitForToast("账号不存在");
        // After the server refuses, the pager stays on step 0.
        assertEquals(0, currentStep());
    }
}
