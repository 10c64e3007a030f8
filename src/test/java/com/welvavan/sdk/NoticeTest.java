/*
 * Tests the notice dialog, which serves both the float menu's 公告 list and the user centre's system
 * messages. waitForList waits until the adapter holds the given number of rows, because pages come
 * from the standIn server on network threads. row() builds fresh rows, so their read dots reflect
 * the current read marks. Read marks live in SessionStorage, one per notice type, and the
 * new-message flag lives in AccountMgr; the base class resets both before each test.
 */
package com.welvavan.sdk;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.sdk.floatview.HlxNoticeDialog;
import com.welvavan.sdk.floatview.HlxUserDialog;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsText;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.utils.SessionStorage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NoticeTest extends SdkTestBase {

    private HlxNoticeDialog waitForList(int count) {
        HlxNoticeDialog dialog = waitForDialog(HlxNoticeDialog.class);
        ListView list = view(dialog.getWindow().getDecorView(), "list_view");
        // Waits for an exact count, so a wrong page size times out instead of passing.
        waitFor(() -> list.getAdapter().getCount() == count);
        return dialog;
    }

    private static View row(View root, int position) {
        ListView list = view(root, "list_view");
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    @Test
    public void noticeDetailStoresReadMarkOfItsType() {
        openFromMenu("公告");
        // The first page holds 20 notices.
        View root = waitForList(20).getWindow().getDecorView();
        // In notice mode tv_title shows and the centred title is hidden; system-message mode does
        // the opposite.
        assertEquals(View.VISIBLE, view(root, "tv_title").getVisibility());
        assertEquals(View.GONE, view(root, "tv_center_title").getVisibility());
        assertEquals(View.VISIBLE, view(row(root, 0), "iv_dot").getVisibility());

        // Row 3 is notice 19, its time 1765000000000 ms less three days (3 × 86400000 ms).
        click(row(root, 3), "tv_title");
        // Child 1 of the switcher is the detail view; child 0 is the list.
        assertEquals(1, ((ViewSwitcher) view(root, "sw_notice")).getDisplayedChild());
        assertEquals("公告19：服务器维护", text(root, "tv_notice_title"));
        assertEquals(UtilsText.smartTime(1765000000000L - 3 * 86400000L), text(root, "tv_notice_time"));
        assertEquals("亲爱的玩家：服务器将于凌晨2点维护，详情请留意游戏内通知。", text(root, "tv_notice_text"));
        // Opening a global notice stores its id, 297, as the global read mark; the agent mark
        // stays at -1.
        assertEquals(297, SessionStorage.shareInstance().getReadGlobalNotice());
        assertEquals(-1, SessionStorage.shareInstance().getReadAgentNotice());

        click(root, "rl_notice_title");
        assertEquals(0, ((ViewSwitcher) view(root, "sw_notice")).getDisplayedChild());
        // Global notices up to the mark are read; the newer global one and the other types are not.
        assertEquals(View.VISIBLE, view(row(root, 0), "iv_dot").getVisibility());
        assertEquals(View.VISIBLE, view(row(root, 1), "iv_dot").getVisibility());
        assertEquals(View.INVISIBLE, view(row(root, 3), "iv_dot").getVisibility());
        assertEquals(View.INVISIBLE, view(row(root, 6), "iv_dot").getVisibility());
    }

    @Test
    public void secondPageIsAppendedOnScrollToEnd() {
        openFromMenu("公告");
        HlxNoticeDialog dialog = waitForList(20);
        ListView list = view(dialog.getWindow().getDecorView(), "list_view");
        // Selecting the last of the 20 rows counts as reaching the end and requests the next page.
        list.setSelection(19);
        // The second page adds two notices, 22 in all.
        waitFor(() -> list.getAdapter().getCount() == 22);
        // Row 0 is notice 22 and row 21 is notice 1, so the joined pages run from newest to
        // oldest.
        assertEquals("公告22：服务器维护", text(row(dialog.getWindow().getDecorView(), 0), "tv_title"));
        assertEquals("公告1：服务器维护", text(row(dialog.getWindow().getDecorView(), 21), "tv_title"));
        // more is 0 once the last page has arrived.
        assertEquals(0, dialog.getData().more);
    }

    @Test
    public void noNoticesShowsEmptyTip() {
        // Clearing the server's notices makes the first page empty.
        standIn.data().getAsJsonArray("notices").asList().clear();
        openFromMenu("公告");
        View root = waitForDialog(HlxNoticeDialog.class).getWindow().getDecorView();
        waitFor(() -> view(root, "tv_empty_tip").getVisibility() == View.VISIBLE);
        assertEquals("暂无公告", text(root, "tv_empty_tip"));
    }

    @Test
    public void closingNoticesTellsTheGame() {
        List<Integer> heard = new ArrayList<>();
        // A local handler, named game and hiding the field of that name, that records each message
        // 1294 it gets.
        CallbackHandler game = new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = 1294)
            public void onNoticeClosed() {
                heard.add(1294);
            }
        };
        // Registered under SdkEvent; the base class clears all entries before each test, so
        // handlers from earlier tests do not hear it.
        EventNotifyCenter.add(SdkEvent.class, game);
        openFromMenu("公告");
        HlxNoticeDialog dialog = waitForList(20);
        click(dialog.getWindow().getDecorView(), "iv_close");
        assertFalse(dialog.isShowing());
        // Closing with iv_close sends message 1294 once.
        assertEquals(1, heard.size());
    }

    @Test
    public void systemMessagesOpenFromUserCentreAndAreRead() {
        // Set by the startup request for system messages in the base class.
        assertTrue(AccountMgr.getInstance().hasNewSysMsg());
        openFromMenu("个人中心");
        click(waitForDialog(HlxUserDialog.class).getWindow().getDecorView(), "rl_sysmsg");
        HlxNoticeDialog dialog = waitForList(2);
        View root = dialog.getWindow().getDecorView();
        assertFalse(dialog.isNotice());
        assertEquals(View.VISIBLE, view(root, "tv_center_title").getVisibility());
        assertEquals(View.GONE, view(root, "tv_title").getVisibility());
        // Rows opened from the user centre show no unread dot, and opening them clears the
        // new-message flag.
        assertEquals(View.INVISIBLE, view(row(root, 0), "iv_dot").getVisibility());
        assertFalse(AccountMgr.getInstance().hasNewSysMsg());

        // Row 1 is the welcome message, with time 1765200000000 ms.
        click(row(root, 1), "tv_title");
        assertEquals("欢迎来到游戏", text(root, "tv_notice_title"));
        assertEquals(UtilsText.smartTime(1765200000000L), text(root, "tv_notice_time"));
    }
}
