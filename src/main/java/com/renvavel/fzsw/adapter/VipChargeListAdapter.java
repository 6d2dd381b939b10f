/*
 * Lists membership packages by name and price and highlights the selected one through the item
 * view's selected state. A tap makes that package the only selected one and passes it to
 * VIPDetailActivity.setPayPrice.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.mine.VIPDetailActivity;
import com.renvavel.fzsw.bean.VipChargeBean;

import java.util.List;

/**
 * 会员套餐列表，选中项高亮
 */
public class VipChargeListAdapter extends RecyclerView.Adapter<VipChargeListAdapter.ViewHolder> {

    private final Activity mContext;
    private final List<VipChargeBean> list;

    public VipChargeListAdapter(Activity context, List<VipChargeBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vip_charge, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VipChargeBean bean = list.get(position);
        holder.tvName.setText(bean.getCommodityName());
        holder.tvPrice.setText(bean.getPrice() + "元");
        // The highlight comes from the bean, not the view, so recycled rows show the right state.
        holder.itemView.setSelected(bean.isSelected());
        // The click handler casts the context to VIPDetailActivity, so this adapter must be built
        // with that activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing by identity clears every other package and selects the tapped one,
                // leaving exactly one selected after a tap.
                for (VipChargeBean item : list) {
                    item.setSelected(item == bean);
                }
                // All rows are rebound so the old highlight clears as well.
                notifyDataSetChanged();
                ((VIPDetailActivity) mContext).setPayPrice(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_chargeName);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_chargePrice);
        }
    }
}
