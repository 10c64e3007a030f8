/*
 * Drives the example from start to finish under Robolectric. It starts SdkStandIn from the stubs
 * directory and fills SdkConfig and Session before the activity is built, because pay() reads the
 * server URL and SdkHttp reads the token. It then renders the first screen to a PNG, clicks the
 * second role's row and renders the newest dialog. findList, settle and save are its helpers, and
 * the server is stopped at the end.
 */
package com.example.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.login.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stub.SdkStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric, the host here: starts the stand-in server, sets what a
 * game sets at start, signs in as sign-in would, and shows the game activity. It saves pictures of
 * what the player sees to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {

    @Test
    public void run() throws IOException {
        // Started first because its url() becomes the base for every later request and for the pay
        // address.
        SdkStandIn server = SdkStandIn.start(new File("stubs"));
        SdkConfig.getInstance().setServerUrl(server.url());
        SdkConfig.getInstance().setApkId("10086");
        SdkConfig.getInstance().setOriention(SdkConfig.Oriention.ORIENTATION_PORTRAIT);
        // SdkHttp.get appends this token to every request, so setting it here takes the place of a
        // real sign-in.
        Session.sharedSession().setToken("token-hlx-player");

        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before they are drawn.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Lets work posted to the main looper run before the picture is taken.
        settle();
        save(game.getWindow().getDecorView(), "example-game.png");
        System.out.println("The game's screen, its role list and the SDK's float ball: target/example-game.png");

        ListView roles = findList(game.getWindow().getDecorView());
        // Clicks the view the adapter builds for index 1, the second entry of ROLES. No item-click
        // listener is set on the ListView, so only the row view's own click handling is exercised.
        roles.getAdapter().getView(1, null, roles).performClick();
        settle();
        // getLatestDialog is null when no dialog was shown, and this line would then throw.
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "example-pay.png");
        System.out.println("Role " + GameActivity.ROLES.get(1).getRole_name() + " chosen, the pay page over it: target/example-pay.png");
        server.stop();
    }

    /**
     * Searches depth-first and returns the first ListView found in child order, or null when the
     * tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs 50 rounds of 20 ms, moving the main looper's clock 1000 ms in total. idleFor only moves
     * simulated time, so the real sleep gives background threads, such as the request queue's
     * workers, time to finish.
     */
    private static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller, and the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void save(View view, String name) throws IOException {
        // Uses the view's laid-out size; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        // The target directory must already exist, since FileOutputStream does not create it. PNG
        // is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
