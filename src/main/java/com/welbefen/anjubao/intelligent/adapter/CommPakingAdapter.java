/*
 * Lists common parking entries by name, with an optional checkbox on each row, and a click leaves
 * at most one entry selected. The selection lives in a position-to-Boolean map shared with the
 * caller. A click flips the clicked row, sets every other entry false and then rebinds through
 * changeStatue. Each row that is checked during binding is reported through notifyChecked to the
 * MyCommParkInterface set with setMy, and flag decides whether checkboxes are shown at all.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CommonParkingModel;

import java.util.List;
import java.util.Map;

public class CommPakingAdapter extends BaseAdapter {
    private List<CommonParkingModel> list;
    private Context context;
    private Boolean flag;// true显示，false隐藏
    private Map<Integer, Boolean> isSelected;// 控制状态

    public List<CommonParkingModel> getList() {
        return list;
    }

    public void setList(List<CommonParkingModel> list) {
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public MyCommParkInterface getMy() {
        return my;
    }

    public void setMy(MyCommParkInterface my) {
        this.my = my;
    }

    public interface MyCommParkInterface {
        public void onChecked(CommonParkingModel commonParkingModel);
    }

    private MyCommParkInterface my;

    /**
     * The map must hold an entry for every position in the list, and flag must not be null.
     * getView unboxes both, so a missing key or a null flag throws NullPointerException.
     */
    public CommPakingAdapter(List<CommonParkingModel> list, Context context, Boolean flag,
                             Map<Integer, Boolean> isSelected) {
        this.list = list;
        this.context = context;
        this.flag = flag;
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 录入需要刷新的封装对象
     */
    public void notifyChecked(CommonParkingModel c) {
        // Throws NullPointerException if no listener was set with setMy.
        my.onChecked(c);
    }

    /**
     * 更新界面状态
     *
     * @param isSelected
     */
    public void changeStatue(Map<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never used. Each bind therefore
        // gets fresh listeners, and no state carries over from recycled rows.
        View view = LayoutInflater.from(context).inflate(R.layout.commpak_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setText(list.get(position).getCom_carName());
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        if (flag) { // 显示
            check.setVisibility(View.VISIBLE);

        } else { // 隐藏
            check.setVisibility(View.GONE);
        }
        // This listener is attached before setChecked below, so binding a row whose map value is
        // true also calls notifyChecked for that row.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    notifyChecked(list.get(position));
                }

            }

        });

        check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: with the map {0:false,1:true}, a click on row 0 makes cu true. The loop
                // sets both entries false and row 0 is then set true, giving {0:true,1:false}. A
                // click on the row that is already checked leaves every entry false.
                boolean cu = isSelected.get(position) ? false : true;
                for (Integer p : isSelected.keySet()) {
                    isSelected.put(p, false);
                }
                isSelected.put(position, cu);
                // Rebinding is what moves the visible check marks to match the map, because the
                // checkboxes of other rows are not touched directly.
                changeStatue(isSelected);
            }

        });
        check.setChecked(isSelected.get(position));
        return view;
    }
}
