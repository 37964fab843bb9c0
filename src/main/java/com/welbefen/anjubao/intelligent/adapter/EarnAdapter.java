/*
 * Shows earnings rows with a 1-based line number, a parking name, the income and a space number
 * taken from Earn objects. The list is never null: the constructor and changeDate store the given
 * list or an empty one, and changeDate and clear both refresh the view afterward. clear empties
 * the current list in place, which also affects a list the caller still holds.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.Earn;

import java.util.ArrayList;
import java.util.List;

public class EarnAdapter extends BaseAdapter {
    private List<Earn> earnList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * A null argument is replaced by an empty ArrayList, so later size and get calls never hit
     * null.
     */
    public EarnAdapter(Context context, List<Earn> List) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (List != null) {
            earnList = List;
        } else {
            earnList = new ArrayList<Earn>();
        }
    }

    @Override
    public int getCount() {
        return earnList.size();
    }

    @Override
    public Object getItem(int position) {
        return earnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeDate(List<Earn> list) {
        if (list != null) {
            earnList = list;
        } else {
            earnList = new ArrayList<Earn>();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and refreshes the view every time, even when the list was already
     * empty.
     */
    public void clear() {
        if (earnList != null && earnList.size() > 0) {
            earnList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            // The row is inflated against the parent but not attached to it, so it keeps the
            // layout params of its root element.
            convertView = inflater.inflate(R.layout.earn_item, parent, false);
            hodler = new ViewHodler();
            hodler.lineNumber = (TextView) convertView.findViewById(R.id.line_number);
            hodler.parkingName = (TextView) convertView.findViewById(R.id.earn_parkingName);
            hodler.income = (TextView) convertView.findViewById(R.id.earn_income);
            hodler.carportNo = (TextView) convertView.findViewById(R.id.earn_carportNo);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Numbering is 1-based, so position 4 shows "5".
        hodler.lineNumber.setText((position + 1) + "");
        hodler.parkingName.setText(earnList.get(position).getParkingName());
        hodler.income.setText(earnList.get(position).getIncome());
        hodler.carportNo.setText(earnList.get(position).getCarportNo());

        return convertView;
    }

    public class ViewHodler {

        TextView lineNumber;
        TextView parkingName;
        TextView income;
        TextView carportNo;
    }

}
