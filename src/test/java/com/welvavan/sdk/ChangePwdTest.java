/*
 * Checks the change-password screen against the standIn server. open() starts the screen through
 * LoginHelper and builds the activity from the started intent. submit fills the three fields and
 * taps submit, and passwordMd5 reads back the hash the server holds for TOKEN. Success, a server
 * refusal and local refusals are told apart by toast text, by whether the activity finishes, and
 * by whether the stored hash changed.
 */
package com.welvavan.sdk;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welvavan.sdk.framework.base.utils.UtilsMD5;
import com.welvavan.sdk.login.LoginHelper;
import com.welvavan.sdk.login.ui.ChangePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePwdTest extends SdkTestBase {

    private ChangePwdActivity open() {
        LoginHelper.startChangePwd(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        // Fails early if the helper started any screen other than ChangePwdActivity.
        assertEquals(ChangePwdActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is reused, so the activity sees whatever extras the helper put in it.
        return Robolectric.buildActivity(ChangePwdActivity.class, started).setup().get();
    }

    private static void submit(ChangePwdActivity activity, String cur, String newPwd, String confirm) {
        View root = activity.getWindow().getDecorView();
        ((EditText) view(root, "tv_cur")).setText(cur);
        ((EditText) view(root, "tv_new")).setText(newPwd);
        ((EditText) view(root, "tv_confirm")).setText(confirm);
        click(root, "tv_submit");
    }

    private String passwordMd5() {
        // The server keeps an MD5 of the password, so tests compare it against UtilsMD5 of the
        // plain text.
        return standIn.account(TOKEN).get("pwdMd5").getAsString();
    }

    @Test
    public void rightOldPasswordChangesItAndCloses() {
        ChangePwdActivity activity = open();
        submit(activity, "abc123", "newpass7", "newpass7");
        // The reply comes on a network thread; waitForToast runs the main looper until the success
        // toast shows.
        waitForToast("密码修改成功");
        assertTrue(activity.isFinishing());
        assertEquals(UtilsMD5.getMD5String("newpass7"), passwordMd5());
    }

    @Test
    public void wrongOldPasswordShowsServerMessageAndStays() {
        ChangePwdActivity activity = open();
        submit(activity, "wrong1", "newpass7", "newpass7");
        waitForToast("原密码错误");
        assertFalse(activity.isFinishing());
        assertTrue(view(activity.getWindow().getDecorView(), "tv_submit").isEnabled());
        // abc123 is the password before any change, so an unchanged hash shows the refused request
        // changed nothing.
        assertEquals(UtilsMD5.getMD5String("abc123"), passwordMd5());
    }

    @Test
    public void invalidInputIsRefusedWithoutRequest() {
        ChangePwdActivity activity = open();
        // Each row holds current, new and confirm values and the expected toast. Refusals come for
        // an empty current password, an empty new one, one shorter than six (ab12 has four), an
        // empty confirm, a mismatch, and 12345678, which is long enough and matches but is refused
        // as too simple.
        String[][] cases = {
                {"", "newpass7", "newpass7", "请输入原始密码"},
                {"abc123", "", "", "请输入新密码"},
                {"abc123", "ab12", "ab12", "密码必须大于等于六位"},
                {"abc123", "newpass7", "", "请再次输入新密码"},
                {"abc123", "newpass7", "newpass8", "新密码两次输入不一致"},
                {"abc123", "12345678", "12345678", "密码太简单，再想想吧"},
        };
        for (String[] c : cases) {
            // The same activity serves every case; each submit overwrites all three fields.
            submit(activity, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // Nothing was sent: submit stays enabled, as it is only disabled while a request runs.
            assertTrue(c[3], view(activity.getWindow().getDecorView(), "tv_submit").isEnabled());
        }
        // After all six refusals the stored hash is still that of abc123.
        assertEquals(UtilsMD5.getMD5String("abc123"), passwordMd5());
    }
}
