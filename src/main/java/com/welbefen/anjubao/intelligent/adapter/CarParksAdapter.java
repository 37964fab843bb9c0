package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.MonthCardInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 一辆车的月卡车场列表（popup_carno_list_item），选中的一行显示勾
 */
public class CarParksAdapter extends BaseAdapter {
	private List<MonthCardInfo> list;
	private LayoutInflater inflater;
	private Context context;
	private MonthCardInfo monthCardInfoSelected;

	public CarParksAdapter(Context context, List<MonthCardInfo> list) {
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
	public MonthCardInfo getItem(int position) {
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

		public void init(MonthCardInfo item) {
			tv.setText("" + item.getParkName());
			if (item == monthCardInfoSelected) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}
		}
	}

	public MonthCardInfo getMonthCardInfoSelected() {
		return monthCardInfoSelected;
	}

	/** 之后调用 notifyDataSetChanged 刷新已显示的行 */
	public void setMonthCardInfoSelected(MonthCardInfo monthCardInfoSelected) {
		this.monthCardInfoSelected = monthCardInfoSelected;
	}
}
