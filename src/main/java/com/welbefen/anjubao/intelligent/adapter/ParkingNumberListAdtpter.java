/*
 * Lists parking lots in rows that show a 1-based line number, the free-space count, name and
 * price. Once setLoc has supplied a usable position, each row also shows the distance from that
 * position to the lot's center. The list is stored by reference: changeStatue swaps it and
 * clearData empties it in place. setLoc and changeStatue both request a redraw, and getView reads
 * loc and the list at draw time, so distances follow the latest location.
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
import com.welbefen.anjubao.intelligent.model.ParkingInfo;
import com.welbefen.anjubao.intelligent.util.MapMathUtil;
import com.baidu.location.BDLocation;

import java.util.List;

public class ParkingNumberListAdtpter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ParkingInfo> parkingInfoList;
	private Context context;
	/**
	 * When false, getView hides the emptyParking layout on every row it binds. When true, that
	 * layout keeps whatever visibility the inflated or recycled row already had.
	 */
	private boolean isSearch;
	private BDLocation loc;


	/**
	 * The list is stored without a null check, and getCount calls size on it, so it must be
	 * non-null before the list view first asks for a count.
	 */
	public ParkingNumberListAdtpter(Context context,List<ParkingInfo> parkingInfoList,boolean isSearch) {

		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.parkingInfoList = parkingInfoList;
		this.isSearch = isSearch;
	}

	/**
	 * 切换车场状态
	 *
	 * @param carPortInfos
	 */
	public void changeStatue(List<ParkingInfo> carPortInfos) {
		this.parkingInfoList = carPortInfos;
		notifyDataSetChanged();
	}


	public void clearData(){
		if (parkingInfoList!=null && parkingInfoList.size()>0) {
			parkingInfoList.clear();
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {

		return parkingInfoList.size()>0? parkingInfoList.size(): 0;

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so no layout parameters from a parent view are applied to
			// the row's root.
			convertView = mInflater.inflate(R.layout.parking_item, null);
			holder.emptyParking = (LinearLayout) convertView
					.findViewById(R.id.parking_item_null_parking);
			holder.lineNumber = (TextView) convertView
					.findViewById(R.id.line_number);
			holder.place = (TextView) convertView
					.findViewById(R.id.parking_item_place);
			holder.parkingNumber = (TextView) convertView
					.findViewById(R.id.parking_item_parking_number);
			holder.price = (TextView) convertView
					.findViewById(R.id.parking_item_price);
			holder.unit = (TextView) convertView
					.findViewById(R.id.parking_item_unit);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.parking_item_distance_tv);
			holder.disLayout = (LinearLayout) convertView.findViewById(R.id.disLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!isSearch) {
			holder.emptyParking.setVisibility(View.GONE);
		}
		// Integer addition runs before the string concatenation, so position 0 shows "1" and
		// position 9 shows "10".
		holder.lineNumber.setText(position + 1 + "");
		ParkingInfo pai = parkingInfoList.get(position);

		holder.parkingNumber.setText(pai.getCarportKeepCount());
		holder.place.setText(pai.getParkingName());
		holder.price.setText(pai.getParkingPrice());

		//计算距离
		try {
			// A location is used only when it is non-null, its latitude is not negative and it is
			// below Double.MAX_VALUE. In every other case the distance row is hidden.
			if(loc!=null&&!(loc.getLatitude()<0)&&!(loc.getLatitude()>=Double.MAX_VALUE)) {
				holder.disLayout.setVisibility(View.VISIBLE);
				// The position's longitude, the lot's longitude, the position's latitude and the
				// lot's latitude are passed in that order. The lot's coordinates are parsed from
				// strings, so an unparseable value throws NumberFormatException into the catch
				// below.
				double distance = MapMathUtil.calDistance(loc.getLongitude(), Double.parseDouble(pai.getCenterLon()), loc.getLatitude(), Double.parseDouble(pai.getCenterLat()));
				// The display treats the result as meters. For example, 850.7 is truncated to
				// "850m" and 2500 becomes 2500/1000 = 2.5, formatted as "2.50km". String.format
				// uses the default locale, so the decimal separator may be a comma.
				if (distance < 1000) {
					holder.distance_tv.setText((int) distance + "m");
				} else
					holder.distance_tv.setText(String.format("%.2f", distance / 1000) + "km");
			}else{
				holder.disLayout.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
			holder.distance_tv.setText("-"+"m");
		}

		return convertView;
	}
	/**
	 * Passing null hides the distance row on every row at the next redraw.
	 */
	public void setLoc(BDLocation bdLocation){
		this.loc=bdLocation;
		notifyDataSetChanged();
	}

	/**
	 * Child views looked up once per inflated row and kept in the view tag.
	 */
	class ViewHolder {
		LinearLayout emptyParking;
		TextView lineNumber;
		TextView place;
		TextView parkingNumber;
		TextView price;
		TextView unit;
		public LinearLayout disLayout;
		public TextView distance_tv;

	}

}
