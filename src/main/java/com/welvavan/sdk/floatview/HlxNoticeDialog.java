/*
 * Shows either announcements or system messages in one paged list, with a detail view that
 * replaces the list, chosen by the type given to the constructor. onCreate inflates the views and
 * builds the adapter and endless scroll listener in initListView. When the user scrolls near the
 * end, the listener asks HttpMgr for the next page starting at the stored page's start offset. The
 * reply does not come back into this class by itself: outside code must pass it to setData and
 * then call onLoadComplete. The adapter calls showDetail to flip the ViewSwitcher to the detail
 * child, and the title bar flips it back.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UtilsEndlessListScrollListener;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsText;
import com.welvavan.sdk.login.HttpMgr;

public class HlxNoticeDialog extends Dialog implements NoticeAdapter.NoticeCallback {

    /**
     * Page size for every list request; setData also compares the reply's start against it to spot
     * the first page.
     */
    private final static int PAGE_SIZE = 20;

    /**
     * The only type that fires event 1294 on close and shows the gift title and logo.
     */
    public final static int TYPE_NOTICE = 0;
    public final static int TYPE_SYSMSG = 1;
    private TextView mTvEmptyTip;
    private View mSplitBlock;
    private ListView mListView;
    private Context mContext;
    private NoticeAdapter mNoticeAdapter;
    /**
     * Passed to the adapter when onCreate runs, so setHandler has effect only if called before the
     * first show.
     */
    private Handler mHandler;
    /**
     * Last page received; its start is the offset of the next request and its more tells whether
     * another page exists.
     */
    private NoticeList mData;
    private UtilsEndlessListScrollListener mEndlessListener;
    private ViewSwitcher mSwNotice;
    /**
     * Stays 0 until the window first gains focus.
     */
    private int mWidth;
    private View mRlNoticeTitle;
    private TextView mNoticeTitle;
    private TextView mNoticeTime;
    private TextView mNoticeText;
    private int mType = TYPE_NOTICE;
    private boolean mIsInit = false;

    /**
     * Without a type argument the dialog shows notices, since mType defaults to TYPE_NOTICE.
     */
    public HlxNoticeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public HlxNoticeDialog(Context context, int themeResId,int type) {
        super(context, themeResId);
        this.mContext = context;
        this.mType=type;
    }

    protected HlxNoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public int getWidth(){
        return mWidth;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int hlx_layout_notice = HResources.layout("hlx_layout_notice");
        int tv_empty_tip = HResources.id("tv_empty_tip");
        int split_block = HResources.id("split_block");
        int iv_close = HResources.id("iv_close");
        int list_view = HResources.id("list_view");
        int sw_notice = HResources.id("sw_notice");
        int rl_notice_title = HResources.id("rl_notice_title");
        int tv_notice_title = HResources.id("tv_notice_title");
        int tv_notice_time = HResources.id("tv_notice_time");
        int tv_notice_text = HResources.id("tv_notice_text");
        int tv_title = HResources.id("tv_title");
        int tv_center_title = HResources.id("tv_center_title");
        int iv_gift_logo = HResources.id("iv_gift_logo");

        View view = LayoutInflater.from(mContext).inflate(hlx_layout_notice, null, false);

        mTvEmptyTip = (TextView) view.findViewById(tv_empty_tip);
        mSplitBlock = view.findViewById(split_block);

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Closing the notice dialog posts message 1294 to SdkEvent listeners on the UI
                // thread; the system message type closes silently.
                if (isNotice()) {
                    EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1294);
                }
            }
        };

        View ivClose = view.findViewById(iv_close);
        ivClose.setOnClickListener(closeListener);

        mListView = (ListView) view.findViewById(list_view);
        // Must follow the lookup of mListView, because initListView attaches the adapter and
        // scroll listener to it.
        initListView();

        mSwNotice = (ViewSwitcher) view.findViewById(sw_notice);
        mRlNoticeTitle = view.findViewById(rl_notice_title);
        mNoticeTitle = (TextView) view.findViewById(tv_notice_title);
        mNoticeTime = (TextView) view.findViewById(tv_notice_time);
        mNoticeText = (TextView) view.findViewById(tv_notice_text);

        mRlNoticeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 is the list and child 1 is the detail; refreshing the adapter redraws
                // rows that may have changed while the detail was showing.
                mSwNotice.setDisplayedChild(0);
                mNoticeAdapter.notifyDataSetChanged();
            }
        });

        TextView tv = (TextView) view.findViewById(tv_title);
        ImageView iv = (ImageView) view.findViewById(iv_gift_logo);
        TextView tvCenterTitle = (TextView) view.findViewById(tv_center_title);
        // The system message type hides the left title and gift logo and uses the centered title
        // instead; the notice type does the opposite.
        if (!isNotice()) {
            tv.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            tvCenterTitle.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            tvCenterTitle.setVisibility(View.GONE);
        }

        setContentView(view);

        // Set last, so isInit reports true only after the content view is in place and setData can
        // touch the list.
        mIsInit = true;
    }
    public boolean isInit() {
        return mIsInit;
    }
    private void initListView() {
        mNoticeAdapter = new NoticeAdapter(mContext, mHandler, this, mType);
        mEndlessListener = new UtilsEndlessListScrollListener(mListView);
        mListView.setAdapter(mNoticeAdapter);

        mEndlessListener.setListener(new UtilsEndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Pages are requested from the stored start offset, or from 0 if nothing has been
                // stored yet.
                int start = mData == null ? 0 : mData.start;
                if (isNotice()) {
                    HttpMgr.getInstance().getNoticeList(start, PAGE_SIZE);
                } else {
                    HttpMgr.getInstance().getSysMsgList(start, PAGE_SIZE);
                }
            }

            @Override
            public boolean shouldLoadData() {
                // With no page stored, it reports nothing to load and clears the listener's
                // loading state, so scrolling requests nothing until setData has stored a first
                // page.
                if (mData == null) {
                    mEndlessListener.onLoadComplete();
                    return false;
                }
                // A stored page with more 0 stops further requests; any positive value allows the
                // next one.
                return mData.more > 0;
            }
        });
        mListView.setOnScrollListener(mEndlessListener);
    }

    public NoticeList getData() {
        return mData;
    }

    public void setEmptyTip(String emptyTip) {
        mTvEmptyTip.setVisibility(View.VISIBLE);
        mTvEmptyTip.setText(emptyTip);
    }

    public void hideEmptyTip() {
        mTvEmptyTip.setVisibility(View.GONE);
    }

    /**
     * Must come after onCreate, because mNoticeAdapter and mListView are built there; info must be
     * non-null.
     */
    public void setData(NoticeList info) {
        mData = info;
        mNoticeAdapter.setData(info.list);
        // on the first page, toggle stack-from-bottom to reset the list position
        if (info.start == PAGE_SIZE) {
            // Example: the first request uses start 0, so its reply carries start 20, equal to
            // PAGE_SIZE, and only then is the list position reset; later pages with start 40, 60
            // and so on keep the scroll position.
            if (!mListView.isStackFromBottom()) {
                mListView.setStackFromBottom(true);
            }
            mListView.setStackFromBottom(false);
        }

    }

    public void onLoadComplete() {
        // Called by the code that delivers a page so the endless listener can trigger the next
        // load.
        mEndlessListener.onLoadComplete();
    }

    public void setSplitBlockVisibility(int visible) {
        mSplitBlock.setVisibility(visible);
    }

    public void setGiftData(int giftId) {
        // Forwards a gift id so the adapter can update that entry in the list.
        mNoticeAdapter.refreshGift(giftId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reads the decor view width once the window has focus, when layout has given it a size.
        if (hasFocus && getWindow() != null && getWindow().getDecorView() != null) {
            mWidth = getWindow().getDecorView().getWidth();
        }
    }

    @Override
    public void showDetail(NoticeList.NoticeListBean noticeListBean) {
        mNoticeTitle.setText(noticeListBean.title);
        // Notices show when they were last updated, system messages when they were created, both
        // formatted by UtilsText.smartTime.
        mNoticeTime.setText(isNotice() ? UtilsText.smartTime(noticeListBean.updateTime) : UtilsText.smartTime(noticeListBean.createTime));
        mNoticeText.setText(noticeListBean.content);
        mSwNotice.setDisplayedChild(1);
    }

    public boolean isNotice() {
        return mType == TYPE_NOTICE;
    }
}
