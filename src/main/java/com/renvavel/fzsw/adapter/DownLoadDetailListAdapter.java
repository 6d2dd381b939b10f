/*
 * Shows one RecyclerView row per downloaded episode, with its resource name in the platform's
 * single-line list item.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.bean.CataLogBean;

import java.util.ArrayList;

/**
 * 已下载的单集列表
 */
public class DownLoadDetailListAdapter extends RecyclerView.Adapter<DownLoadDetailListAdapter.ViewHolder> {

    private final Activity mContext;
    /**
     * Held by reference, so changes the caller makes appear once it notifies the adapter.
     */
    private final ArrayList<CataLogBean> list;

    public DownLoadDetailListAdapter(Activity context, ArrayList<CataLogBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getResourceName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView id inside simple_list_item_1; it is looked up once per holder
            // and reused on every bind.
            tvName = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
