/*
 * Base for wheel text adapters. getItem builds or reuses a view, finds its TextView and sets the
 * text from getItemText. getEmptyItem returns the same kind of view with blank text for the
 * padding before and after the items. The item count comes from getItemsCount, and observers are
 * kept in a list that is only created when the first one registers.
 */
package com.welbefen.anjubao.intelligent.kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮的适配器基类：每项由 itemResource 布局生成（为 0 或 -1 时用一个 TextView），
 * 其中 itemTextResource 所指的 TextView（为 0 时是整个项）显示 getItemText(index)
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Stays null until the first observer registers.
	 */
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	/** 第 index 项的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index returns null; for example, index 5 with 5 items returns null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// A new view is built only when none is passed; a passed-in view is reused as it is.
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text is shown as empty, so a recycled view does not keep its old text.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	/** 第一项之前、最后一项之后的空白项 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	private TextView getTextView(View view, int textResource) {
		// A textResource of 0 means the whole item is the TextView; if the item is not a TextView,
		// null is returned and no text is set.
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		} else if (textResource != 0) {
			// A nonzero id is looked up inside the view, and the cast fails if that id does not
			// belong to a TextView.
			return (TextView) view.findViewById(textResource);
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		// Both 0 and -1 mean no layout is given, and a centred black 18sp TextView with 6px top
		// and bottom padding is built instead.
		if (resource == 0 || resource == -1) {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.BLACK);
			text.setTextSize(18);
			text.setPadding(0, 6, 0, 6);
			return text;
		}
		// The layout is inflated against the parent without attaching it, so the wheel adds the
		// view itself.
		return inflater.inflate(resource, parent, false);
	}
}
