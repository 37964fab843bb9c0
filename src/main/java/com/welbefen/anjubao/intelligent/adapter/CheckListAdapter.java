/*
 * Generic single-choice list drawn from popup_carno_list_item. Each row shows the subclass's
 * getText and a tick that is visible only for the item that is the same object as selected.
 * Subclasses add typed getters and setters for selected. Row views are bound through xUtils
 * ViewUtils.inject using the @ViewInject fields of ViewHolder.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 弹出选择列表（popup_carno_list_item），选中的一行显示勾；子类给出每行的文字
 */
public abstract class CheckListAdapter<T> extends BaseAdapter {
	private List<T> list;
	private LayoutInflater inflater;
	/** 选中的一项；改了之后调用 notifyDataSetChanged 刷新已显示的行 */
	protected T selected;

	public CheckListAdapter(Context context, List<T> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 一行显示的文字 */
	protected abstract String getText(T item);

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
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
			// ViewUtils.inject fills img and tv from their @ViewInject ids inside this row view.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		T item = list.get(position);
		viewHolder.tv.setText(getText(item));
		// == compares references, so an equal but separate object, such as one parsed again from a
		// new reply, is not ticked; INVISIBLE keeps the tick's space, so the text stays aligned.
		viewHolder.img.setVisibility(item == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.img)
		ImageView img;
		@ViewInject(R.id.tv)
		TextView tv;
	}
}
