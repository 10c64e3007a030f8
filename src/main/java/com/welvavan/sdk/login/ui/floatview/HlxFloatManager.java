/*
 * Adds a hidden ball view to the activity's content frame and registers for SdkEvent messages. It
 * also asks for the first page of system messages so the dot can reflect new ones. Tapping the
 * ball builds a popup menu whose item ids are indices into MENU, and open turns each index into a
 * dialog or page. Notice and system-message pages arrive as events 1310 and 1311 and go to the one
 * notice dialog opened last; that field is the state shared by open, the event handler and
 * onNoticePage. Once armed by registerSensorOpenFloatView, a shake shows the ball and disarms the
 * sensor.
 */
package com.welvavan.sdk.login.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.floatview.HlxCustomerDialog;
import com.welvavan.sdk.floatview.HlxGameGiftDialog;
import com.welvavan.sdk.floatview.HlxNoticeDialog;
import com.welvavan.sdk.floatview.HlxRebateDialog;
import com.welvavan.sdk.floatview.HlxUserDialog;
import com.welvavan.sdk.floatview.NoticeList;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.login.utils.SessionStorage;

/**
 * The SDK's start: a game creates it over its activity once the player is signed in. It puts a
 * float ball over the activity's content, whose menu opens the SDK's screens.
 */
public class HlxFloatManager implements SensorEventListener {

    /**
     * Every list request here asks for this many rows starting at 0.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * A shake: the acceleration reaches this many times gravity.
     */
    private static final float SHAKE_G_FORCE = 2.5f;
    /**
     * The position in this array is the menu item id that open branches on: 0 user centre, 1
     * gifts, 2 notices, 3 customer service, and any other index the rebate page.
     */
    private static final String[] MENU = {"个人中心", "礼包", "公告", "客服", "返利"};

    private final Activity mActivity;
    private final View mFloatView;
    private final View mDot;
    private final SensorManager mSensorManager;
    private HlxNoticeDialog mNoticeDialog;

    public HlxFloatManager(Activity activity) {
        // HResources is set up before anything below looks up a layout, id or style through it.
        HResources.init(activity);
        mActivity = activity;
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The view is inflated without a parent, so its layout params come only from the addView
        // call below.
        mFloatView = LayoutInflater.from(activity).inflate(HResources.layout("hlx_logo_left"), null);
        mDot = mFloatView.findViewById(HResources.id("iv_dot"));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        // The ball starts hidden; the game must call show() to reveal it.
        mFloatView.setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // START | CENTER_VERTICAL pins the ball to the middle of the screen's leading edge, in the
        // activity's content frame.
        content.addView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // The handler is registered before the request below, so the 1311 reply is not missed.
        EventNotifyCenter.add(SdkEvent.class, mSdkCallback);
        // The first page of system messages tells whether one is new, for the dot.
        HttpMgr.getInstance().getSysMsgList(0, PAGE_SIZE);
        // Until the 1311 reply arrives, the dot reflects what AccountMgr and SessionStorage
        // already hold; the handler refreshes it again then.
        refreshDotStatus();
    }

    public void show() {
        mFloatView.setVisibility(View.VISIBLE);
        // The dot is refreshed on every show because messages may have been read, or the hide-logo
        // entry seen, while the ball was hidden.
        refreshDotStatus();
    }

    public void hide() {
        mFloatView.setVisibility(View.GONE);
    }

    /**
     * The dot shows while a system message is new or the hide-logo entry is unseen.
     */
    public void refreshDotStatus() {
        // For example, with no new system message, the dot still shows on a fresh install, because
        // isKnowHideLogoChoice reads false until it is set.
        boolean tip = AccountMgr.getInstance().hasNewSysMsg() || !SessionStorage.shareInstance().isKnowHideLogoChoice();
        mDot.setVisibility(tip ? View.VISIBLE : View.GONE);
    }

