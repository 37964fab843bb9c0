/*
 * Shows consumption records, one row each. A row holds the order number in bold, car name, time,
 * the amount followed by 元, and the car number. The caller's list is kept by reference, or a new
 * empty list when given null. No method here replaces or clears it, so items change only when the
 * caller edits that list and the view is notified. Rows are inflated once and reused through a
 * ViewHolder in the view tag.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CarModelRecord;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
	private Context context;
	private List<CarModelRecord> list;

	public RecordListAdapter(Context context, List<CarModelRecord> list) {
		this.context = context;
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CarModelRecord>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new inflater is obtained from the context for each new row. The row is inflated
			// with no parent, so no parent layout parameters apply.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_consume_item, null);
			holder = new ViewHolder();
			holder.textView_order = (TextView) convertView
					.findViewById(R.id.tv_order);
			// The bold flag is set only at inflation; recycled rows keep it because the same
			// TextView is reused.
			holder.textView_order.getPaint().setFakeBoldText(true);	
			holder.textView_carname = (TextView) convertView.findViewById(R.id.tv_carname);
			holder.textView_ordertime = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.textView_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.textView_carnum = (TextView) convertView
					.findViewById(R.id.tv_carnum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_order.setText(list.get(postion).getOrderNum());
		holder.textView_carname.setText(list.get(postion).getCarName());
		holder.textView_ordertime.setText(list.get(postion).getCarTime());
		// The amount is joined to 元 by string concatenation, so a value of 12.5 shows "12.5元" and
		// a null value shows "null元".
		holder.textView_money.setText(list.get(postion).getCarMoney()+"元");
		holder.textView_carnum.setText(list.get(postion).getCarNum());
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; it is filled once per inflated row.
	 */
	public static class ViewHolder {

		public TextView textView_order;
		public TextView textView_ordertime;
		public TextView textView_money;
		public TextView textView_carnum;
		public TextView textView_carname;
	}
}
