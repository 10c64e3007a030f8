/*
 * Tests the user centre dialog and the screens it opens: profile, the password and identity
 * entries, the VIP privilege pager, my coupons and coupons to acquire. openUserCentre waits for
 * the nick to fill, because the profile comes from the standIn server. Tokens such as expired and
 * token-hlx-newbie switch which account the server answers for. Each coupon helper opens the user
 * centre first and waits for its dialog. dialogsShownAgainStillGetReplies chains these helpers to
 * check that dialogs shown a second time still get replies.
 */
package com.welvavan.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.welvavan.sdk.floatview.DiscountCouponDialog;
import com.welvavan.sdk.floatview.HlxUserDialog;
import com.welvavan.sdk.floatview.PersonPrivilegeDialog;
import com.welvavan.sdk.floatview.coupon.AcquireCouponDialog;
import com.welvavan.sdk.framework.base.widget.image.RoundImageView;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.data.CouponInfo;
import com.welvavan.sdk.login.data.DiscountCouponResp;
import com.welvavan.sdk.login.ui.ChangePwdActivity;
import com.welvavan.sdk.login.ui.RootActivity;
import com.welvavan.sdk.login.ui.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends SdkTestBase {

    private View openUserCentre() {
        openFromMenu("个人中心");
        HlxUserDialog dialog = waitForDialog(HlxUserDialog.class);
        View root = dialog.getWindow().getDecorView();
        // An empty nick means the profile reply has not arrived, and every later assertion depends
        // on it.
        waitFor(() -> !text(root, "tv_nick").isEmpty());
        return root;
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userCentreShowsProfileAndRoundAvatar() {
        View root = openUserCentre();
        assertEquals("葫芦娃", text(root, "tv_nick"));
        assertEquals("320", text(root, "tv_growth_value"));
        assertEquals("LV2", text(root, "tv_vip_level"));
        assertEquals("已绑定", text(root, "tv_bind"));
        // The phone is already bound, so the bind entry is disabled; identity is not verified, so
        // its entry stays enabled.
        assertFalse(view(root, "tv_bind").isEnabled());
        assertEquals("实名认证", text(root, "tv_identify"));
        assertTrue(view(root, "tv_identify").isEnabled());
        assertEquals(View.VISIBLE, view(root, "iv_dot").getVisibility());
        assertEquals(View.VISIBLE, view(root, "iv_hide_logo_dot").getVisibility());

        RoundImageView avatar = view(root, "iv_avatar");
        // Until the image arrives, NetworkImageView holds an empty BitmapDrawable.
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
        // The background is cleared so that only the drawn image and its clipping set the pixels.
        avatar.setBackground(null);
        Bitmap picture = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(picture));
        // A transparent corner shows the image is clipped round, while the centre keeps the
        // image's colour 3F7FD9.
        assertEquals(Color.TRANSPARENT, picture.getPixel(0, 0));
        assertEquals(Color.rgb(0x3F, 0x7F, 0xD9), picture.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    }

    @Test
    public void failedProfileShowsServerMessage() {
        // An expired token makes the profile request fail, and the server's message appears as a
        // toast.
        Session.sharedSession().setToken("expired");
        openFromMenu("个人中心");
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void findPasswordNeedsBoundPhone() {
        // This account has no bound phone.
        Session.sharedSession().setToken("token-hlx-newbie");
        View root = openUserCentre();
        assertEquals("绑定手机", text(root, "tv_bind"));
        click(root, "tv_find_password");
        assertEquals("绑定手机后才能找回密码", ShadowToast.getTextOfLatestToast());
        // No screen was started.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void entriesStartAccountScreens() {
        click(openUserCentre(), "tv_change_password");
        // The change-password entry starts ChangePwdActivity directly.
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        click(openUserCentre(), "tv_identify");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), web.getComponent().getClassName());
        // The identity entry starts RootActivity hosting the fragment named by the fragment extra.
        assertEquals(WebFragment.class.getName(), web.getStringExtra("fragment"));
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, web).setup().get();
        WebView webView = view(activity.getWindow().getDecorView(), "webview");
        // The page URL is built from the server URL and the session token.
        assertEquals(standIn.url() + "/page/identify?token=" + TOKEN, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void privilegeStepsThroughLevelsAndStopsAtEnds() {
        click(openUserCentre(), "tv_privilege");
        View root = waitForDialog(PersonPrivilegeDialog.class).getWindow().getDecorView();
        // The player starts at V2 with growth 320, and the V2 rights grid holds 3 entries.
        assertEquals("V2", text(root, "tv_vip_level"));
        assertEquals("320", text(root, "tv_growth_value"));
        assertEquals("V2特权", text(root, "tv_vip_rights"));
        assertEquals(3, ((GridView) view(root, "gv_rights_list")).getAdapter().getCount());
        // Three taps from V2 would pass V0; the pager stops at V0, which has one right.
        for (int i = 0; i < 3; i++) {
            click(root, "rly_previous");
        }
        assertEquals("V0特权", text(root, "tv_vip_rights"));
        assertEquals(1, ((GridView) view(root, "gv_rights_list")).getAdapter().getCount());
        // Four taps from V0 would reach V4; it stops at V3, the top level here.
        for (int i = 0; i < 4; i++) {
            click(root, "rly_next");
        }
        assertEquals("V3特权", text(root, "tv_vip_rights"));
    }

    private View openMyCoupons() {
        click(openUserCentre(), "tv_discount_coupon");
        return waitForDialog(DiscountCouponDialog.class).getWindow().getDecorView();
    }

    @Test
    public void myCouponsPageOnScrollToEnd() {
        View root = openMyCoupons();
        ListView list = view(root, "lv_coupon_list");
        // The first page holds 20 coupons.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.GONE, view(root, "tv_coupon_empty_tip").getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        // A coupon shows its decrease, its threshold as 满100可用, and its title.
        assertEquals("10", text(row, "tv_decrease"));
        assertEquals("满100可用", text(row, "tv_limit"));
        assertEquals("满100减10", text(row, "tv_title"));

        // Selecting the last row loads the next page of 3 more, 23 in all.
        list.setSelection(19);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // Reaching the end again after the last page leaves the count at 23.
        list.setSelection(22);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, list.getAdapter().getCount());
    }

    /**
     * A dialog dismissed and shown again still gets the replies to what it asks.
     */
    @Test
    public void dialogsShownAgainStillGetReplies() {
        View user = openUserCentre();
        // Shown again before the tap, so the privilege dialog opens from a dialog that was
        // dismissed once.
        showAgain(HlxUserDialog.class);
        click(user, "tv_privilege");
        waitForDialog(PersonPrivilegeDialog.class);

        ListView mine = view(openMyCoupons(), "lv_coupon_list");
        showAgain(DiscountCouponDialog.class);
        // The next page must still arrive after the coupon dialog was shown again.
        mine.setSelection(19);
        waitFor(() -> mine.getAdapter().getCount() == 23);

        View acquire = openAcquireCoupons();
        showAgain(AcquireCouponDialog.class);
        ListView list = view(acquire, "list_view");
        // Selects the first coupon so the acquire button has something to send.
        click(list.getAdapter().getView(0, null, list), "iv_select_coupon");
        click(acquire, "tv_acquire_coupon");
        waitForToast("领取成功，可在我的优惠券中查看");
    }

    @Test
    public void noCouponsShowsEmptyTip() {
        // This account has no coupons, so the empty tip shows.
        Session.sharedSession().setToken("token-hlx-newbie");
        assertEquals(View.VISIBLE, view(openMyCoupons(), "tv_coupon_empty_tip").getVisibility());
    }

    @Test
    public void discountCouponRespSurvivesParcel() {
        // Built by hand and read back from a Parcel, with no server involved.
        DiscountCouponResp resp = new DiscountCouponResp();
        resp.status = 1;
        resp.msg = "ok";
        resp.start = 20;
        resp.more = 3;
        CouponInfo info = new CouponInfo();
        info.decrease = 10;
        info.doorsill = 100;
        info.title = "满100减10";
        info.detail = "全部游戏可用";
        resp.couponList.add(info);
        Parcel parcel = Parcel.obtain();
        resp.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        DiscountCouponResp copy = DiscountCouponResp.CREATOR.createFromParcel(parcel);
        // status 1 reads back as success through isSucc.
        assertTrue(copy.isSucc());
        assertEquals("ok", copy.msg);
        assertEquals(20, copy.start);
        assertEquals(3, copy.more);
        // The nested CouponInfo list survives too, with its doorsill and detail.
        assertEquals(100, copy.couponList.get(0).doorsill);
        assertEquals("全部游戏可用", copy.couponList.get(0).detail);
    }

    private View openAcquireCoupons() {
        click(openUserCentre(), "tv_acquire_coupon");
        View root = waitForDialog(AcquireCouponDialog.class).getWindow().getDecorView();
        // Either rows or the empty tip ends the wait; with every coupon acquired, only the tip
        // appears.
        waitFor(() -> ((ListView) view(root, "list_view")).getAdapter().getCount() > 0
                || view(root, "tv_empty_tip").getVisibility() == View.VISIBLE);
        return root;
    }

    @Test
    public void acquiredCouponMovesToMyCoupons() {
        View root = openAcquireCoupons();
        ListView list = view(root, "list_view");
        assertEquals(3, list.getAdapter().getCount());
        TextView acquire = view(root, "tv_acquire_coupon");
        // Grey while nothing is selected.
        assertEquals(Color.parseColor("#969696"), acquire.getCurrentTextColor());

        View locked = list.getAdapter().getView(2, null, list);
        // Row 2 needs VIP3 or above, so it cannot be selected and shows the requirement instead.
        assertEquals(View.INVISIBLE, view(locked, "iv_select_coupon").getVisibility());
        assertEquals("VIP3及以上可领取", text(locked, "tv_detail"));

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新人礼券", text(first, "tv_title"));
        click(first, "iv_select_coupon");
        // Selecting a coupon turns the acquire button green.
        assertEquals(Color.parseColor("#19D469"), acquire.getCurrentTextColor());
        click(root, "tv_acquire_coupon");
        waitForToast("领取成功，可在我的优惠券中查看");
        // The acquired coupon leaves the list, 3 rows down to 2, and with nothing selected the
        // button is grey again.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Color.parseColor("#969696"), acquire.getCurrentTextColor());

        ListView mine = view(openMyCoupons(), "lv_coupon_list");
        // The acquired coupon now heads my coupons.
        assertEquals("新人礼券", text(mine.getAdapter().getView(0, null, mine), "tv_title"));
    }

    @Test
    public void nothingToAcquireShowsEmptyTip() {
        // Marking ids 101, 102 and 103 as acquired in the server data leaves nothing to acquire.
        JsonArray acquired = standIn.account(TOKEN).getAsJsonArray("acquired");
        acquired.add(101);
        acquired.add(102);
        acquired.add(103);
        View root = openAcquireCoupons();
        assertEquals(View.VISIBLE, view(root, "tv_empty_tip").getVisibility());
        // With nothing to acquire, the acquire button is hidden.
        assertEquals(View.GONE, view(root, "tv_acquire_coupon").getVisibility());
    }
}
