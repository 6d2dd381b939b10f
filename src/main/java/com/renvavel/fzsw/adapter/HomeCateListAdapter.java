/*
 * Feeds a list of AppCommentItemBean entries into tiles that show a cover image and a name. A tap
 * on a tile opens a screen chosen by the item's head type. The list passed to the constructor is
 * kept by reference, so changes the caller makes to it appear after notifyDataSetChanged. getView
 * reuses rows through a ViewHolder stored in each view's tag.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.home.FindParentActivity;
import com.renvavel.fzsw.activity.home.NewBookCateActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.TaskCenterActivity;
import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeCateListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<AppCommentItemBean> list = new ArrayList<AppCommentItemBean>();

	/**
	 * Keeps the caller's list rather than a copy; the empty ArrayList the field starts with is
	 * replaced here.
	 */
	public HomeCateListAdapter(Activity context, List<AppCommentItemBean> list) {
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
		final ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows take the
		// holder back from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home_cate_layout, null);
			holder = new ViewHolder();
			holder.rl_homeCate = (RelativeLayout) convertView.findViewById(R.id.rl_homeCate);
			holder.img_homeCate = (ImageView) convertView
					.findViewById(R.id.img_homeCate);
			holder.tv_homeCateName = (TextView) convertView
					.findViewById(R.id.tv_homeCateName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppCommentItemBean appCommentItemBean = list.get(position);
		// A null entry skips all binding, including the click listener.
		if (appCommentItemBean != null) {
			String coverUrl = appCommentItemBean.getResourceCover();
			final String cateName = appCommentItemBean.getResourceName();
			final String headType = appCommentItemBean.getHeadType();
			final String resId = appCommentItemBean.getResourceId();

			// Image and name are set only when present; Glide shows the placeholder until the
			// cover has loaded.
			if (coverUrl != null) {
				Glide.with(mContext).load(coverUrl)
						.placeholder(R.mipmap.btn_book_set_read)
						.into(holder.img_homeCate);
			}
			if (cateName != null) {
				holder.tv_homeCateName.setText(cateName);
			}
			
			// The listener is replaced on every bind, so it acts on the item the row shows now;
			// headType, resId and cateName are final so the anonymous listener can capture them.
			holder.rl_homeCate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Codes 2 and 4 both open NewBookCateActivity with the resource id. Code 3
					// opens the task center only when a user id is cached, and the login screen
					// otherwise. Code 5 resets App's catPosition to 0, then switches MainActivity
					// to index 2 with the tile's name. Any other code does nothing.
					if("1".equals(headType)){  //分类
						FindParentActivity.start(mContext,resId);
					}else if("2".equals(headType)){ //书籍
						NewBookCateActivity.start(mContext, resId);
					}
					else if("3".equals(headType)){ //任务中心，需登录
						String userId = new VipUserCache(mContext).getUserId();
						if (StringUtils.isEmpty(userId)) {
							Intent intent = new Intent(mContext, LoginSecondActivity.class);
							mContext.startActivity(intent);						} else {
							TaskCenterActivity.start(mContext);
						}
					}else if("4".equals(headType)){ //更多
						NewBookCateActivity.start(mContext, resId);
					}else if("5".equals(headType)){ //搜索关键字
						App.getInstance().catPosition=0;
						MainActivity.setSelected(2,cateName);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the three child views of one tile, looked up once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout rl_homeCate;
		ImageView img_homeCate;
		TextView tv_homeCateName;
	}
}
