/*
 * Shows shelf items as cover cells, each with a progress bar, and sends taps to
 * GoodsListAdapter.openItem. It keeps a map from resource id to the bar of the cell now showing
 * that id, so callers can draw download progress through getPb.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.AppCommentItemBean;

import java.util.HashMap;
import java.util.List;

/**
 * 书架网格，每项带下载进度条
 */
public class ShelfNewListAdapter extends RecyclerView.Adapter<ShelfNewListAdapter.ViewHolder> {

    private final Activity mContext;
    private final List<AppCommentItemBean> list;
    /**
     * Holds at most one entry per bar, because onBindViewHolder removes a bar's old entry before
     * mapping it to its new id.
     */
    private final HashMap<String, ProgressBar> pbList = new HashMap<>();

    public ShelfNewListAdapter(Activity context, List<AppCommentItemBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppCommentItemBean item = list.get(position);
        holder.bind(mContext, item.getResourceCover(), item.getResourceName());
        // A recycled holder still maps its bar to the previous item's id. Removing that entry
        // first makes getPb return null for the scrolled-off id instead of a bar that now shows
        // another item. If the bar for id A is rebound to B, A's entry goes and B maps to the bar.
        pbList.values().remove(holder.pb);
        pbList.put(item.getResourceId(), holder.pb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsListAdapter.openItem(mContext, item.getResourceId(), item.getBookType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * @return the progress bar of the cell that shows this id now, null if none does
     */
    public ProgressBar getPb(String id) {
        return pbList.get(id);
    }

    static class ViewHolder extends GoodsListAdapter.ViewHolder {
        ProgressBar pb;

        ViewHolder(View itemView) {
            super(itemView);
            pb = (ProgressBar) itemView.findViewById(R.id.pb_goods);
        }
    }
}
