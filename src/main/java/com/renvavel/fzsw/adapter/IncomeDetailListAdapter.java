/*
 * Feeds IncomeBean records into a RecyclerView, one row per record showing its description, its
 * time and a signed amount. The caller's list is held by reference, and onBindViewHolder reads the
 * entry at the bound position from it.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.IncomeBean;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context mContext;
	private List<IncomeBean> list = new ArrayList<IncomeBean>();

	public IncomeDetailListAdapter(Context mContext, List<IncomeBean> list){
		this.mContext=mContext;
		this.list=list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent but not attached to it, so the row layout's own layout
		// params take effect.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_income_detail_layout, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder=(ViewHolder)holder;

		IncomeBean incomeBean = list.get(position);
		String title = incomeBean.getDes();
		String addTime = incomeBean.getAddtime();
		String price = incomeBean.getPrice();
		String type = incomeBean.getType();
		
		// An empty field leaves that TextView's current text untouched.
		if(!StringUtils.isEmpty(title)){
			viewHolder.tv_incomeName.setText(title);
		}
		if(!StringUtils.isEmpty(addTime)){
			viewHolder.tv_incomeTime.setText(addTime);
		}
		// The amount is shown only when both type and price are non-empty. Only type 4 gets a
		// minus sign; type 5 and every other type get a plus. For example, price 3.50 with type 4
		// shows -3.50, and with type 5 shows +3.50.
		if(!StringUtils.isEmpty(type) && !StringUtils.isEmpty(price)){
			if("4".equals(type)){
				viewHolder.tv_income.setText("-"+price);
			}else if("5".equals(type)){
				viewHolder.tv_income.setText("+"+price);
			}else{
				viewHolder.tv_income.setText("+"+price);
			}
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Looks up the row's child views once, when the holder is created.
	 */
	class ViewHolder extends RecyclerView.ViewHolder{
		private ImageView img_incomeIcon;
		private TextView tv_income,tv_incomeName,tv_incomeTime;

		public ViewHolder(View itemView) {
			super(itemView);

			img_incomeIcon=(ImageView) itemView.findViewById(R.id.img_incomeIcon);
			tv_income=(TextView) itemView.findViewById(R.id.tv_income);
			tv_incomeName=(TextView) itemView.findViewById(R.id.tv_incomeName);
			tv_incomeTime=(TextView) itemView.findViewById(R.id.tv_incomeTime);
		}
		
	}
}
