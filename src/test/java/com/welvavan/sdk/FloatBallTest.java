/*
 * Checks the float ball over the game: its red dot, hiding the ball, and bringing it back by
 * shaking. dot() and openUserCentre() both work on the float manager the base class shows. shake()
 * pushes one accelerometer reading to every listener registered with the SensorManager, which is
 * how the hidden ball is asked to return.
 */
package com.welvavan.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckBox;

import com.welvavan.sdk.floatview.HlxNoticeDialog;
import com.welvavan.sdk.floatview.HlxUserDialog;
import com.welvavan.sdk.framework.base.widget.dialog.standard.TypeDialogSecondary;
import com.welvavan.sdk.login.AccountMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatBallTest extends SdkTestBase {

    private View dot() {
        // The dot is looked up inside the ball's frame, not in the whole window.
        return view(floatManagerBall(), "iv_dot");
    }

    private View openUserCentre() {
        openFromMenu("个人中心");
        return waitForDialog(HlxUserDialog.class).getWindow().getDecorView();
    }

    /**
     * Each call delivers one reading of x, y and z acceleration in m/s²; getDefaultSensor finds
     * the sensor only if it was added to the manager first.
     */
    private void shake(float[] acceleration) {
        SensorManager manager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(acceleration).build());
    }

    @Test
    public void dotFollowsNewSystemMessagesAndHideLogoChoice() {
        // At start the seed data has unread system messages, so the dot shows.
        assertEquals(View.VISIBLE, dot().getVisibility());
        // Reading the system messages leaves the unseen hide-logo entry.
        click(openUserCentre(), "rl_sysmsg");
        waitForDialog(HlxNoticeDialog.class);
        waitFor(() -> !AccountMgr.getInstance().hasNewSysMsg());
        // The dot stays: the system messages are read, but the hide-logo entry is still unseen.
        assertEquals(View.VISIBLE, dot().getVisibility());

        View userCentre = openUserCentre();
        // In the user centre, the system-messages dot is INVISIBLE now that they are read.
        assertEquals(View.INVISIBLE, view(userCentre, "iv_dot").getVisibility());
        click(userCentre, "tv_hlx_hide_logo");
        // Once the hide-logo entry is seen, nothing unseen is left and the ball's dot is GONE.
        assertEquals(View.GONE, dot().getVisibility());
        assertEquals(View.GONE, view(userCentre, "iv_hide_logo_dot").getVisibility());
    }

    @Test
    public void hiddenBallComesBackOnShake() {
        SensorManager manager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer, the manager has nothing for the float manager to listen to.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        click(openUserCentre(), "tv_hlx_hide_logo");
        TypeDialogSecondary choice = waitForDialog(TypeDialogSecondary.class);
        View root = choice.getWindow().getDecorView();
        ((CheckBox) view(root, "cb_additional_choice")).setChecked(true);
        click(root, "tv_left_choice");
        assertEquals("浮球隐藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, floatManagerBall().getVisibility());

        // At rest there is only gravity on z, and the ball stays hidden.
        shake(new float[]{0f, 0f, SensorManager.GRAVITY_EARTH});
        assertEquals(View.GONE, floatManagerBall().getVisibility());
        // A jolt of 25 and 12 m/s² on x and y brings the ball back.
        shake(new float[]{25f, 12f, SensorManager.GRAVITY_EARTH});
        assertEquals(View.VISIBLE, floatManagerBall().getVisibility());

        // "不再提示" was ticked: the next tap hides at once.
        View userCentre = openUserCentre();
        click(userCentre, "tv_hlx_hide_logo");
        // No confirmation dialog this time, because the box was ticked.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TypeDialogSecondary);
        assertEquals(View.GONE, floatManagerBall().getVisibility());
        // After hiding again, the float manager is still registered for sensor events.
        assertTrue(shadowOf(manager).hasListener(floatManager));
    }
}
