/*
 * Shows withdrawal amounts as text cells with a 元 suffix and highlights each one whose bean is
 * marked selected; which amount is selected is set outside this adapter.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.WithDrawBean;

import java.util.List;

/**
 * 提现金额，选中项高亮
 */
public class WithDrawListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<WithDrawBean> list;

    public WithDrawListAdapter(Context context, List<WithDrawBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_with_draw, parent, false);
        }
        WithDrawBean bean = list.get(position);
        // The root of item_with_draw is cast directly, so that layout must be a single TextView.
        TextView tvMoney = (TextView) convertView;
        tvMoney.setText(bean.getMoney() + "元");
        // Selection is reapplied on every call, so a reused cell never keeps an old highlight.
        tvMoney.setSelected(bean.isSelected());
        return convertView;
    }
}
