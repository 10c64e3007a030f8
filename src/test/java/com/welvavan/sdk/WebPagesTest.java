package com.welvavan.sdk;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welvavan.sdk.floatview.HlxCustomerDialog;
import com.welvavan.sdk.floatview.HlxRebateDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends SdkTestBase {

    @Test
    public void customerServiceHandsQqLinksToTheSystem() {
        openFromMenu("客服");
        View root = waitForDialog(HlxCustomerDialog.class).getWindow().getDecorView();
        WebView webView = view(root, "wv_customer");
        assertEquals(standIn.url() + "/page/customer", shadowOf(webView).getLastLoadedUrl());

        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=800000000";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, qq));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(qq, intent.getDataString());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, standIn.url() + "/page/customer"));

        shadowOf(game.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mqqapi://card/show_pslcard?uin=1"));
        assertEquals("手机未安装应用程序，无法唤起该功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebatePageCarriesTokenAndApkId() {
        openFromMenu("返利");
        HlxRebateDialog dialog = waitForDialog(HlxRebateDialog.class);
        WebView webView = view(dialog.getWindow().getDecorView(), "wv_rebate_list");
        assertEquals(standIn.url() + "/page/rebate?token=" + TOKEN + "&apk_id=10086", shadowOf(webView).getLastLoadedUrl());
        dialog.loadUrl(standIn.url() + "/page/rebate?from=menu");
        assertEquals(standIn.url() + "/page/rebate?from=menu&token=" + TOKEN + "&apk_id=10086", shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mqqwpa://im/chat"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
