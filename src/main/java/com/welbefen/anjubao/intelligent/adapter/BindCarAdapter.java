/*
 * Lists bound plate numbers as bing_item rows, each with an unbind button. The button passes that
 * row's plate to the MyCallInterface set through setMc, so the owning screen decides what
 * unbinding does, and setMc must be called before any button is pressed. updateData swaps in a new
 * list and redraws.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;

import java.util.List;

/**
 * 已绑定车牌列表（bing_item），每行一个“解除绑定”按钮，点击后交给 setMc 给的回调
 */
public class BindCarAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private MyCallInterface mc;

	public BindCarAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setMc(MyCallInterface mc) {
		this.mc = mc;
	}

	/** 换成新的车牌列表并刷新 */
	public void updateData(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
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
			// The row is inflated with a null parent, so the root layout params of bing_item are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.bing_item, null);
			holder = new ViewHolder();
			holder.tv_carnum = (TextView) convertView.findViewById(R.id.tv_carnum_item);
			holder.btn_cancle = (Button) convertView.findViewById(R.id.btn_carcancle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// carNo is final so the click listener captures this row's plate; the listener is replaced
		// on every bind, so a recycled row never reports an earlier plate.
		final String carNo = list.get(position);
		holder.tv_carnum.setText(carNo);
		holder.btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mc.onUnbind(carNo);
			}
		});
		return convertView;
	}

	/** 解除绑定的回调，参数为车牌号 */
	public interface MyCallInterface {
		/**
		 * Receives the plate text of the row whose button was pressed.
		 */
		public void onUnbind(String carNo);
	}

	static class ViewHolder {
		TextView tv_carnum;
		Button btn_cancle;
	}
}
