/*
 * Turns a list of city entries into rows, each holding one button labelled with the city's name,
 * and recycles rows through a ViewHolder.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CityCharModle;

import java.util.List;

public class CitySelectAdapter extends BaseAdapter {
    private List<CityCharModle> cityCharModles = null;
    private Context context;

    /**
     * The list is stored as given, including null. getCount reports 0 for null, so the view asks
     * for no rows.
     */
    public CitySelectAdapter(Context context, List<CityCharModle> cityCharModles) {
        this.context = context;
        this.cityCharModles = cityCharModles;
    }

    @Override
    public int getCount() {
        return cityCharModles == null ? 0 : cityCharModles.size();
    }


    @Override
    public Object getItem(int position) {
        return cityCharModles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cityitem, null);
            holder = new ViewHolder();
            holder.cityButton = (Button) convertView.findViewById(R.id.city_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button's text is the only per-row binding; no click listener is set here.
        holder.cityButton.setText(cityCharModles.get(postion).getName());
        return convertView;
    }

    public static class ViewHolder {
        public Button cityButton;
    }
}
