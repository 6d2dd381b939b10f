/*
 * Fills a grid with cover-and-name cells for related goods. It reuses GoodsListAdapter.ViewHolder
 * as a plain view holder inside a BaseAdapter and sets no click handling itself.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.AppCommentItemBean;

import java.util.List;

/**
 * 相关推荐网格
 */
public class RelativeGoodsListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AppCommentItemBean> list;

    public RelativeGoodsListAdapter(Context context, List<AppCommentItemBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsListAdapter.ViewHolder holder;
        // A new cell stores its holder as the view tag, and a recycled cell gets it back from the
        // tag, so findViewById runs once per cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_cell, parent, false);
            holder = new GoodsListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsListAdapter.ViewHolder) convertView.getTag();
        }
        AppCommentItemBean item = list.get(position);
        // bind resets both cover and name, so nothing from a recycled cell's earlier item stays
        // visible.
        holder.bind(mContext, item.getResourceCover(), item.getResourceName());
        return convertView;
    }
}
