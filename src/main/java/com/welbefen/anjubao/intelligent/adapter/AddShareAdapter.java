/*
 * Supplies rows for a list of parking places, each showing a 1-based line number, the place name,
 * its price and a fixed per-hour unit label. The adapter keeps one list that is never null: the
 * constructor and changeStatue store the caller's list, or an empty one for null, and clearData
 * empties the current list in place. Both changeStatue and clearData call notifyDataSetChanged so
 * the attached list view rebinds its rows.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.AddShareModle;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加共享停车位与搜索停车位
 */
public class AddShareAdapter extends BaseAdapter {
    private List<AddShareModle> addShareModles;
    private LayoutInflater inflater;
    private Context context;
    /**
     * true 代表此时为搜索状态 ,false代表非搜索状态，要让为空的车位隐藏
     */
    private boolean isSearch = false;

    /**
     * A null list is replaced by a new empty ArrayList, so getCount and getView never need a null
     * check. A non-null list is kept by reference, so changes the caller makes to it show up after
     * the next refresh.
     */
    public AddShareAdapter(Context context, List<AddShareModle> addShareModles) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (addShareModles != null) {
            this.addShareModles = addShareModles;
        } else {
            this.addShareModles = new ArrayList<AddShareModle>();
        }

    }

    public void changeStatue(List<AddShareModle> addShareModles) {
        if (addShareModles != null) {
            this.addShareModles = addShareModles;
        } else {
            this.addShareModles = new ArrayList<AddShareModle>();
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, which also empties the caller's list when it was passed in by
     * reference. notifyDataSetChanged runs even when the list was already empty.
     */
    public void clearData() {
        if (addShareModles != null && addShareModles.size() > 0) {
            addShareModles.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addShareModles.size();
    }

    @Override
    public Object getItem(int position) {
        return addShareModles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's id is its position, so an id follows the position and not the item after the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler holder;
        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once and cached in a ViewHodler stored as the view's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.parking_item, parent, false);
            holder = new ViewHodler();
            holder.emptyParking = (LinearLayout) convertView.findViewById(R.id.parking_item_null_parking);
            holder.lineNumber = (TextView) convertView.findViewById(R.id.line_number);
            holder.place = (TextView) convertView.findViewById(R.id.parking_item_place);
            holder.price = (TextView) convertView.findViewById(R.id.parking_item_price);
            holder.unit = (TextView) convertView.findViewById(R.id.parking_item_unit);
            holder.distance_tv = (TextView) convertView.findViewById(R.id.parking_item_distance_tv);
            holder.disLayout = (LinearLayout) convertView.findViewById(R.id.disLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // While isSearch is false, the empty-slot layout is set to GONE on every bind.
        if (!isSearch) {
            holder.emptyParking.setVisibility(View.GONE);
        }
        // Line numbers are 1-based, so position 0 shows "1".
        holder.lineNumber.setText((position + 1) + "");
        holder.place.setText(addShareModles.get(position).getParkingName());
        holder.price.setText(addShareModles.get(position).getParkingPrice());
        holder.unit.setText("元/小时");
        return convertView;
    }

    /**
     * Holds the child views of one parking_item row, cached in the row's tag.
     */
    public class ViewHodler {

        LinearLayout emptyParking;
        TextView lineNumber;
        TextView place;
        TextView price;
        TextView unit;
        public TextView distance_tv;

        public LinearLayout disLayout;
    }

}
