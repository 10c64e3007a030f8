/*
 * Dialog that lists coupons the user can claim and claims the selected one. Construction builds
 * the views, attaches an AcquireCouponAdapter and requests the list through HttpMgr, tagged with
 * mUniqueTag. Replies come through EventNotifyCenter to mSdkCallback, which drops any reply
 * carrying another tag. A list reply fills the adapter and shows either the empty tip or the
 * divider and claim button. The claim button sends the selected id, and a matching success reply
 * clears the selection and removes that coupon. The callback is added in onStart and removed in
 * onDetachedFromWindow.
 */
package com.welvavan.sdk.floatview.coupon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.data.coupon.PayCouponList;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.module.SimpleBaseInfo;

public class AcquireCouponDialog extends Dialog {
	private Context mContext;
	private ListView mLvCouponList;
	private TextView mTvCouponEmptyTip;
	private TextView mTvCouponAcquire;
	private View mSplitBottom;
	private AcquireCouponAdapter mAdapter;
	/**
	 * The dialog's copy of the selection, set through the adapter listener; 0L means none is
	 * selected.
	 */
	private long mCurrentSelectedCouponId = 0L;
	/**
	 * Tag from the creation time in milliseconds, used to match replies to this dialog's requests.
	 */
	private String mUniqueTag = String.valueOf(System.currentTimeMillis());

	@SuppressLint("HandlerLeak")
	private CallbackHandler mSdkCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 1307)
		public void onRecvAcquireCouponList(String tag, PayCouponList data) {
			if (mUniqueTag.equals(tag)) {
				if (null != data && data.isSucc()) {
					// The list reply replaces all rows rather than appending.
					mAdapter.setData(data.data, true);
					// The three visibilities follow one emptiness test: an empty list shows the
					// tip and hides the divider and the claim button.
					mTvCouponEmptyTip.setVisibility(UtilsFunction.empty(data.data) ? View.VISIBLE : View.GONE);
					mSplitBottom.setVisibility(UtilsFunction.empty(data.data) ? View.GONE : View.VISIBLE);
					mTvCouponAcquire.setVisibility(UtilsFunction.empty(data.data) ? View.GONE : View.VISIBLE);
				} else {
					// With no reply object, a fixed network-error text is shown; otherwise the
					// server's msg is shown.
					String message = (null != data) ? data.msg : "网络出错了，请重试";
					UIHelper.toast(mContext, message);
				}
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1308)
		public void onRecvAcquireCoupon(String tag, long couponId, SimpleBaseInfo info) {
			// The reply must also match the current selection, so a reply for a coupon the user
			// has since deselected is ignored entirely.
			if (mUniqueTag.equals(tag) && couponId == mCurrentSelectedCouponId) {
				if (null != info && info.isSucc()) {
					// Clears the dialog's selection and button colour; the adapter keeps its own
					// selection, which acquireCouponSuccess clears.
					mCurrentSelectedCouponId = 0L;
					refreshAcquireButtonStatus();
					mAdapter.acquireCouponSuccess(couponId);
					// Prefers the server message when it is non-empty, otherwise shows a default
					// success text.
					String message = !UtilsFunction.empty(info.msg) ? info.msg : "领取成功";
					UIHelper.toast(mContext, message);
				} else {
					String message = (null != info) ? info.msg : "网络出错了，请重试";
					UIHelper.toast(mContext, message);
				}
			}
		}
	};
	public AcquireCouponDialog(@NonNull Context context) {
		super(context, HResources.style("HLX_Dialog"));
		mContext = context;
		init();
	}

	private void init() {
		int resId = HResources.layout("hlx_dialog_acquire_coupon");
		int ivCloseId = HResources.id("iv_close");
		int tvEmptyId = HResources.id("tv_empty_tip");
		int listViewId = HResources.id("list_view");
		int splitBottomId = HResources.id("split_bottom");
		int tvAcquireCouponId = HResources.id("tv_acquire_coupon");

		View rootView = LayoutInflater.from(mContext).inflate(resId, null);

		rootView.findViewById(ivCloseId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mSplitBottom = rootView.findViewById(splitBottomId);
		mTvCouponAcquire = (TextView) rootView.findViewById(tvAcquireCouponId);
		mTvCouponAcquire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no selection the button does nothing; the grey colour set in
				// refreshAcquireButtonStatus marks this state.
				if (0L != mCurrentSelectedCouponId) {
					HttpMgr.getInstance().acquireCoupon(mUniqueTag, mCurrentSelectedCouponId);
				}
			}
		});
		mTvCouponEmptyTip = (TextView) rootView.findViewById(tvEmptyId);
		mLvCouponList = (ListView) rootView.findViewById(listViewId);
		mAdapter = new AcquireCouponAdapter(mContext);
		mAdapter.setAdapterListener(new AcquireCouponAdapter.IAcquireCouponAdapterListener() {
			@Override public void selectedCoupon(long id) {
				mCurrentSelectedCouponId = id;
				refreshAcquireButtonStatus();
			}
		});
		mLvCouponList.setAdapter(mAdapter);
		refreshAcquireButtonStatus();
		setCanceledOnTouchOutside(false);
		setContentView(rootView);

		// The list request is sent last, after the adapter and views it updates exist.
		HttpMgr.getInstance().acquireCouponList(mUniqueTag);
	}

	private void refreshAcquireButtonStatus() {
		// Grey when nothing is selected, green once a coupon id is stored.
		mTvCouponAcquire.setTextColor(Color.parseColor(0L == mCurrentSelectedCouponId ? "#969696" : "#19D469"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered each time the dialog shows and removed in onDetachedFromWindow.
		EventNotifyCenter.add(SdkEvent.class, mSdkCallback);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventNotifyCenter.remove(mSdkCallback);
	}
}
