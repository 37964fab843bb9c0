/*
 * Single-choice list of RecordModel rows drawn in activity_carnumberpay_item, each showing a car
 * number and an on or off image. A row is drawn as chosen when its select value is 0. The adapter
 * holds no selection of its own, so callers change select on the records and then refresh the
 * list.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.RecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌或车场的单选列表（activity_carnumberpay_item）：select 为 0 的一行显示为选中
 */
public class CarNumberPayListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RecordModel> list;

	public CarNumberPayListAdapter(Context context, ArrayList<RecordModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns the live list, so changes made to select values through it appear after the next
	 * refresh.
	 */
	public List<RecordModel> getList() {
		return list;
	}

	public void setList(ArrayList<RecordModel> list) {
		// setList does not call notifyDataSetChanged, so callers refresh afterwards.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_carnumberpay_item, null);
			holder = new ViewHolder();
			holder.tv_carno = (TextView) convertView.findViewById(R.id.tv_carno);
			holder.im_carno = (ImageView) convertView.findViewById(R.id.im_carno);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordModel record = list.get(position);
		holder.tv_carno.setText(record.getRe_carNum());
		// Here 0 means chosen: select 0 shows carnumberpay_on, and 1 or any other value shows
		// carnumberpay_off.
		holder.im_carno.setImageResource(record.getSelect() == 0 ? R.drawable.carnumberpay_on
				: R.drawable.carnumberpay_off);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_carno;
		ImageView im_carno;
	}
}