    /**
     * A shake of the phone shows the ball again.
     */
    public void registerSensorOpenFloatView() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the magnitude is about 9.81, so gForce is about 1.0. A shake needs a magnitude
        // of at least 2.5 × 9.80665 ≈ 24.5 m/s².
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce >= SHAKE_G_FORCE) {
            // The listener unregisters itself on the first shake, so each shake-to-show needs a
            // new registerSensorOpenFloatView call.
            mSensorManager.unregisterListener(this);
            show();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void showMenu() {
        // A new menu is built on every tap, anchored to the ball.
        PopupMenu menu = new PopupMenu(mActivity, mFloatView);
        for (int i = 0; i < MENU.length; i++) {
            // Group 0, with both the id and the order set to i, so item.getItemId() gives back the
            // MENU index.
            menu.getMenu().add(0, i, i, MENU[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                open(item.getItemId());
                return true;
            }
        });
        menu.show();
    }

    private void open(int item) {
        String server = SdkConfig.getInstance().getServerUrl();
        int style = HResources.style("HLX_Dialog");
        if (item == 0) {
            new HlxUserDialog(mActivity, this).show();
        } else if (item == 1) {
            new HlxGameGiftDialog(mActivity).show();
        } else if (item == 2) {
            // The dialog is opened before the request, because onNoticePage drops any page that
            // arrives when no open dialog of that type exists.
            showNoticeDialog(HlxNoticeDialog.TYPE_NOTICE);
            HttpMgr.getInstance().getNoticeList(0, PAGE_SIZE);
        } else if (item == 3) {
            HlxCustomerDialog dialog = new HlxCustomerDialog(mActivity, style);
            dialog.show();
            dialog.loadUrl(server + "/page/customer");
        } else {
            HlxRebateDialog dialog = new HlxRebateDialog(mActivity, style);
            dialog.show();
            if (dialog.isInit()) {
                dialog.loadUrl(server + "/page/rebate");
            }
        }
    }

    private void showNoticeDialog(int type) {
        // Replacing the field means an older notice dialog no longer receives pages, even if it is
        // still showing.
        mNoticeDialog = new HlxNoticeDialog(mActivity, HResources.style("HLX_Dialog"), type);
        mNoticeDialog.show();
    }

    /**
     * Hands a page of notices or system messages to the open dialog of that type; a later page is
     * joined to the ones it shows.
     */
    private void onNoticePage(boolean notice, int start, NoticeList data) {
        HlxNoticeDialog dialog = mNoticeDialog;
        // A page is dropped when the dialog was closed or shows the other kind. For example, the
        // constructor's system-message page is ignored here while the notice dialog is open.
        if (dialog == null || !dialog.isShowing() || dialog.isNotice() != notice) {
            return;
        }
        // Loading is ended before the reply is checked, so a failed request also stops the
        // dialog's loading state.
        dialog.onLoadComplete();
        if (data == null || !data.isSucc()) {
            UIHelper.toast(mActivity, data != null ? data.msg : "网络出错了，请重试");
            return;
        }
        // A later page is appended to the rows already shown. For example, start=20 with 20 rows
        // shown gives those 20 plus the new ones. start=0 replaces the list instead.
        if (start > 0 && dialog.getData() != null) {
            dialog.getData().list.addAll(data.list);
            // The reply's list is pointed at the merged list so that setData receives every row,
            // not just the new page.
            data.list = dialog.getData().list;
        }
        dialog.setData(data);
        // The empty check runs after the merge, so an empty later page keeps the earlier rows and
        // shows no tip.
        if (data.list.isEmpty()) {
            dialog.setEmptyTip(notice ? "暂无公告" : "暂无消息");
        } else {
            dialog.hideEmptyTip();
        }
    }

    private CallbackHandler mSdkCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1296)
        public void onOpenSysMsg() {
            // The system-message dialog is opened before its first page is requested, for the same
            // reason as the notice dialog in open.
            showNoticeDialog(HlxNoticeDialog.TYPE_SYSMSG);
            HttpMgr.getInstance().getSysMsgList(0, PAGE_SIZE);
        }

        @EventNotifyCenter.MessageHandler(message = 1310)
        public void onNoticeList(int start, NoticeList data) {
            onNoticePage(true, start, data);
        }

        @EventNotifyCenter.MessageHandler(message = 1311)
        public void onSysMsgList(int start, NoticeList data) {
            if (data != null && data.isSucc()) {
                // This runs whether or not a dialog is open, so the constructor's background
                // request also passes its ids to AccountMgr.
                for (NoticeList.NoticeListBean bean : data.list) {
                    AccountMgr.getInstance().knowSysMsg(bean.id);
                }
            }
            onNoticePage(false, start, data);
            // readSysMsg is called only while a system-message dialog is showing, that is, only
            // when the player can see the messages.
            if (mNoticeDialog != null && mNoticeDialog.isShowing() && !mNoticeDialog.isNotice()) {
                AccountMgr.getInstance().readSysMsg();
            }
            // The dot is refreshed last, after both AccountMgr calls have run.
            refreshDotStatus();
        }
    };
}
