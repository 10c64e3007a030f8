/*
 * Tests the gift dialog opened from the float menu against gift data held by the standIn server:
 * listing, claiming a code, copying it, and the sold-out and empty cases. openGifts waits until
 * the list has rows or the empty tip shows, because the list arrives over the network. row()
 * builds a fresh row from the adapter each time, so a row read after a claim reflects the
 * adapter's updated data. remain() reads the server's own count, which shows whether a claim
 * reached the server.
 */
package com.welvavan.sdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.floatview.GameGiftRedeemCodeDialog;
import com.welvavan.sdk.floatview.HlxGameGiftDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GiftTest extends SdkTestBase {

    private ListView openGifts() {
        openFromMenu("礼包");
        View root = waitForDialog(HlxGameGiftDialog.class).getWindow().getDecorView();
        ListView list = view(root, "list_view");
        // Either outcome ends the wait, so the empty-list test can use the same helper.
        waitFor(() -> list.getAdapter().getCount() > 0 || view(root, "tv_empty_tip").getVisibility() == View.VISIBLE);
        return list;
    }

    private static View row(ListView list, int position) {
        // A null convertView asks the adapter for a new row instead of a recycled one.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private int remain(int index) {
        // Reads the live server data, not the dialog, so it counts only claims the server
        // recorded.
        return standIn.data().getAsJsonArray("gifts").get(index).getAsJsonObject().get("remain").getAsInt();
    }

    @Test
    public void claimGiftShowsCodeOnceAndLowersRemain() {
        ListView list = openGifts();
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        // The count is remaining/total: 5 of 100 left before the claim.
        assertEquals("数量：5/100", text(first, "tv_left_count"));
        assertEquals("领取时间：2026-12-01至2027-01-31", text(first, "tv_continue_time"));
        assertEquals("领取", text(first, "tv_confirm"));
        assertEquals(View.GONE, view(first, "tv_limit_condition").getVisibility());
        View locked = row(list, 1);
        // Row 1 is locked: its button reads 未达标 and the condition line shows what it requires.
        assertEquals("未达标", text(locked, "tv_confirm"));
        assertEquals("VIP2以上可领取", text(locked, "tv_limit_condition"));
        click(locked, "tv_confirm");
        // Tapping a locked gift opens no code dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof GameGiftRedeemCodeDialog);

        click(first, "tv_confirm");
        View codeView = waitForDialog(GameGiftRedeemCodeDialog.class).getWindow().getDecorView();
        String code = text(codeView, "tv_redeem_code");
        // Only the prefix is checked, because the rest of the code comes from the server.
        assertTrue(code, code.startsWith("HLX201-"));
        assertEquals("兑换方式：游戏内设置-兑换码处输入", text(codeView, "tv_redeem_way"));
        // One claim lowers the server count from 5 to 4, and a freshly built row shows 数量：4/100.
        assertEquals(4, remain(0));
        View claimed = row(list, 0);
        assertEquals("已领取", text(claimed, "tv_confirm"));
        assertEquals("数量：4/100", text(claimed, "tv_left_count"));

        click(codeView, "tv_confirm");
        // The code dialog's confirm button dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Tapped again: the code it holds, at once and without asking the server.
        click(claimed, "tv_confirm");
        GameGiftRedeemCodeDialog again = (GameGiftRedeemCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(code, text(again.getWindow().getDecorView(), "tv_redeem_code"));
        // Still 4: the second tap did not claim again.
        assertEquals(4, remain(0));
    }

    @Test
    public void giftsShownAgainStillClaim() {
        ListView list = openGifts();
        // Dismissing and showing the dialog again must not cut it off from the replies to its
        // later requests.
        showAgain(HlxGameGiftDialog.class);
        click(row(list, 0), "tv_confirm");
        waitForDialog(GameGiftRedeemCodeDialog.class);
    }

    @Test
    public void copyPutsCodeOnClipboard() {
        click(row(openGifts(), 0), "tv_confirm");
        View codeView = waitForDialog(GameGiftRedeemCodeDialog.class).getWindow().getDecorView();
        click(codeView, "tv_copy_redeem_code");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(codeView, "tv_redeem_code"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void soldOutGiftAsksNothing() {
        click(row(openGifts(), 2), "tv_confirm");
        // Row 2 has none left: a toast shows and the gift dialog stays the latest dialog.
        assertEquals("没有礼包了,请看一下其他礼包", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HlxGameGiftDialog);
    }

    @Test
    public void noGiftsShowsEmptyTip() {
        // Emptying the server's gift array before opening makes the list reply empty.
        standIn.data().getAsJsonArray("gifts").asList().clear();
        ListView list = openGifts();
        assertEquals(0, list.getAdapter().getCount());
        // The empty tip is a sibling of the list, so it is found from the list's parent.
        assertEquals(View.VISIBLE, view((View) list.getParent(), "tv_empty_tip").getVisibility());
    }
}
