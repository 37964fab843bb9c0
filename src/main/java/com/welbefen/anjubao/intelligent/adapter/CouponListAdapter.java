/*
 * Draws Coupon rows in coupon_item and tracks a multi-selection in the selected list. setSelected
 * toggles a coupon but refuses to add one tied to a different company or park code. update
 * replaces the list and clears the selection, append adds more coupons, and remove drops a used
 * coupon from both lists. update and append do not redraw, so callers call notifyDataSetChanged
 * after them.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表；选择模式下可以选中能用于当前停车场的优惠券
 */
public class CouponListAdapter extends BaseAdapter {
	private List<Coupon> coupons;
	/** 已选中的优惠券 */
	private List<Coupon> selected = new ArrayList<Coupon>();
	private LayoutInflater inflater;

	public CouponListAdapter(Context context, List<Coupon> list) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, so update and append also change the caller's list.
		coupons = list != null ? list : new ArrayList<Coupon>();
	}

	/**
	 * 选中或取消选中第 pos 张优惠券。优惠券指定了停车场而不是 ltdCode、parkCode 这个停车场时不能选中，返回 false
	 */
	public boolean setSelected(int pos, String ltdCode, String parkCode) {
		Coupon coupon = coupons.get(pos);
		// A coupon that is already selected is removed without checking codes, so deselecting
		// always succeeds.
		if (selected.contains(coupon)) {
			selected.remove(coupon);
		} else {
			// An empty ltdCode on the coupon means no company limit; otherwise it must equal the
			// given code, so coupon "A1" against "B2" returns false and nothing changes.
			if (!TextUtils.isEmpty(coupon.getLtdCode()) && !coupon.getLtdCode().equals(ltdCode)) {
				return false;
			}
			// The same rule applies to the park code, and both checks must pass before the coupon
			// is added.
			if (!TextUtils.isEmpty(coupon.getParkCode()) && !coupon.getParkCode().equals(parkCode)) {
				return false;
			}
			selected.add(coupon);
		}
		// The list only redraws on a real change, because a refused selection returns before
		// reaching this line.
		notifyDataSetChanged();
		return true;
	}

	public List<Coupon> getSelected() {
		return selected;
	}

	/** 换成第一页的优惠券，原来的选择清空 */
	public void update(List<Coupon> list) {
		// The list is cleared in place before the new items are added, so the list object shared
		// with the caller is emptied too.
		coupons.clear();
		coupons.addAll(list);
		// The old choices are dropped, since they may refer to coupons that are no longer shown.
		selected.clear();
	}

	/** 加上下一页的优惠券 */
	public void append(List<Coupon> list) {
		coupons.addAll(list);
	}

	/** 去掉已使用的优惠券 */
	public void remove(Coupon coupon) {
		coupons.remove(coupon);
		selected.remove(coupon);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.value = (TextView) convertView.findViewById(R.id.tv_money);
			holder.parkName = (TextView) convertView.findViewById(R.id.tv_parkname);
			holder.check = (TextView) convertView.findViewById(R.id.check_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = coupons.get(position);
		// The row's own name comes first; without one, type "6" shows 会员优惠券 and any other type
		// shows the generic label.
		if (!TextUtils.isEmpty(coupon.getName())) {
			holder.name.setText(coupon.getName());
		} else if ("6".equals(coupon.getType())) {
			holder.name.setText("会员优惠券");
		} else {
			holder.name.setText("优惠券");
		}
		holder.value.setText(coupon.getValue() + "元");
		// The park label depends only on parkCode, while setSelected also checks ltdCode.
		if (TextUtils.isEmpty(coupon.getParkCode())) {
			holder.parkName.setText("所有停车场可用");
		} else {
			holder.parkName.setText("限" + coupon.getParkName() + "使用");
		}
		// GONE hides the tick on rows that are not selected, so a recycled row never shows a stale
		// tick.
		holder.check.setVisibility(selected.contains(coupon) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView value;
		TextView parkName;
		TextView check;
	}
}
