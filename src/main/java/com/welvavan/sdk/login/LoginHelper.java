/*
 * Opens the account screens from any Context. Changing and recovering a password start their own
 * activities. Binding a phone and real-name checks load a server page in RootActivity's
 * WebFragment, with the session token in its query.
 */
package com.welvavan.sdk.login;

import android.content.Context;
import android.content.Intent;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.login.ui.ChangePwdActivity;
import com.welvavan.sdk.login.ui.FindPwdActivity;
import com.welvavan.sdk.login.ui.RootActivity;
import com.welvavan.sdk.login.ui.WebFragment;

/**
 * Starts the account screens.
 */
public class LoginHelper {

    /**
     * No new-task flag is set, so the context is expected to be an Activity.
     */
    public static void startChangePwd(Context context) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    public static void startForget(Context context) {
        context.startActivity(new Intent(context, FindPwdActivity.class));
    }

    public static void startBind(Context context) {
        startWeb(context, "/page/bind", "绑定手机");
    }

    public static void startIdentify(Context context) {
        startWeb(context, "/page/identify", "实名认证");
    }

    /**
     * Shows the server's page at path, for the signed-in player, in RootActivity's WebFragment.
     */
    private static void startWeb(Context context, String path, String title) {
        Intent intent = new Intent(context, RootActivity.class);
        // RootActivity receives the fragment to show as the full class name of WebFragment.
        intent.putExtra("fragment", WebFragment.class.getName());
        // Session's token must be set by sign-in first; while it is null, string concatenation
        // makes the query read token=null.
        intent.putExtra(WebFragment.KEY_URL, SdkConfig.getInstance().getServerUrl() + path + "?token=" + Session.sharedSession().getToken());
        intent.putExtra(WebFragment.KEY_TITLE, title);
        context.startActivity(intent);
    }
}
