/*
 * Renders share rows from maps keyed "state", "parking" and "parkingType". The "state" value picks
 * which of the set label, the edit icon and the set_share_ll layout are visible. State "0" shows
 * only the set label. Every other state shows the layout and the edit icon and hides the label.
 * The data list is held by reference with no null check, and no method here replaces it. Rows are
 * inflated once and reused through a ViewHolder in the view tag.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;

import java.util.List;
import java.util.Map;

public class SetShareAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<Map<String,Object>> mData;
	private	Context context;
	public SetShareAdapter(Context context,List<Map<String,Object>> data){
		mInflater=LayoutInflater.from(context);
		this.context=context;
		mData=data;
	}
	@Override
	public int getCount() {
		
		// mData must be non-null, because size is called on it directly.
		return mData.size();
	}
	@Override
	public Object getItem(int postion) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			// Inflated with no parent, so the row root gets no layout parameters from a parent
			// view.
			convertView=mInflater.inflate(R.layout.set_share_item, null);
			holder.parking=(TextView) convertView.findViewById(R.id.set_share_item_parking);
			holder.parkingType=(TextView) convertView.findViewById(R.id.set_share_item_parking_type);
			holder.set=(TextView) convertView.findViewById(R.id.set_share_item_set_now);
			holder.edit=(ImageView) convertView.findViewById(R.id.set_share_item_edit);
			holder.isSucceed=(LinearLayout) convertView.findViewById(R.id.set_share_ll);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// A missing "state" key throws here. Only the String "0" matches, so an Integer 0 does
		// not. Other states show the set row, also in a view recycled from a state "0" row.
		if (mData.get(position).get("state").equals("0")) {
			holder.isSucceed.setVisibility(View.GONE);
			holder.set.setVisibility(View.VISIBLE);
			holder.edit.setVisibility(View.GONE);
		} else {
			holder.isSucceed.setVisibility(View.VISIBLE);
			holder.set.setVisibility(View.GONE);
			holder.edit.setVisibility(View.VISIBLE);
		}	
		String state=(String) mData.get(position).get("state");
		// The values under "parking" and "parkingType" are cast to String, so a value of any other
		// type throws ClassCastException.
		holder.parking.setText((String)mData.get(position).get("parking"));
		holder.parkingType.setText((String)mData.get(position).get("parkingType"));
		return convertView;
	}
	/**
	 * Child views looked up once per inflated row and stored in the view tag.
	 */
	class ViewHolder{
		TextView parking;
		TextView parkingType;
		TextView set;
		ImageView edit;
		LinearLayout isSucceed;
	}
}
