/*
 * Shows a dialog listing discount coupons, starting from a given DiscountCouponResp and loading
 * further pages as the user scrolls. onCreate inflates the layout, wires the back button and the
 * endless scroll listener, then binds the adapter and sets the empty tip from the first count.
 * When the scroll listener asks for data, a page request goes out tagged with mUniqueTag. The
 * callback registered in onStart accepts only replies with that tag, merges them into the shared
 * mDiscountCouponResp and refreshes the adapter. The adapter reads mDiscountCouponResp directly,
 * so merged pages appear after notifyDataSetChanged.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.UtilsEndlessListScrollListener;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.data.CouponInfo;
import com.welvavan.sdk.login.data.DiscountCouponResp;

/**
 * 我的优惠券
 */

public class DiscountCouponDialog extends Dialog {
    /**
     * app 上下文
     */
    private Context mContext;
    /**
     * 页面标志
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());
    /**
     * 返回按钮
     */
    private ImageView mIvBack;
    /**
     * 没有优惠券提示
     */
    private TextView mTvCouponEmptyTip;
    /**
     * 优惠券列表
     */
    private ListView mLvCouponList;
    /**
     * 分页辅助类
     */
    private UtilsEndlessListScrollListener mEndlessListener;
    /**
     * 优惠券列表数据
     */
    private DiscountCouponResp mDiscountCouponResp;

    /**
     * The event callback is registered each time the dialog shows and removed in onDetachedFromWindow.
     * The resp argument must be non-null, because the adapter reads its couponList.
     */
    public DiscountCouponDialog(@NonNull Context context, int themeResId, @NonNull DiscountCouponResp resp) {
        super(context, themeResId);
        init(context, resp);
    }

    public DiscountCouponDialog(@NonNull Context context, @NonNull DiscountCouponResp resp) {
        // The theme is looked up by name through HResources, so the HLX_Dialog style must exist in
        // the host app's resources.
        this(context, HResources.style("HLX_Dialog"), resp);
    }

    private void init(Context context, DiscountCouponResp resp) {
        mContext = context;
        mDiscountCouponResp = resp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = HResources.layout("hlx_layout_my_discount_coupon");
        View dialogView = LayoutInflater.from(mContext).inflate(resId, null, false);
        // initViews must run before initListener and initLocalOperation, because both use the
        // views and the scroll helper that it creates.
        initViews(dialogView);
        initListener();
        initLocalOperation();
        setContentView(dialogView);
    }

