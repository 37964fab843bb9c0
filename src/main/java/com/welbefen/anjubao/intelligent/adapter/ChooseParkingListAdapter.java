/*
 * Shows a list of parking spaces, each row giving the space number, an end time and a lowest
 * amount, all read as text from CarportInfo. The list is never null: the constructor and
 * changeStatue store the given list or a fresh empty one, and changeStatue then refreshes the
 * view. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CarportInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseParkingListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<CarportInfo> carportInfoList;

    /**
     * A null list becomes an empty ArrayList. Otherwise the caller's list is kept as it is, so the
     * adapter reads it live.
     */
    public ChooseParkingListAdapter(Context context,
                                    List<CarportInfo> carportInfoList) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        if (carportInfoList == null) {
            this.carportInfoList = new ArrayList<CarportInfo>();
        } else {
            this.carportInfoList = carportInfoList;
        }
    }

    /**
     * Replaces the backing list and asks the attached view to rebind every visible row.
     */
    public void changeStatue(List<CarportInfo> carportInfoList) {
        if (carportInfoList == null) {
            this.carportInfoList = new ArrayList<CarportInfo>();
        } else {
            this.carportInfoList = carportInfoList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return carportInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return carportInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with a null root, so inflate ignores the layout params of the
            // row's root element.
            convertView = mInflater.inflate(R.layout.parking_item2, null);
            holder.carportNo = (TextView) convertView.findViewById(R.id.parking_item2_parking_number);
            holder.endTime = (TextView) convertView.findViewById(R.id.parking_item2_end_time);
            holder.lowestAmount = (TextView) convertView.findViewById(R.id.parking_item2_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the current list directly; getCount keeps positions within its
        // size.
        holder.carportNo.setText(carportInfoList.get(position).getCarportNo());
        holder.endTime.setText(carportInfoList.get(position).getEndTime());
        holder.lowestAmount.setText(carportInfoList.get(position).getLowestAmount());
        return convertView;
    }

    class ViewHolder {
        TextView carportNo;
        TextView endTime;
        TextView lowestAmount;

    }

}
