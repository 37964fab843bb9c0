package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.MonthCardEx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 月卡车辆的车牌列表（popup_carno_list_item），选中的一行显示勾
 */
public class CarNosAdapter extends BaseAdapter {
	private List<MonthCardEx> list;
	private LayoutInflater inflater;
	private Context context;
	private MonthCardEx monthCardExSelected;

	public CarNosAdapter(Context context, List<MonthCardEx> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public MonthCardEx getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popup_carno_list_item, null);
			viewHolder = new ViewHolder();
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.init(list.get(position));
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.img)
		ImageView img;
		@ViewInject(R.id.tv)
		TextView tv;

		public void init(MonthCardEx item) {
			tv.setText("" + item.getCarNo());
			if (item == monthCardExSelected) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}
		}
	}

	public MonthCardEx getMonthCardExSelected() {
		return monthCardExSelected;
	}

	/** 之后调用 notifyDataSetChanged 刷新已显示的行 */
	public void setMonthCardExSelected(MonthCardEx monthCardExSelected) {
		this.monthCardExSelected = monthCardExSelected;
	}
}
