/*
 * List adapter for claimable coupons, where each row has a select image. Tapping the image stores
 * that coupon's id as the single selection, reports it to the listener and redraws every row so
 * only the matching row shows the selected image. setData fills or extends the rows.
 * acquireCouponSuccess drops the claimed coupon and resets the selection to 0L, which means none.
 */
package com.welvavan.sdk.floatview.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.data.coupon.PayCoupon;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcquireCouponAdapter extends BaseAdapter{
	private Context mContext;
	private List<PayCoupon> mData;
	/**
	 * Selection is kept by coupon id, not position, so it still matches the right row after rows
	 * are appended or removed.
	 */
	private long mCurrentSelectedCouponId = 0L;
	private IAcquireCouponAdapterListener mAdapterListener;

	public AcquireCouponAdapter(Context context) {
		mData = new ArrayList<>();
		mContext = context;
	}

	public void setAdapterListener(IAcquireCouponAdapterListener listener) {
		mAdapterListener = listener;
	}

	/**
	 * With isReFresh true the rows are replaced, otherwise appended, e.g. 5 rows plus 3 new with
	 * false gives 8. The selection is left as it was.
	 */
	public void setData(List<PayCoupon> data, boolean isReFresh) {
		if (isReFresh) {
			mData.clear();
		}
		if (!UtilsFunction.empty(data)) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Acts only when the id equals the current selection; it removes the first row with that id,
	 * then clears the selection.
	 */
	public void acquireCouponSuccess(long couponId) {
		if (couponId == mCurrentSelectedCouponId) {
			Iterator<PayCoupon> iterator = mData.iterator();
			while (iterator.hasNext()) {
				PayCoupon payCouponInfo = iterator.next();
				if (payCouponInfo.id == mCurrentSelectedCouponId) {
					iterator.remove();
					break;
				}
			}
			mCurrentSelectedCouponId = 0L;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return UtilsFunction.size(mData);
	}

	@Override
	public PayCoupon getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Row views are inflated and looked up once, then reused through the holder stored in the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			int resId = HResources.layout("hlx_item_acquire_coupon");
			int ivSelectCouponId = HResources.id("iv_select_coupon");
			int tvUseConditionId = HResources.id("tv_use_condition");
			int tvDecreaseId = HResources.id("tv_decrease");
			int tvTitleId = HResources.id("tv_title");
			int tvLimitTimeId = HResources.id("tv_limit_time");
			int tvDetailId = HResources.id("tv_detail");

			convertView = LayoutInflater.from(mContext).inflate(resId, null);

			viewHolder.ivSelectCoupon = (ImageView) convertView.findViewById(ivSelectCouponId);
			viewHolder.tvUseCondition = (TextView) convertView.findViewById(tvUseConditionId);
			viewHolder.tvDecrease = (TextView) convertView.findViewById(tvDecreaseId);
			viewHolder.tvTitle = (TextView) convertView.findViewById(tvTitleId);
			viewHolder.tvLimitTime = (TextView) convertView.findViewById(tvLimitTimeId);
			viewHolder.tvDetail = (TextView) convertView.findViewById(tvDetailId);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PayCoupon item = getItem(position);
		setItem(viewHolder, item);

		return convertView;
	}

	private void setItem(ViewHolder viewHolder, final PayCoupon couponInfo) {
		boolean selectEnable = couponInfo.isCanAcquire();
		viewHolder.ivSelectCoupon.setVisibility(selectEnable ? View.VISIBLE : View.INVISIBLE);
		// The image is chosen by comparing ids, so the notifyDataSetChanged after a tap redraws
		// all rows and marks only the tapped one.
		int selectImageResId = HResources.drawable(mCurrentSelectedCouponId == couponInfo.id ? "hlx_ic_coupon_selected" : "hlx_ic_coupon_select");
		viewHolder.ivSelectCoupon.setImageResource(selectImageResId);
		// A fresh listener is set on each bind and captures the coupon now shown, so a recycled
		// row selects its current coupon.
		viewHolder.ivSelectCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentSelectedCouponId = couponInfo.id;
				if (null != mAdapterListener) {
					mAdapterListener.selectedCoupon(mCurrentSelectedCouponId);
				}
				notifyDataSetChanged();
			}
		});
		viewHolder.tvDecrease.setText(String.valueOf(couponInfo.decrease));
		// Threshold text, e.g. doorSill 100 gives "满100可用".
		viewHolder.tvUseCondition.setText("满" + couponInfo.doorSill + "可用");
		viewHolder.tvTitle.getPaint().setFakeBoldText(true);
		viewHolder.tvTitle.setText(couponInfo.couponName);
		viewHolder.tvLimitTime.setText(couponInfo.startTime + "~" + couponInfo.endTime);
		// Claimable coupons show detail; others show getCondition instead.
		String detail = couponInfo.isCanAcquire() ? couponInfo.detail : couponInfo.getCondition;
		viewHolder.tvDetail.setText(detail);
	}


	private static class ViewHolder {
		public ImageView ivSelectCoupon; //未选中:hlx_ic_coupon_select 选中:hlx_ic_coupon_selected
		public TextView tvUseCondition; // 满100可用
		public TextView tvDecrease;  // 100
		public TextView tvTitle;
		public TextView tvLimitTime; // 有效时间
		public TextView tvDetail;
	}

	public interface IAcquireCouponAdapterListener {
		void selectedCoupon(long id);
	}
}
