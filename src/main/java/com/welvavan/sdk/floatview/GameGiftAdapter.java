/*
 * Holds a list of game gifts, binds each one to a recycled row and passes taps on a row's action
 * button to a listener. setData appends to or replaces the list, and refreshGiftStatus marks one
 * gift as collected in place; both then redraw the list. A row's look depends on collectionStatus:
 * 0 shows the condition and a grey "未达标" label, 2 shows "已领取", and any other value shows "领取",
 * both in green.
 */
package com.welvavan.sdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.sdk.data.gamegift.GameGiftInfo;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏礼包对应的适配器
 */

public class GameGiftAdapter extends BaseAdapter {
    /**
     * app 上下文
     */
    private Context mContext;
    /**
     * 游戏礼包数据资源
     */
    private List<GameGiftInfo> mData = new ArrayList<GameGiftInfo>();

    /**
     * 回调接口
     */
    private IGameGiftAdapterListener mAdapterListener;

    /**
     * Receives the gift whose button was tapped, whatever its status; the adapter itself does not
     * filter by collectionStatus.
     */
    public interface IGameGiftAdapterListener {
        /**
         * 获取礼包兑换码
         *
         * @param info 礼包信息
         */
        void acquireRedeemCode(GameGiftInfo info);
    }

    public GameGiftAdapter(Context context) {
        this.mContext = context;
    }

    public void setAdapterListener(IGameGiftAdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    /**
     * With clear false, the new items go after the existing ones; with clear true, they replace
     * them. notifyDataSetChanged runs even when nothing was added.
     */
    public void setData(List<GameGiftInfo> data, boolean clear) {
        if (clear) {
            mData.clear();
        }

        if (!UtilsFunction.empty(data)) {
            mData.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * 刷新游戏礼包领取状态
     *
     * @param giftId         礼包id
     * @param code           兑换码
     * @param exchangeMethod 兑换方式
     */
    public void refreshGiftStatus(long giftId, String code, String exchangeMethod) {
        // Only the first gift with a matching id is updated, because the loop breaks after it.
        // Decrementing remain changes the count shown, e.g. "数量：5/10" becomes "数量：4/10".
        for (GameGiftInfo info : mData) {
            if (info.id == giftId) {
                info.collectionStatus = 2; //已领取
                info.redeemCode = code; //兑换码
                info.exchangeMethod = exchangeMethod; //兑换方式
                info.remain--; //剩余数量
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return UtilsFunction.size(mData);
    }

    @Override
    public GameGiftInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();

            int layoutResId = HResources.layout("hlx_item_game_gift");
            int gameNameId = HResources.id("tv_game_name");
            int limitConditionId = HResources.id("tv_limit_condition");
            int giftNameId = HResources.id("tv_gift_name");
            int leftNumId = HResources.id("tv_left_count");
            int continueTimeId = HResources.id("tv_continue_time");
            int giftContentId = HResources.id("tv_gift_content");
            int confirmId = HResources.id("tv_confirm");

            convertView = LayoutInflater.from(mContext).inflate(layoutResId, null);
            holder.tvGameName = (TextView) convertView.findViewById(gameNameId);
            holder.tvLimitCondition = (TextView) convertView.findViewById(limitConditionId);
            holder.tvGiftName = (TextView) convertView.findViewById(giftNameId);
            holder.tvLeftCount = (TextView) convertView.findViewById(leftNumId);
            holder.tvContinueTime = (TextView) convertView.findViewById(continueTimeId);
            holder.tvGiftContent = (TextView) convertView.findViewById(giftContentId);
            holder.tvConfirm = (TextView) convertView.findViewById(confirmId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GameGiftInfo item = getItem(position);
        holder.tvGameName.getPaint().setFakeBoldText(true);
        holder.tvGameName.setText(item.gameName);
        holder.tvGiftName.setText(item.giftName);
        holder.tvLeftCount.setText("数量：" + item.remain + "/" + item.sum);
        holder.tvContinueTime.setText("领取时间：" + item.collectionTime);
        holder.tvGiftContent.setText(item.detail);
        // Both branches set visibility and colour, so a recycled row never keeps the state of the
        // gift it showed before.
        if (0 == item.collectionStatus) {
            holder.tvLimitCondition.setVisibility(View.VISIBLE);
            holder.tvLimitCondition.setText(item.collectionCondition);
            holder.tvConfirm.setText("未达标");
            holder.tvConfirm.setTextColor(Color.parseColor("#969696"));
        } else {
            holder.tvLimitCondition.setVisibility(View.GONE);
            holder.tvConfirm.setTextColor(Color.parseColor("#19D469"));
            // Status 2 means already collected; any other non-zero value is treated as
            // collectable.
            holder.tvConfirm.setText(2 == item.collectionStatus ? "已领取" : "领取");
        }
        // A new listener is attached on every bind, capturing this position's item, so a recycled
        // button always reports the gift it now shows.
        holder.tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (null != mAdapterListener) {
                    mAdapterListener.acquireRedeemCode(item);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tvGameName; //游戏名称
        TextView tvLimitCondition; //礼包限制条件
        TextView tvGiftName; //礼包名称
        TextView tvLeftCount; //剩余数量
        TextView tvContinueTime; //领取时间
        TextView tvGiftContent; //礼包内容
        TextView tvConfirm; //确认按钮
    }


}
