/*
 * Adapts a list of X records for a ListView, building each row entirely in code: a 40dp horizontal
 * strip with a weighted label showing the record's number, role name and service name, plus a
 * fixed-width action label. Rows are reused through a ViewHolder kept in the row's tag. A click
 * anywhere on a row passes that row's X to the ChoseAccountListener given at construction.
 */
package com.mellerel.superutil;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.common.bean.X;

import java.util.List;

public class ChooseTrumpetListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<X> datas;
	/**
	 * May be null, in which case row clicks do nothing.
	 */
	private ChoseAccountListener choseAccountListener;

	public ChooseTrumpetListViewAdapter(Context context,
			List<X> datas,ChoseAccountListener choseAccountListener) {
		super();
		this.context = context;
		this.datas = datas;
		this.choseAccountListener = choseAccountListener;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is built only when the ListView offers no recycled view; storing the holder as the
		// tag lets a recycled row find its labels again without a view lookup.
		if (convertView == null) {
			holder = initUI();
			convertView = holder.contentView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final X x = datas.get(position);
		// Numbering starts at 1: position 0 with role name A and service name S shows "1.A", then
		// the service label and S.
		holder.sdk_listview_item_trumpet_text.setText((position+1)+"."+x.getRole_name()+" 区服："+x.getService_name());

		// A fresh listener is set on every bind, replacing the one from the row's previous item,
		// so a recycled row reports its current X.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(choseAccountListener != null){
					choseAccountListener.choseAccount(x);
				}
			}
		});
		return convertView;
	}

	private ViewHolder initUI() {
		ViewHolder tempViewHolder;
		LinearLayout layout_root = new LinearLayout(context);
		LinearLayout layoutone = new LinearLayout(context);
		LinearLayout.LayoutParams layoutoneparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(
						context, 40));
		layoutone.setBackgroundColor(0xFFFAF7F7);
		layoutone.setGravity(Gravity.CENTER);
		layoutone.setOrientation(LinearLayout.HORIZONTAL);

		TextView sdk_listview_item_trumpet_text = new TextView(context);
		// Zero width plus weight 1 lets this label take whatever width is left after the 100dp
		// action label and its 20dp left margin.
		LinearLayout.LayoutParams sdk_listview_item_trumpet_text_params = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(context, 0), LinearLayout.LayoutParams.WRAP_CONTENT);
		sdk_listview_item_trumpet_text_params.weight = 1;
		sdk_listview_item_trumpet_text_params.leftMargin = DisplayUtil.dip2px(
				context, 20);
		sdk_listview_item_trumpet_text.setText("");
		sdk_listview_item_trumpet_text.setTextSize(12);
		layoutone.addView(sdk_listview_item_trumpet_text,
				sdk_listview_item_trumpet_text_params);

		TextView sdk_listview_item_enter_text = new TextView(context);
		LinearLayout.LayoutParams sdk_listview_item_enter_text_params = new LinearLayout.LayoutParams(
				DisplayUtil.dip2px(context, 100), LinearLayout.LayoutParams.WRAP_CONTENT);
		sdk_listview_item_enter_text.setGravity(Gravity.CENTER);
		sdk_listview_item_enter_text.setText("进入游戏");
		sdk_listview_item_enter_text.setTextColor(0xFF03A9F4);
		sdk_listview_item_enter_text.setTextSize(12);
		layoutone.addView(sdk_listview_item_enter_text,
				sdk_listview_item_enter_text_params);

		layout_root.addView(layoutone, layoutoneparams);
		tempViewHolder = new ViewHolder();
		tempViewHolder.contentView = layout_root;
		tempViewHolder.sdk_listview_item_trumpet_text = sdk_listview_item_trumpet_text;
		tempViewHolder.sdk_listview_item_enter_text = sdk_listview_item_enter_text;
		return tempViewHolder;
	}
	public interface ChoseAccountListener{
		public void choseAccount(X x);
	}
	/**
	 * contentView is the root handed back to the ListView; the two labels are cached so getView
	 * can update text without searching.
	 */
	public final class ViewHolder {
		public View contentView;
		public TextView sdk_listview_item_trumpet_text;
		public TextView sdk_listview_item_enter_text;
	}

}
