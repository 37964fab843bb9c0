/*
 * Lists reservations, each row being a Map read by key, in order_item rows showing the park name,
 * carport and car number. A cancel button appears only when canClose equals "1", and it passes the
 * row position to the listener set through setOnDeleteClickListener. deleteData removes a row by
 * position and redraws. gotoMyOrder opens MyOrderActivity for a row's orderId.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.activity.MyOrderActivity;

import java.util.List;
import java.util.Map;

/**
 * 我的预约列表：车场、车位、车牌；还能取消的预约（canClose 为 "1"）显示取消按钮。
 * 每行是一个 Map（parkingName、carport、carNo、orderId、state、canClose），列表就是界面的 mData。
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The list is held by reference, and deleteData removes rows from this same list.
	 */
	private List<Map<String, Object>> mData;
	private onDeleteOrderClickListener onDeleteClickListener;

	/** 点了某行的取消按钮 */
	public interface onDeleteOrderClickListener {
		void onDeleteClick(int position);
	}

	public OrderListAdapter(Context context, List<Map<String, Object>> mData) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	public void changeStatue(List<Map<String, Object>> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public void setOnDeleteClickListener(onDeleteOrderClickListener listener) {
		this.onDeleteClickListener = listener;
	}

	/** 去掉已取消的一行 */
	public void deleteData(int position) {
		// Later positions shift down after a removal; each getView sets a new click listener, so
		// the buttons report current positions after the redraw.
		mData.remove(position);
		notifyDataSetChanged();
	}

	/** 打开预约详情（按订单 ID 向服务器取） */
	public void gotoMyOrder(Map<String, Object> map) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		// tag "0" and the key "订单ID" are passed as given to MyOrderActivity.
		intent.putExtra("tag", "0");
		// String.valueOf turns a missing orderId into the text "null" instead of failing.
		intent.putExtra("订单ID", String.valueOf(map.get("orderId")));
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so the root layout params of order_item are
			// not applied.
			convertView = mInflater.inflate(R.layout.order_item, null);
			holder.parkingName = (TextView) convertView.findViewById(R.id.order_item_parking_name);
			holder.carport = (TextView) convertView.findViewById(R.id.order_item_carport);
			holder.carNo = (TextView) convertView.findViewById(R.id.order_item_car_no);
			holder.delete = (Button) convertView.findViewById(R.id.order_item_parking_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mData.get(position);
		// String.valueOf shows a missing key as the text "null".
		holder.parkingName.setText(String.valueOf(map.get("parkingName")));
		holder.carport.setText(String.valueOf(map.get("carport")));
		holder.carNo.setText(String.valueOf(map.get("carNo")));
		// The check uses equals on "1", so a missing value or a non-string one such as Integer 1
		// hides the button.
		holder.delete.setVisibility("1".equals(map.get("canClose")) ? View.VISIBLE : View.GONE);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the button does nothing.
				if (onDeleteClickListener != null) {
					onDeleteClickListener.onDeleteClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView parkingName;
		TextView carport;
		TextView carNo;
		Button delete;
	}
}
