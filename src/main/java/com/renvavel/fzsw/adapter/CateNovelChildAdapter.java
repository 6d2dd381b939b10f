/*
 * Fills a grid or list with one text cell per CateBean, showing its name.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.fzsw.bean.CateBean;

import java.util.List;

/**
 * 分类网格
 */
public class CateNovelChildAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CateBean> list;

    public CateNovelChildAdapter(Context context, List<CateBean> list) {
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
        // The position serves as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when none is offered for reuse; after that only its text is
            // reset for each position.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