    private void initViews(View dialogView) {
        int backId = HResources.id("back");
        int tvCouponId = HResources.id("tv_coupon_empty_tip");
        int lvCouponId = HResources.id("lv_coupon_list");

        mIvBack = (ImageView) dialogView.findViewById(backId);
        mTvCouponEmptyTip = (TextView) dialogView.findViewById(tvCouponId);
        mLvCouponList = (ListView) dialogView.findViewById(lvCouponId);
        // The helper only takes effect once initListener installs it as the list's scroll
        // listener.
        mEndlessListener = new UtilsEndlessListScrollListener(mLvCouponList);
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mEndlessListener.setListener(new UtilsEndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                boolean shouldLoad = false;

                // With no response held, the load is marked complete so the helper is not left
                // waiting, and false is returned. Otherwise paging continues only while more is
                // positive: a reply with more 0 stops all further requests.
                if (null == mDiscountCouponResp) {
                    mEndlessListener.onLoadComplete();
                } else if (mDiscountCouponResp.more > 0) {
                    shouldLoad = true;
                }

                return shouldLoad;
            }

            @Override
            public void onLoadData() {
                // Requests 20 coupons from the offset stored in start. The reply comes back as
                // message 1302, carrying mUniqueTag, to mLoginCallback.
                AccountMgr.getInstance().requestMyDiscountCouponList(mUniqueTag, mDiscountCouponResp.start, 20);
            }
        });
        mLvCouponList.setOnScrollListener(mEndlessListener);
    }

    private void initLocalOperation() {
        /**
         * 点击外部不能取消
         */
        setCanceledOnTouchOutside(false);
        // The empty tip is decided once, from the first response. Later page loads do not change
        // its visibility.
        mLvCouponList.setAdapter(mDiscountCouponAdapter);
        if (0 == mDiscountCouponAdapter.getCount()) {
            mTvCouponEmptyTip.setVisibility(View.VISIBLE);
        } else {
            mTvCouponEmptyTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventNotifyCenter.remove(mLoginCallback);
    }

    private BaseAdapter mDiscountCouponAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // The count follows whichever list mDiscountCouponResp holds now, so replacing the
            // response in the callback changes what the list shows.
            return UtilsFunction.size(mDiscountCouponResp.couponList);
        }

        @Override
        public Object getItem(int position) {
            return mDiscountCouponResp.couponList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated only when no recycled view is passed in. Its holder is kept in the
            // view tag, so later binds skip the findViewById lookups.
            if (null == convertView) {
                vh = new ViewHolder();

                int layoutResId = HResources.layout("hlx_item_my_discount_coupon");
                convertView = LayoutInflater.from(mContext).inflate(layoutResId, null);

                int splitId = HResources.id("first_item_split");
                int tvDecreaseId = HResources.id("tv_decrease");
                int tvLimitId = HResources.id("tv_limit");
                int tvTitleId = HResources.id("tv_title");
                int tvDetailId = HResources.id("tv_detail");
                vh.firstItemSplit = convertView.findViewById(splitId);
                vh.tvDecrease = (TextView) convertView.findViewById(tvDecreaseId);
                vh.tvLimit = (TextView) convertView.findViewById(tvLimitId);
                vh.tvTitle = (TextView) convertView.findViewById(tvTitleId);
                vh.tvDetail = (TextView) convertView.findViewById(tvDetailId);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Both branches set visibility, because a recycled row may come from position 0 and
            // would otherwise keep its divider.
            if (position == 0) {
                vh.firstItemSplit.setVisibility(View.VISIBLE);
            } else {
                vh.firstItemSplit.setVisibility(View.GONE);
            }

            CouponInfo info = mDiscountCouponResp.couponList.get(position);
            vh.tvDecrease.setText(String.valueOf(info.decrease));
            // Builds the threshold label from doorsill; for example, doorsill 100 gives "满100可用".
            vh.tvLimit.setText("满" + info.doorsill + "可用");
            vh.tvTitle.setText(info.title);
            vh.tvDetail.setText(info.detail);

            return convertView;
        }

        class ViewHolder {
            View firstItemSplit;
            TextView tvDecrease;
            TextView tvLimit;
            TextView tvTitle;
            TextView tvDetail;
        }
    };

    private CallbackHandler mLoginCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1302)
        public void onRecvMyDiscountCouponList(String requestTag, int startPos, boolean succ, final DiscountCouponResp resp) {
            // Every open coupon dialog receives message 1302, so replies whose tag belongs to
            // another instance are dropped here.
            if (!mUniqueTag.equals(requestTag)) {
                return;
            }

            // The load is marked complete before checking success, so the helper can ask again
            // after a failed request too.
            mEndlessListener.onLoadComplete();
            if (succ) {
                // A non-zero startPos means a later page: its coupons are appended, and start and
                // more are copied so the next request continues from the new offset. For example,
                // a reply with start 40 and more 1 leads to a request from 40. A startPos of 0
                // replaces the whole response.
                if (0 != startPos) {
                    mDiscountCouponResp.couponList.addAll(resp.couponList);
                    mDiscountCouponResp.start = resp.start;
                    mDiscountCouponResp.more = resp.more;
                } else {
                    mDiscountCouponResp = resp;
                }
                mDiscountCouponAdapter.notifyDataSetChanged();
            } else {
                // On failure, the server's msg is shown when it is non-empty; otherwise this
                // default text is toasted.
                String msg = "网络请求失败，请重试";
                if (null != resp && !UtilsFunction.empty(resp.msg)) {
                    msg = resp.msg;
                }
                UIHelper.toast(mContext, msg);
            }
        }
    };

}
