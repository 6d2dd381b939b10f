/*
 * Shows shelf search results as cover-and-name rows. On a tap it chooses an action from the item's
 * state, whether a user id is cached, and whether its bookType is a media type.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.video.VideoActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.List;

/**
 * 书架搜索结果
 */
public class ShelfSearchListAdapter extends RecyclerView.Adapter<GoodsListAdapter.ViewHolder> {

    private final Activity mContext;
    private final List<GoodsBean> list;

    public ShelfSearchListAdapter(Activity context, List<GoodsBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public GoodsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_row, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsListAdapter.ViewHolder holder, int position) {
        final GoodsBean bean = list.get(position);
        holder.bind(mContext, bean.getCoverImg(), bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = bean.getBookType();
                // These are the same three types that GoodsListAdapter.openItem sends to
                // VideoActivity.
                boolean isMedia = "14".equals(type) || "15".equals(type) || "17".equals(type);
                // The order of the branches decides the result. State 1 with no cached user id
                // goes to login, and a media item in any other state plays in VideoActivity. A
                // non-media item in state 0 shows the wait toast, and all others, including state
                // 1 with a user, go to ReadBookUtil.read. A type "14" item in state 0 therefore
                // opens VideoActivity, not the toast.
                if (bean.state == 1 && StringUtils.isEmpty(new VipUserCache(mContext).getUserId())) {
                    mContext.startActivity(new Intent(mContext, LoginSecondActivity.class));
                } else if (bean.state != 1 && isMedia) {
                    VideoActivity.start(mContext, bean.getId(), type);
                } else if (bean.state == 0) {
                    AppUtils.showToast(mContext, "正在下载，请稍等");
                } else {
                    ReadBookUtil.read(mContext, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
