/*
 * Shows the user's VIP level, growth value and the privileges of one level at a time in a grid,
 * with previous and next controls that step through the levels in the response. The response is
 * stored at construction, and the views are built in onCreate. initLocalOperation starts on the
 * entry matching the user's own level. mCurrentPrivilegeListIndex tracks which entry of
 * privilegeLevels is shown, and the click handlers move it by one. setPrivilegeInfoList copies
 * that entry's privileges into mPrivilegeInfoList, which the inner adapter reads on each redraw.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.image.RoundImageView;
import com.welvavan.sdk.login.data.PrivilegeResp;

import java.util.ArrayList;
import java.util.List;

public class PersonPrivilegeDialog extends Dialog {

	private Context mContext;
	private ImageView mIvBack;
	private TextView mTvVipLevel; // 等级
	private TextView mTvGrowthValue; // 成长值
	private TextView mTvVipRights; // 具体哪一个等级的特权
	private View mRightsPrevious; // 上一个特权
	private View mRightsNext; // 下一个特权
	private GridView mGvRightsList;

	private PrivilegeResp mPrivilegeResp;
	/**
	 * Single backing list for the grid adapter; it is cleared and refilled in place, so the
	 * adapter always reads this same instance.
	 */
	private List<PrivilegeResp.PrivilegeInfo> mPrivilegeInfoList = new ArrayList<>();
	/**
	 * Index into mPrivilegeResp.privilegeLevels of the level on screen; the prev/next checks keep
	 * it between 0 and size minus 1.
	 */
	private int mCurrentPrivilegeListIndex;
	private BaseAdapter mVipListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mPrivilegeInfoList.size();
		}

		@Override
		public Object getItem(final int position) {
			return mPrivilegeInfoList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			ViewHolder holder;

			// Inflation and one-time setup (round type, corner radius 3, error image) happen only
			// for a new row view; recycled rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				int resId = HResources
						.layout("hlx_item_person_privilege");
				convertView = LayoutInflater.from(mContext).inflate(resId, null);

				int ivPrivilegeIcon = HResources.id("iv_privilege_icon");
				int tvPrivilegeName = HResources.id("tv_privilege_name");
				final int errorPicResId = HResources.drawable("hlx_err_holder_normal");

				holder.mIvPrivilegeIcon = (RoundImageView) convertView
						.findViewById(ivPrivilegeIcon);
				holder.mIvPrivilegeIcon.setType(RoundImageView.TYPE_ROUND);
				holder.mIvPrivilegeIcon.setCornerRadius(3);
				holder.mIvPrivilegeIcon.setErrorImageResId(errorPicResId);
				holder.mTvPrivilegeName = (TextView) convertView
						.findViewById(tvPrivilegeName);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding runs on every call, new or recycled, so a reused row always shows the item
			// at its current position.
			PrivilegeResp.PrivilegeInfo privilegeInfo = mPrivilegeInfoList.get(position);

			holder.mTvPrivilegeName.setText(privilegeInfo.title);
			holder.mIvPrivilegeIcon.setImageUrl(privilegeInfo.icon,
					SdkHttp.getInstance().getImageLoader());

			return convertView;
		}

		class ViewHolder {
			RoundImageView mIvPrivilegeIcon;
			TextView mTvPrivilegeName;
		}
	};

	/**
	 * Only stores the context and response; no views exist until onCreate runs.
	 */
	public PersonPrivilegeDialog(@NonNull final Context context,
			final int themeResId, @NonNull final PrivilegeResp privilegeResp) {
		super(context, themeResId);
		init(context, privilegeResp);
	}

	/**
	 * Uses the style resolved by name as HLX_Dialog.
	 */
	public PersonPrivilegeDialog(@NonNull final Context context,
			@NonNull final PrivilegeResp privilegeResp) {
		this(context, HResources.style("HLX_Dialog"), privilegeResp);
	}

	private void init(final Context context,
			final PrivilegeResp privilegeResp) {
		mContext = context;
		mPrivilegeResp = privilegeResp;
	}

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int resId = HResources
				.layout("hlx_layout_person_privilege");
		View privilegeView = LayoutInflater.from(mContext).inflate(
				resId, null, false);
		// initViews must run first, because initListener and initLocalOperation dereference the
		// fields it assigns.
		initViews(privilegeView);
		initListener();
		initLocalOperation();
		setContentView(privilegeView);
	}

	private void initViews(View view) {
		final int backId = HResources.id("back");
		final int tvVipLevelId = HResources.id("tv_vip_level");
		final int tvGrowthValueId = HResources.id("tv_growth_value");
		final int rightsPreviousId = HResources.id("rly_previous");
		final int rightsNextId = HResources.id("rly_next");
		final int tvVipRightsId = HResources.id("tv_vip_rights");
		final int gvRightsListId = HResources.id("gv_rights_list");

		mIvBack = (ImageView) view.findViewById(backId);
		mTvVipLevel = (TextView) view.findViewById(tvVipLevelId);
		mTvGrowthValue = (TextView) view.findViewById(tvGrowthValueId);
		mTvVipRights = (TextView) view.findViewById(tvVipRightsId);
		mRightsPrevious = view.findViewById(rightsPreviousId);
		mRightsNext = view.findViewById(rightsNextId);
		mGvRightsList = (GridView) view.findViewById(gvRightsListId);
	}

	private void initListener() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				dismiss();
			}
		});
		mRightsPrevious.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(final View v) {
				// Steps back only when a lower index exists; at index 0 the click does nothing.
				if (0 <= mCurrentPrivilegeListIndex - 1) {
					mCurrentPrivilegeListIndex -= 1;
					setPrivilegeInfoList(mPrivilegeResp.privilegeLevels
							.get(mCurrentPrivilegeListIndex));
				}
			}
		});
		mRightsNext.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				// Steps forward only while a next entry exists, e.g. with 3 levels at index 2 the
				// check 3 < 3 fails and nothing changes.
				if (mCurrentPrivilegeListIndex + 1 < UtilsFunction
						.size(mPrivilegeResp.privilegeLevels)) {
					mCurrentPrivilegeListIndex += 1;
					setPrivilegeInfoList(mPrivilegeResp.privilegeLevels
							.get(mCurrentPrivilegeListIndex));
				}
			}
		});
	}

	private void initLocalOperation() {
		setCanceledOnTouchOutside(false);

		// Level is shown with a V prefix, e.g. level 3 shows "V3".
		mTvVipLevel.setText("V" + mPrivilegeResp.level);
		mTvGrowthValue.setText(String.valueOf(mPrivilegeResp.growth));

		mGvRightsList.setAdapter(mVipListAdapter);

		// Starts on the entry whose level equals the user's level, falling back to index 0 when
		// none matches, e.g. user level 5 with entries for levels 1–4 shows the first entry. The
		// get below runs unconditionally, so privilegeLevels must hold at least one entry.
		int positionIndex = 0;
		for (int i = 0; i < UtilsFunction.size(mPrivilegeResp.privilegeLevels); i++) {
			PrivilegeResp.PrivilegeLevelList privilegeLevelList = mPrivilegeResp.privilegeLevels
					.get(i);
			if (mPrivilegeResp.level == privilegeLevelList.level) {
				positionIndex = i;
				break;
			}
		}
		mCurrentPrivilegeListIndex = positionIndex;
		setPrivilegeInfoList(mPrivilegeResp.privilegeLevels.get(positionIndex));
	}

	/**
	 * Updates the heading and grid only; it does not move mCurrentPrivilegeListIndex, so prev/next
	 * keep stepping from the stored index.
	 */
	public void setPrivilegeInfoList(PrivilegeResp.PrivilegeLevelList levelList) {
		mTvVipRights.setText(levelList.name);

		// Clearing first means a level with no privileges shows an empty grid rather than the
		// previous level's items.
		mPrivilegeInfoList.clear();
		if (!UtilsFunction.empty(levelList.privileges)) {
			mPrivilegeInfoList.addAll(levelList.privileges);
		}

		mVipListAdapter.notifyDataSetChanged();
	}
}
