/*
 * Adapter for a nearby-parking list that draws each CarPark into parking_item3 with a number
 * label, name, address and distance in metres. The park's member value picks which spot count
 * appears and whether a discount is shown. Views are reused through the ViewHolder kept in each
 * row's tag.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CarPark;

import java.util.List;

/**
 * 附近车场列表：序号、车场名、地址、距离、车位数，优惠车场另显示折扣
 */
public class CarSpaceAdaper1 extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CarPark> list;

	public CarSpaceAdaper1(Context context, List<CarPark> list) {
		mInflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so the root layout params of parking_item3
			// are not applied.
			convertView = mInflater.inflate(R.layout.parking_item3, null);
			holder.lineNumber = (TextView) convertView.findViewById(R.id.line_number);
			holder.place = (TextView) convertView.findViewById(R.id.parking_item_place);
			holder.address = (TextView) convertView.findViewById(R.id.address_tv);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.numberTitle = (TextView) convertView.findViewById(R.id.number_tv_title);
			holder.number = (TextView) convertView.findViewById(R.id.parking_item_parking_number);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarPark cp = list.get(position);
		// The number label is filled from the park's id, not from the row position.
		holder.lineNumber.setText(cp.getId());
		holder.place.setText(cp.getParkName());
		holder.address.setText(cp.getAddress());
		// The distance gets an "m" suffix; for example, 350 is shown as "350m".
		holder.distance.setText(cp.getMyDistance() + "m");
		// 会员车场显示会员车位数，其他车场显示普通车位数
		if ("1".equals(cp.getMember())) {
			holder.numberTitle.setText("会员车位");
			holder.number.setText(cp.getNumber());
		} else {
			holder.numberTitle.setText("普通车位");
			holder.number.setText(cp.getCommon());
		}
		// A member value of "2" turns on the discount with a 折 suffix, for example "8.5" becomes
		// "8.5折"; such parks show ordinary spots above, because only "1" picks member spots.
		if ("2".equals(cp.getMember())) {
			holder.discount.setVisibility(View.VISIBLE);
			holder.discount.setText(cp.getDiscount() + "折");
		} else {
			// The view is set to GONE explicitly, so a recycled row from a discount park does not
			// keep showing the old discount.
			holder.discount.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView lineNumber;
		TextView place;
		TextView address;
		TextView distance;
		TextView numberTitle;
		TextView number;
		TextView discount;
	}
}
