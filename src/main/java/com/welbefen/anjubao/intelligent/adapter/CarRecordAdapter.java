/*
 * Binds vehicle records to rows showing the entry time, the plate number after a label, a photo
 * and a pay button. Pressing pay packs four fields of the record into one comma-separated string
 * and hands it through notifyPay to the MyCallInterface set with setMc. Photos come from an
 * AsyncImageLoader, and the ImageView's tag holds the picture URL so that a late image lands only
 * on the row still showing it. The list is held as given: getCount treats null as empty, and
 * changeStatue only refreshes.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CarModelRecord;
import com.welbefen.anjubao.intelligent.util.AsyncImageLoader;

import java.util.List;

public class CarRecordAdapter extends BaseAdapter {
    /**
     * Receives pay events. It must be set through setMc before any pay button is pressed, because
     * notifyPay calls it without a check.
     */
    private MyCallInterface mc;

    public MyCallInterface getMc() {
        return mc;
    }

    public void setMc(MyCallInterface mc) {
        this.mc = mc;
    }

    private List<CarModelRecord> list;
    private Context context;

    /**
     * Hands the packed record string to the callback. With no callback set, this throws
     * NullPointerException.
     */
    public void notifyPay(String c) {
        mc.onPay(c);
    }

    public CarRecordAdapter(List<CarModelRecord> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Rebinds rows from the same list. Use it after changing the list passed to the constructor,
     * since the adapter has no method to replace that list.
     */
    public void changeStatue() {
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface MyCallInterface {

        public void onPay(String info);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so inflate does not apply the layout params of
            // the row's root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_record_item, null);
            holder = new ViewHolder();
            holder.textCarTime = (TextView) convertView.findViewById(R.id.tv_cartime);
            holder.textCarNum = (TextView) convertView.findViewById(R.id.tv_carnum);
            holder.imCarPic = (ImageView) convertView.findViewById(R.id.im_car);
            holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textCarTime.setText(list.get(position).getCarInTime());
        holder.textCarNum.setText("车牌号:" + list.get(position).getCarNum());
        // The record is stored on the button, so the listener reads the record of the row the
        // button currently belongs to, even after the view is recycled.
        holder.btn_pay.setTag(list.get(position));
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarModelRecord cr = (CarModelRecord) v.getTag();
                // The four fields are joined with commas and no escaping. For example, plate A1,
                // park code P, car name N and code 9 become "A1,P,N,9".
                notifyPay(cr.getCarNum() + "," + cr.getParkCode() + "," + cr.getCarName() + "," + cr.getItcode());
            }

        });

        // loadDrawable may return a cached drawable at once; otherwise the callback sets the image
        // on the ImageView passed in when it arrives, unless the view shows another record by then.
        final String carPic = list.get(position).getCarPic();
        // The view is tagged with this row's URL and its old image is cleared first, so a recycled
        // row does not keep showing the previous record's photo while the new one loads.
        holder.imCarPic.setTag(carPic);
        holder.imCarPic.setImageDrawable(null);
        AsyncImageLoader imagLoader = new AsyncImageLoader();
        Drawable cachedImage = imagLoader.loadDrawable(carPic, holder.imCarPic,
                new AsyncImageLoader.ILoadImageCallback() {

                    @Override
                    public void onObtainDrawable(Drawable drawable, ImageView imageView) {
                        // carPic must be non-null at this point, because equals is called on it.
                        if (drawable != null && carPic.equals(imageView.getTag())) {
                            imageView.setImageDrawable(drawable);
                        }
                    }

                });
        if (cachedImage != null) {
            holder.imCarPic.setImageDrawable(cachedImage);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView textCarTime;
        public TextView textCarNum;
        public ImageView imCarPic;
        public Button btn_pay;
    }

}
