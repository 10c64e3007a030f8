package com.welvavan.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.ui.floatview.HlxFloatManager;
import com.welvavan.sdk.login.utils.SessionStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.SdkStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK as a game does, against a fresh stand-in server: the player signed in, a game
 * activity with the float manager over it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The seeded signed-in player. Tests switch tokens to reach an expired session or an account
     * without a phone.
     */
    protected static final String TOKEN = "token-hlx-player";

    protected SdkStandIn standIn;
    protected Activity game;
    protected HlxFloatManager floatManager;

    @Before
    public void startSdk() throws Exception {
        // Must run before anything touches the SDK singletons.
        resetStatics();
        // A fresh server per test, seeded from the stubs folder, so one test's data changes never
        // reach the next.
        standIn = SdkStandIn.start(new File("stubs"));
        SdkConfig.getInstance().setServerUrl(standIn.url());
        SdkConfig.getInstance().setApkId("10086");
        Session.sharedSession().setToken(TOKEN);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        floatManager = new HlxFloatManager(game);
        // The ball joins the game's window, where floatManagerBall finds it.
        floatManager.show();
        // The start asks for the system messages; the seed has some the player has not read.
        waitFor(() -> AccountMgr.getInstance().hasNewSysMsg());
    }

    @After
    public void stopServer() {
        standIn.stop();
    }

    /**
     * Robolectric keeps statics between tests; a game's process starts with none of them.
     */
    private static void resetStatics() throws Exception {
        ((List<?>) field(EventNotifyCenter.class, "sEntries").get(null)).clear();
        // Nulled so the next shareInstance() builds a fresh one.
        field(SessionStorage.class, "sInstance").set(null, null);
        // -1 means no system message seen yet, so the seeded ones count as new.
        field(AccountMgr.class, "mNewestSysMsgId").set(AccountMgr.getInstance(), -1L);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main thread until condition holds; replies come from Volley's network threads.
     */
    private static boolean idleUntil(BooleanSupplier condition) {
        // At most 500 rounds, each advancing the looper 10 ms and sleeping 10 ms so the network
        // threads can post their replies: about 5 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the last round; callers decide whether false fails.
        return condition.getAsBoolean();
    }

    protected static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out waiting", idleUntil(condition));
    }

    protected static void waitForToast(String text) {
        // No failure on timeout here; the assert below reports the toast actually shown.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        // It must also be showing, so a dismissed dialog of the same type does not end the wait.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Dismisses the showing dialog of that type and shows it again, as a player who comes back to it.
     */
    protected static void showAgain(Class<? extends Dialog> type) {
        Dialog dialog = waitForDialog(type);
        dialog.dismiss();
        dialog.show();
        // Runs what show() posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the float ball and the menu entry titled title.
     */
    protected void openFromMenu(String title) {
        assertTrue(floatManagerBall().performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            // Titles are CharSequence, hence contentEquals.
            if (title.contentEquals(item.getTitle())) {
                // The item's click goes straight to the menu's listener, then the looper runs what
                // it posted.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * The float ball: the frame around the logo over the game's content.
     */
    protected View floatManagerBall() {
        // Found through its logo, whose parent is the ball.
        return (View) view(game.getWindow().getDecorView(), "iv_user_logo").getParent();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(View root, String idName) {
        // Unchecked cast: the caller's declared type must match the view.
        return (T) root.findViewById(HResources.id(idName));
    }

    protected static void click(View root, String idName) {
        // performClick is false when no click listener ran, so this fails naming the id.
        assertTrue(idName, view(root, idName).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
