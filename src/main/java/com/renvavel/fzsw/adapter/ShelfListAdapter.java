/*
 * Shows the user's shelf of GoodsBean items as cells with a cover, a type flag, a name and a
 * read-progress line, and handles opening and deleting them. Each bind records in pbList which
 * ProgressBar now shows which item id, so outside code can fetch that bar through getPb. A long
 * press reveals the delete button, and a three-second CountDownTimer hides it again. Tapping
 * delete removes the item from BookRepository, ShenJiDataManager and the list. Tapping the cell
 * picks between login, reading, the video screen and a please-wait toast from the item's state and
 * book type.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.video.VideoActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.reader.model.local.BookRepository;
import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShelfListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	/**
	 * Maps each item id to the ProgressBar of the row currently bound to it; getView changes its
	 * entries on every call.
	 */
	private HashMap<String,ProgressBar> pbList=new HashMap<String,ProgressBar>();

	/**
	 * Holds the caller's list by reference; the delete button removes entries from this same list.
	 */
	public ShelfListAdapter(Activity context, List<GoodsBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Rows are inflated with no parent, and the holder keeps every child view lookup in the
		// view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.holder_book_shelf_book_item, null);
			holder = new ViewHolder();
			holder.rl_bs_book = (RelativeLayout) convertView
					.findViewById(R.id.rl_bs_book);
			
			holder.bs_bottom_bg = (RelativeLayout) convertView
					.findViewById(R.id.bs_bottom_bg);

			holder.bs_book_cover = (ImageView) convertView
					.findViewById(R.id.bs_book_cover);
			holder.iv_book_type_flag = (ImageView) convertView
					.findViewById(R.id.iv_book_type_flag);
			holder.bs_book_flag = (ImageView) convertView
					.findViewById(R.id.bs_book_flag);
			holder.btn_bs_delete = (ImageView) convertView
					.findViewById(R.id.btn_bs_delete);

			holder.iv_bs_bottom_btn = (ImageView) convertView
					.findViewById(R.id.iv_bs_bottom_btn);
			holder.tv_add_count = (TextView) convertView
					.findViewById(R.id.tv_add_count);
			holder.tv_bs_bottom_btn = (TextView) convertView
					.findViewById(R.id.tv_bs_bottom_btn);

			holder.tv_bs_book_name = (TextView) convertView
					.findViewById(R.id.tv_bs_book_name);
			holder.tv_bs_book_price = (TextView) convertView
					.findViewById(R.id.tv_bs_book_price);
			holder.bs_pb= (ProgressBar) convertView
					.findViewById(R.id.bs_pb);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 
		String imageUrl = list.get(position).getCoverImg();
		String name = list.get(position).getName();
		String readProgress = list.get(position).getProgress();
		final String bookType = list.get(position).getBookType();
		// Overwritten on each bind, so the id maps to the bar now holding this item. A recycled
		// bar is first unmapped from the id it showed earlier.
		pbList.values().remove(holder.bs_pb);
		pbList.put(list.get(position).getId(), holder.bs_pb);

		// Type 14 gets the video flag, and types 15 and 17 get the audio flag; both hide the
		// progress text, while other types show it. setCoverSize below sets the flag image again,
		// so its resource is the one finally shown.
		if("14".equals(bookType)){
			holder.iv_book_type_flag.setVisibility(View.VISIBLE);
			holder.iv_book_type_flag.setImageResource(R.drawable.book_flag_video);
			holder.tv_bs_book_price.setVisibility(View.GONE);
		}else if("15".equals(bookType) || "17".equals(bookType)){
			holder.iv_book_type_flag.setVisibility(View.VISIBLE);
			holder.iv_book_type_flag.setImageResource(R.drawable.book_flag_audio);
			holder.tv_bs_book_price.setVisibility(View.GONE);
		}else{
			holder.iv_book_type_flag.setVisibility(View.INVISIBLE);
			holder.tv_bs_book_price.setVisibility(View.VISIBLE);
		}
		
		if (!StringUtils.isEmpty(name)) {
			holder.tv_bs_book_name.setText(name.trim());
		}

		// An empty URL leaves the recycled cover unchanged, and a failed load shows the default
		// book icon.
		if (!StringUtils.isEmpty(imageUrl)) {
			Glide.with(mContext).load(imageUrl)
					.error(R.mipmap.icon_re_book_default)
					.into(holder.bs_book_cover);
		}

		if (!StringUtils.isEmpty(readProgress)) {
			// For type 11 the progress is current and total pages: "30,120" gives 30/120 = 0.25,
			// which the percent format with at least two fraction digits renders as 25.00% in the
			// default locale's style. Other types show the raw progress string after the read
			// prefix.
			if("11".equals(bookType) && readProgress.contains(",")){
				String[] rpL=readProgress.split(",");
				if(rpL.length>1){
					int currentPage=Integer.parseInt(rpL[0]);
					int pageCount=Integer.parseInt(rpL[1]);
					double readRate= (double)currentPage /pageCount;
					 //获取格式化对象  
	    	        NumberFormat nt = NumberFormat.getPercentInstance();  
	    	        //设置百分数精确度2即保留两位小数  
	    	        nt.setMinimumFractionDigits(2);//最小保留几位小数
	    	        String readProgressStr=nt.format(readRate);
	    	        holder.tv_bs_book_price.setText("已读：" + readProgressStr);
				}
			}else{
				holder.tv_bs_book_price.setText("已读：" + readProgress);
			}
		}

		// A final copy, so the anonymous listeners below can reach the holder.
		final ViewHolder clickHolder = holder;
		holder.rl_bs_book.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				clickHolder.btn_bs_delete.setVisibility(View.VISIBLE);
				// The rebind that notifyDataSetChanged triggers does not reset the delete button's
				// visibility, so the button stays visible until the timer or a click hides it.
				notifyDataSetChanged();
				startCount(clickHolder);
				// Consumed, so the click that would hide the button and open the item does not follow.
				return true;
			}
		});
		
		// Must run after the flag block above, because it sets the flag visibility and image again
		// for the same types.
		setCoverSize(holder.bs_book_cover,bookType,holder.iv_book_type_flag);
		
		// position is captured when the row is bound, so a tap acts on whatever list entry is at
		// that index at that moment.
		holder.rl_bs_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHolder.btn_bs_delete.setVisibility(View.GONE);
				// An item in state 1 opens for reading only with a cached user id, and sends the
				// user to login otherwise. For other states, types 14 and 15, or a bookType of 17,
				// open VideoActivity with the item id and type. Remaining items are read, unless
				// state is 0, which only shows a please-wait toast.
				if (list.get(position).state == 1) {
					VipUserCache vipUserCache = new VipUserCache(mContext);
					String userId = vipUserCache.getUserId();
					if (!StringUtils.isEmpty(userId)) {
						ReadBookUtil.read(mContext, list.get(position));
					} else {
						Intent intent = new Intent(mContext, LoginSecondActivity.class);
						mContext.startActivity(intent);
						
					}
				} else {
					String type=list.get(position).getBookType();
					if("14".equals(type)){ //视频
						VideoActivity.start(mContext,list.get(position).getId(),type);
					}else if("15".equals(type) || "17".equals(bookType)){ //音频
						VideoActivity.start(mContext,list.get(position).getId(),type);
					}else{
						if(list.get(position).state==0){
							AppUtils.showToast(mContext, "正在下载，请稍等");
						}else{
							ReadBookUtil.read(mContext, list.get(position));
						}
					}
				}
				
			}
		});

		// Removes the book and its reading record from BookRepository and the publication through
		// ShenJiDataManager, then drops the entry from the list. The refresh shifts later items up
		// one index and rebinds their listeners.
		holder.btn_bs_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHolder.btn_bs_delete.setVisibility(View.GONE);
				BookRepository.getInstance().deleteBook(list.get(position).getId());
				BookRepository.getInstance().deleteBookRecord(list.get(position).getId());
				ShenJiDataManager.deletePublication(mContext, list.get(position));
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	/**
	 * Audio (15, 17) and video (14) covers become squares of the small book width; other types use
	 * the full book width and height and hide the flag. The cover's layout params must be
	 * FrameLayout.LayoutParams or the cast fails. Nothing changes when mContext is null.
	 */
	private void setCoverSize(ImageView imageView,String bookType,ImageView imageFlag){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
		if(mContext!=null){
			if("15".equals(bookType) || "17".equals(bookType)){ //音频
				params.width = (int)mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
				params.height = (int)mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
				imageView.setLayoutParams(params);
				imageFlag.setVisibility(View.VISIBLE);
				imageFlag.setImageResource(R.mipmap.book_flag_audio);
			}else if("14".equals(bookType)){ //视频
				params.width = (int)mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
				params.height = (int)mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs);
				imageView.setLayoutParams(params);
				imageFlag.setVisibility(View.VISIBLE);
				imageFlag.setImageResource(R.mipmap.book_flag_video);
			}else{
				params.width = (int)mContext.getResources().getDimension(R.dimen.book_detail_book_width);
				params.height = (int)mContext.getResources().getDimension(R.dimen.book_detail_book_height);
				imageView.setLayoutParams(params);
				imageFlag.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void startCount(final ViewHolder holder) {
		// Runs three seconds in total; the one-second ticks do nothing, and only onFinish acts.
		new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Hides the delete button of this holder and refreshes the list.
				holder.btn_bs_delete.setVisibility(View.GONE);
				notifyDataSetChanged();
			}

		}.start();

	}

	/**
	 * Returns null for an id that no row shows now.
	 */
	public ProgressBar getPb(String pubId){
		return pbList.get(pubId);
	}

	/**
	 * Caches the child views of one shelf cell, looked up once when the cell is inflated.
	 */
	class ViewHolder {
		RelativeLayout rl_bs_book;
		ImageView bs_book_cover, bs_book_flag, iv_book_type_flag,btn_bs_delete;
		RelativeLayout bs_bottom_bg;
		ImageView iv_bs_bottom_btn;
		TextView tv_add_count, tv_bs_bottom_btn, tv_bs_book_name,
				tv_bs_book_price;
		ProgressBar bs_pb;
	}
}
