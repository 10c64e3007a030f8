/*
 * Exercises a role list adapter and a pay-page dialog under Robolectric. The adapter's rows report
 * the tapped X to a listener. A Cz built on PAY_URL leaves a dialog whose WebView, tip and close
 * image the tests reach by child index through part. follow hands URLs straight to the WebView's
 * client to see which links it keeps and which it passes to an installed app. startGame makes a
 * fresh game activity before each test, and closed gathers one entry per close() callback within a
 * test.
 */
package com.mellerel.superutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerel.common.bean.X;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second SDK's role list and pay page, as a game uses them: a chosen role opens the pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperUtilTest {

    /**
     * Robolectric's WebView records a loaded URL rather than fetching it, so the tests only
     * compare this string.
     */
    private static final String PAY_URL = "http://127.0.0.1:9/page/pay?role=a";

    private Activity game;
    /**
     * Filled by the close() listener of each Cz that openPay builds; its size is the number of
     * closes heard.
     */
    private final List<String> closed = new ArrayList<>();

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * type is passed to Cz unchanged: in chosenRoleOpensPayPageThatCloses, type 2 leaves the tip
     * visible and type 1 leaves it GONE.
     */
    private Dialog openPay(int type) {
        new Cz(game, PAY_URL, type, new Cz.CDialogListener() {
            @Override
            public void close() {
                closed.add(PAY_URL);
            }
        });
        // The constructor returns nothing useful here, so the dialog is taken from Robolectric's
        // record of the most recently shown one.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The pay page's own layout: its WebView, its tip and its close image.
     */
    private static View part(Dialog dialog, int index) {
        // android.R.id.content is the frame holding the dialog's content; its first child is the
        // page root, whose children sit at indexes 0, 1 and 2.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    private boolean follow(Dialog dialog, String url) {
        WebView webView = (WebView) part(dialog, 0);
        // Calls the client as the WebView would before navigating: true means the client took the
        // URL itself, false means the page loads it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private void installAppFor(String url) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.pay.app";
        app.activityInfo.name = "com.pay.app.PayActivity";
        // Registers the app for an ACTION_VIEW intent carrying this URL as data, so only links
        // like it resolve to an app.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), app);
    }

    @Test
    public void chosenRoleOpensPayPageThatCloses() {
        List<X> roles = Arrays.asList(new X("青云剑客", "一区"), new X("碧水琴师", "二区"));
        List<X> chosen = new ArrayList<>();
        ListView list = new ListView(game);
        list.setAdapter(new ChooseTrumpetListViewAdapter(game, roles, new ChooseTrumpetListViewAdapter.ChoseAccountListener() {
            @Override
            public void choseAccount(X x) {
                chosen.add(x);
            }
        }));
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row; its ViewHolder is read back from
        // the row's tag.
        ChooseTrumpetListViewAdapter.ViewHolder row = (ChooseTrumpetListViewAdapter.ViewHolder) list.getAdapter().getView(1, null, list).getTag();
        // Position 1 is numbered 2, followed by the X's first value and, after 区服：, its second.
        assertEquals("2.碧水琴师 区服：二区", row.sdk_listview_item_trumpet_text.getText().toString());
        assertEquals("进入游戏", row.sdk_listview_item_enter_text.getText().toString());
        // performClick returns true only when a click listener is set, so this also proves the row
        // has one.
        assertTrue(row.contentView.performClick());
        // Exactly one X is reported: the one at the clicked position.
        assertEquals(Arrays.asList(roles.get(1)), chosen);

        Dialog pay = openPay(2);
        assertTrue(pay.isShowing());
        WebView webView = (WebView) part(pay, 0);
        assertEquals(PAY_URL, shadowOf(webView).getLastLoadedUrl());
        // The page is loaded with a Referer entry in its additional HTTP headers.
        assertEquals("https://mellerel.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.VISIBLE, part(pay, 1).getVisibility());
        assertEquals("支付完成后，请关闭此界面！", ((TextView) part(pay, 1)).getText().toString());
        // Child 2 is the close image; tapping it must dismiss the dialog and fire close() once.
        assertTrue(part(pay, 2).performClick());
        assertFalse(pay.isShowing());
        assertEquals(1, closed.size());

        // Type 1 hides the tip: GONE instead of VISIBLE.
        assertEquals(View.GONE, part(openPay(1), 1).getVisibility());
    }

    @Test
    public void payAppLinksAreHandedOff() {
        Dialog pay = openPay(1);
        // false: with no app for an alipays: link, the client leaves it to the WebView and the
        // dialog stays open.
        assertFalse(follow(pay, "alipays://platformapi/startapp?order=1"));
        assertTrue("no Alipay: its H5 page stays", pay.isShowing());
        // true for a weixin: link with no app: the client shows a toast and dismisses the dialog,
        // yet close() is not called.
        assertTrue(follow(pay, "weixin://wap/pay?order=1"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isShowing());
        assertTrue(closed.isEmpty());

        // From here an app resolves this one weixin: URL, so the next dialog can hand it off.
        installAppFor("weixin://wap/pay?order=2");
        Dialog second = openPay(1);
        // Before any hand-off, an ordinary http URL is left to the WebView.
        assertFalse(follow(second, "http://127.0.0.1:9/page/other"));
        assertTrue(follow(second, "weixin://wap/pay?order=2"));
        // The hand-off starts an activity through the game activity, with the link as its data.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("weixin://wap/pay?order=2", started.getDataString());
        // Once the pay app has it, the page no longer navigates.
        assertTrue(follow(second, "http://127.0.0.1:9/page/other"));
        // After a hand-off the dialog stays and no new dialog replaces it.
        assertSame(second, ShadowDialog.getLatestDialog());

        installAppFor("alipays://platformapi/startapp?order=3");
        Dialog third = openPay(1);
        // Once an app is installed, an alipays: link is handed off instead of its page loading.
        assertTrue(follow(third, "alipays://platformapi/startapp?order=3"));
        assertEquals("alipays://platformapi/startapp?order=3", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
