/*
 * Lists goods as RecyclerView rows of cover and name and opens the tapped item according to its
 * type through openItem. ShelfNewListAdapter also calls the static openItem. The nested ViewHolder
 * and its bind method are shared by RelativeGoodsListAdapter, ShelfNewListAdapter and
 * ShelfSearchListAdapter. Both item_goods_row and item_goods_cell therefore need img_goodsCover
 * and tv_goodsName.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.video.VideoActivity;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.ViewHolder> {

    private final Activity mContext;
    private final List<AppCommentItemBean> list;

    public GoodsListAdapter(Activity context, List<AppCommentItemBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * 14 视频, 15 广播, 17 听书 open in VideoActivity, others in XSBookDetailActivity.
     */
    public static void openItem(Context context, String id, String bookType) {
        // Calling equals on the constant sends a null bookType to XSBookDetailActivity instead of
        // throwing; type "15", for example, goes to VideoActivity.
        if ("14".equals(bookType) || "15".equals(bookType) || "17".equals(bookType)) {
            VideoActivity.start(context, id, bookType);
        } else {
            XSBookDetailActivity.start(context, id, bookType);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppCommentItemBean item = list.get(position);
        holder.bind(mContext, item.getResourceCover(), item.getResourceName());
        // The listener is set on every bind, replacing the one from the row's previous item, so a
        // recycled row opens its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(mContext, item.getResourceId(), item.getBookType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A cover and a name, for the rows and cells of the goods lists.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCover;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder; bind only sets their content.
            imgCover = (ImageView) itemView.findViewById(R.id.img_goodsCover);
            tvName = (TextView) itemView.findViewById(R.id.tv_goodsName);
        }

        public void bind(Context context, String cover, String name) {
            tvName.setText(name);
            // Glide shows the placeholder until the cover loads, and a new load into a recycled
            // image view replaces the one made for its earlier item.
            Glide.with(context).load(cover).placeholder(R.mipmap.icon_re_book_default).into(imgCover);
        }
    }
}
