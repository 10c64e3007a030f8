/*
 * A ListView adapter that shows notice titles and passes a tapped item to
 * NoticeCallback.showDetail. In notice mode (mType equal to HlxNoticeDialog.TYPE_NOTICE), each row
 * gets a dot when its id is above the highest id read so far for its category (global, agent or
 * game). setData reloads those three marks from SessionStorage, and a tap moves them forward both
 * there and in the cached fields. In any other mode the dots stay hidden and no read state is
 * touched.
 */
package com.welvavan.sdk.floatview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.NoticeType;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.login.utils.SessionStorage;

import java.util.ArrayList;

/**
 * 公告与新闻公告adapter
 */
public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NoticeList.NoticeListBean> mNoticeList = new ArrayList<>();
    private Handler mHandler;
    private NoticeCallback mCallback;
    private int mType;
    //获取已读消息id
    private long mReadGlobalNoticeId = -1;
    private long mReadAgentNoticeId = -1;
    private long mReadGameNoticeId = -1;

    interface NoticeCallback {
        void showDetail(NoticeList.NoticeListBean noticeListBean);
    }

    public NoticeAdapter(Context context, Handler handler, NoticeCallback callback, int type) {
        mContext = context;
        mHandler = handler;
        mCallback = callback;
        mType = type;
    }

    @Override
    public int getCount() {
        return mNoticeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; rows read beans straight from mNoticeList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int hlx_item_notice = HResources.layout("hlx_item_notice");
            convertView = LayoutInflater.from(mContext).inflate(hlx_item_notice, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NoticeList.NoticeListBean noticeListBean = mNoticeList.get(position);
        viewHolder.tv_title.setText(noticeListBean.title);
        // The listener is set again on each bind because a recycled row may still hold a listener
        // for an earlier bean.
        viewHolder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.showDetail(noticeListBean);
                    // Read state moves forward only when a callback exists. The cached mark
                    // changes, but the dot is redrawn only the next time the row is bound.
                    setRead(noticeListBean);
                }
            }
        });

        if (isNotice()) {
            viewHolder.iv_dot.setVisibility(hasNew(noticeListBean) ? View.VISIBLE : View.INVISIBLE);
        } else {
            viewHolder.iv_dot.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setData(ArrayList<NoticeList.NoticeListBean> list) {
        mNoticeList.clear();
        // The list is copied into the adapter's own list, so later changes to the caller's list do
        // not affect the rows.
        mNoticeList.addAll(list);
        if (isNotice()) {
            mReadGlobalNoticeId = SessionStorage.shareInstance().getReadGlobalNotice();
            mReadAgentNoticeId = SessionStorage.shareInstance().getReadAgentNotice();
            mReadGameNoticeId = SessionStorage.shareInstance().getReadGameNotice();
        }
        notifyDataSetChanged();
    }

    public void refreshGift(int giftId) {
        for (int i = 0; i < mNoticeList.size(); i++) {
            NoticeList.NoticeListBean giftListBean = mNoticeList.get(i);
            if (giftListBean.id == giftId) {
                // Runs once for each item whose id matches giftId, so a repeated id triggers more
                // than one refresh and an absent id triggers none.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Compares the id with the read mark for the bean's category: with a global mark of 5, id 7
     * shows a dot and ids 5 or 3 do not. A type outside the three categories never shows a dot.
     */
    private boolean hasNew(NoticeList.NoticeListBean bean) {
        boolean ret = false;
        if (bean.type == NoticeType.NOTICE_GLOBAL.Value()) {
            ret = bean.id > mReadGlobalNoticeId;
        } else if (bean.type == NoticeType.NOTICE_AGENT.Value()) {
            ret = bean.id > mReadAgentNoticeId;
        } else if (bean.type == NoticeType.NOTICE_GAME.Value()) {
            ret = bean.id > mReadGameNoticeId;
        }
        return ret;
    }

    private void setRead(NoticeList.NoticeListBean bean) {
        if (isNotice()) {
            if (bean.type == NoticeType.NOTICE_GLOBAL.Value()) {
                // Comparing against the stored value, not the cached field, keeps the mark moving
                // only forward: with 9 stored, tapping id 7 leaves 9, so newer items stay read.
                if (bean.id > SessionStorage.shareInstance().getReadGlobalNotice()) {
                    SessionStorage.shareInstance().setReadGlobalNotice(bean.id);
                    mReadGlobalNoticeId = bean.id;
                }
            } else if (bean.type == NoticeType.NOTICE_AGENT.Value()) {
                if (bean.id > SessionStorage.shareInstance().getReadAgentNotice()) {
                    SessionStorage.shareInstance().setReadAgentNotice(bean.id);
                    mReadAgentNoticeId = bean.id;
                }
            } else if (bean.type == NoticeType.NOTICE_GAME.Value()) {
                if (bean.id > SessionStorage.shareInstance().getReadGameNotice()) {
                    SessionStorage.shareInstance().setReadGameNotice(bean.id);
                    mReadGameNoticeId = bean.id;
                }
            }
        }
    }

    private boolean isNotice() {
        return mType == HlxNoticeDialog.TYPE_NOTICE;
    }

    /**
     * Holds the two looked-up child views on the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        View rootView;
        TextView tv_title;
        ImageView iv_dot;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            int tv_title = HResources.id("tv_title");
            int iv_dot = HResources.id("iv_dot");
            this.tv_title = (TextView) rootView.findViewById(tv_title);
            this.iv_dot = (ImageView) rootView.findViewById(iv_dot);
        }
    }
}
