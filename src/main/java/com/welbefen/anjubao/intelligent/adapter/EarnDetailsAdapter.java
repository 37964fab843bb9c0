/*
 * Shows earnings detail rows, each with a 1-based line number, the stop time, the pay time and the
 * income from EarnInfo objects. The list is never null: the constructor and changeDate store the
 * given list or a new empty one, and clear empties it in place. Both changeDate and clear refresh
 * the attached view.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.EarnInfo;

import java.util.ArrayList;
import java.util.List;

public class EarnDetailsAdapter extends BaseAdapter {
    private List<EarnInfo> earnInfoList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * A null argument becomes an empty list, which is what lets clear run without a null check.
     */
    public EarnDetailsAdapter(Context context, List<EarnInfo> List) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (List != null) {
            earnInfoList = List;
        } else {
            earnInfoList = new ArrayList<EarnInfo>();
        }
    }

    @Override
    public int getCount() {
        return earnInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return earnInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeDate(List<EarnInfo> list) {
        if (list != null) {
            earnInfoList = list;
        } else {
            earnInfoList = new ArrayList<EarnInfo>();
        }
        notifyDataSetChanged();
    }

    /**
     * Calls clear on whatever list was passed in. A list from Arrays.asList or an unmodifiable
     * list throws UnsupportedOperationException here.
     */
    public void clear() {
        earnInfoList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.earn_details_item, parent, false);
            hodler = new ViewHodler();
            hodler.lineNumber = (TextView) convertView.findViewById(R.id.line_number);
            // The view with id earn_details_parktime is cached as time and filled from getStopTime
            // below.
            hodler.time = (TextView) convertView.findViewById(R.id.earn_details_parktime);
            hodler.payTime = (TextView) convertView.findViewById(R.id.earn_details_paytime);
            hodler.income = (TextView) convertView.findViewById(R.id.earn_details_money);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Line numbers start at 1.
        hodler.lineNumber.setText((position + 1) + "");
        hodler.time.setText(earnInfoList.get(position).getStopTime());
        hodler.payTime.setText(earnInfoList.get(position).getPayTime());
        hodler.income.setText(earnInfoList.get(position).getIncome());
        return convertView;
    }

    public class ViewHodler {

        TextView lineNumber;

        TextView time;
        TextView carportNo;
        TextView carNO;
        TextView payTime;
        TextView enterTime;
        TextView leaveTime;
        TextView income;
        TextView state;
        TextView stopTime;
        TextView bookUser;
    }

}
