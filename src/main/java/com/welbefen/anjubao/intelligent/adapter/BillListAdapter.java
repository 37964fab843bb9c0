/*
 * Adapter that draws BillInfo items as my_bill_item rows showing the title, creation time, fee
 * with a yuan suffix and trade state. changeStatue replaces the list and refreshes the view. A
 * null list is swapped for an empty one both in the constructor and in changeStatue, so getCount
 * never sees null.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.BillInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单列表
 */
public class BillListAdapter extends BaseAdapter {
	private List<BillInfo> billInfoList;
	private LayoutInflater inflater;

	public BillListAdapter(Context context, List<BillInfo> list) {
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so the list shows zero rows.
		billInfoList = list != null ? list : new ArrayList<BillInfo>();
	}

	/** 换成新的账单并刷新 */
	public void changeStatue(List<BillInfo> list) {
		// The list is kept by reference, so later changes to it appear after the next refresh.
		billInfoList = list != null ? list : new ArrayList<BillInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return billInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return billInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated against the parent without attaching it, so its layout params
			// come from the ListView.
			convertView = inflater.inflate(R.layout.my_bill_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.my_bill_item_title);
			holder.createTime = (TextView) convertView.findViewById(R.id.my_bill_item_createTime);
			holder.totalFee = (TextView) convertView.findViewById(R.id.my_bill_item_totalFee);
			holder.tradeState = (TextView) convertView.findViewById(R.id.my_bill_item_tradeState);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored in their tag, which avoids repeating the
			// findViewById calls.
			holder = (ViewHolder) convertView.getTag();
		}
		BillInfo billInfo = billInfoList.get(position);
		holder.title.setText(billInfo.getTitle());
		holder.createTime.setText(billInfo.getCreateTime());
		// The fee is shown as returned plus "元"; for example, a fee of "12.5" is shown as "12.5元".
		holder.totalFee.setText(billInfo.getTotalFee() + "元");
		holder.tradeState.setText(billInfo.getTradeState());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView createTime;
		TextView totalFee;
		TextView tradeState;
	}
}
