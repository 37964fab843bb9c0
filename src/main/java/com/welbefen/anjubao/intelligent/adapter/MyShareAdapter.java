/*
 * Shows the user's share entries in a list, each row with parking name, carport number and a
 * status label taken from the MyShareModle state. The reason line is visible only for state "7".
 * The list is kept by reference and swapped by changeStatue, or by a new empty list when given
 * null. It is shrunk in place by deleteData, clearData and clear. Rows are inflated once and
 * reused through a ViewHodler stored in the view tag.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.MyShareModle;

import java.util.ArrayList;
import java.util.List;

public class MyShareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<MyShareModle> myShareModles;

	public MyShareAdapter(Context context, List<MyShareModle> mMyShareModles) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		if (mMyShareModles != null) {
			this.myShareModles = mMyShareModles;
		} else {
			this.myShareModles = new ArrayList<MyShareModle>();
		}
	}

	/**
	 * Removes by list position, not by any field of the model. A position outside 0 to size-1
	 * throws IndexOutOfBoundsException from List.remove(int).
	 */
	public void deleteData(int id) {
		myShareModles.remove(id);
		notifyDataSetChanged();
	}

	public void clearData() {
		if (myShareModles != null && myShareModles.size() > 0) {
			myShareModles.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myShareModles.size();
	}

	@Override
	public Object getItem(int postion) {
		return myShareModles.get(postion);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any exception raised while swapping the list or notifying is caught and logged, so this
	 * method does not throw to the caller.
	 */
	public void changeStatue(List<MyShareModle> mMyShareModles) {
		try {
			if (mMyShareModles != null) {
				this.myShareModles = mMyShareModles;
			} else {
				this.myShareModles = new ArrayList<MyShareModle>();
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			Log.e("ooooo", e.getMessage());
		}
	}

	public class ViewHodler {
		TextView parking;
		TextView check_carnum_item;
		TextView state;
		TextView reason;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler hodler;
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the parent's layout
			// parameters.
			convertView = inflater.inflate(R.layout.check_share_item, parent,
					false);
			hodler = new ViewHodler();
			hodler.parking = (TextView) convertView
					.findViewById(R.id.check_share_item_parking);
			hodler.check_carnum_item= (TextView) convertView
					.findViewById(R.id.check_carnum_item);
			hodler.state = (TextView) convertView
					.findViewById(R.id.check_share_item_state);
			hodler.reason = (TextView) convertView
					.findViewById(R.id.check_share_item_reason);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.parking.setText(myShareModles.get(position).getParking_name());
		hodler.check_carnum_item.setText(myShareModles.get(position).getCarport_no());
		// A null state throws here. Any state other than "1" or "7" falls through to the last
		// branch and shows 分享失效.
		if (myShareModles.get(position).getState().equals("1")) {
			// Rows are recycled, so every branch resets the reason visibility. For example, a view
			// first used for a state "7" row has its reason line shown, and when reused for a
			// state "1" row the line is hidden again.
			if (hodler.reason.getVisibility() == View.VISIBLE) {
				hodler.reason.setVisibility(View.GONE);
			}
			hodler.state.setText("待审核");
	
		} else if (myShareModles.get(position).getState().equals("7")) {
			if (hodler.reason.getVisibility() == View.GONE) {
				hodler.reason.setVisibility(View.VISIBLE);
			}
			hodler.state.setText("审核不通过");
			hodler.reason.setText(myShareModles.get(position).getReason());

		} else {
			if (hodler.reason.getVisibility() == View.VISIBLE) {
				hodler.reason.setVisibility(View.GONE);
			}
			hodler.state.setText("分享失效");
		}
		return convertView;
	}

	/**
	 * Unlike clearData, this empties the list without calling notifyDataSetChanged.
	 */
	public void clear() {
		myShareModles.clear();
	}

}
