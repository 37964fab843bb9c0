/*
 * Offers a fixed choice of 1 to 12 months as list rows. Each row shows the month text and an
 * indicator image that is visible only on the row matching monthSelected. Row views are bound by
 * xUtils ViewUtils.inject, which fills the ViewHolder fields from their @ViewInject ids.
 * setMonthSelected does not refresh the list, so the caller has to trigger the redraw.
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

import java.util.Arrays;
import java.util.List;

public class MonthAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds twelve labels, where position p is the label for p+1 months; position 0 is "1个月".
     */
    private String[] strMonthly = {"1个月", "2个月", "3个月", "4个月", "5个月", "6个月", "7个月", "8个月", "9个月",
            "10个月", "11个月", "12个月"};
    private String monthSelected;

    public MonthAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Arrays.asList gives a fixed-size list backed by the array, so the adapter always has 12
        // rows.
        list = Arrays.asList(strMonthly);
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_carno_list_item, null);
            viewHolder = new ViewHolder();
            // Fields annotated with @ViewInject are looked up by id in convertView, so img and tv
            // are set before init runs.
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

        public void init(String string) {
            tv.setText("" + string);
            // The match is by string equality, so monthSelected must equal a label exactly, such
            // as "3个月", and null marks no row. INVISIBLE keeps the image's space in the row.
            if (monthSelected != null && string.equals(monthSelected)) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.INVISIBLE);
            }
        }

    }

    public String getMonthSelected() {
        return monthSelected;
    }

    /**
     * Stores the label only. Call notifyDataSetChanged afterward so visible rows update their
     * indicator.
     */
    public void setMonthSelected(String monthSelected) {
        this.monthSelected = monthSelected;
    }

}
