/*
 * Backs a list view with share entries, choosing for each MyShareModle row which views show from
 * its state string: the set label, the edit icon and the set_share_ll layout. The list is held by
 * reference. The constructor and changeStatue swap in the caller's list, or a new empty ArrayList
 * when given null. clearData and clear empty the current list in place and request a redraw.
 * getView reads whichever list is current when the view asks for a row. Each row is inflated once
 * and then reused through a ViewHodler kept in the view's tag.
 */
package com.welbefen.anjubao.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.MyShareModle;

import java.util.ArrayList;
import java.util.List;

public class MySetShareAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private	Context context;
	private List<MyShareModle> myShareModles;
	
	
	/**
	 * The caller's list itself is kept, not a copy, so later edits the caller makes to it appear
	 * after the next notifyDataSetChanged.
	 */
	public MySetShareAdapter(Context context,List<MyShareModle> mMyShareModles){
		inflater=LayoutInflater.from(context);
		this.context=context;
		if (mMyShareModles!=null) {
			this.myShareModles=mMyShareModles;
		}else {
			this.myShareModles=new ArrayList<MyShareModle>();
		}
	}
	
	/**
	 * Clears the current list in place, so a list handed in by the caller is emptied for the
	 * caller too. The redraw is requested even when the list was already empty.
	 */
	public void clearData(){
		if (myShareModles!=null && myShareModles.size()>0) {
			myShareModles.clear();
		} 
		notifyDataSetChanged();
	}
	@Override 
	public int getCount() {
		// Never null here, because the constructor and changeStatue both replace null with an
		// empty list.
		return myShareModles.size();
	}
	
	
	@Override
	public Object getItem(int postion) {
		
		return myShareModles.get(postion);
	}
	/**
	 * The id is the row position, so a row's id changes whenever rows before it are added or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference rather than copying items into the old list, then asks the view
	 * to redraw every row.
	 */
	public void changeStatue(List<MyShareModle> mMyShareModles) {
		if (mMyShareModles!=null) {
			this.myShareModles=mMyShareModles;
		}else {
			this.myShareModles=new ArrayList<MyShareModle>();
		}
		notifyDataSetChanged();
	}
	/**
	 * No null check is needed because the constructor and changeStatue always leave a non-null list.
	 */
	public void clear(){
		myShareModles.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHodler{
		TextView parking;
		TextView parkingType;
		TextView carport;
		TextView set;
		ImageView edit;
		LinearLayout isSucceed;
		TextView state;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
			if (convertView==null) {
				// Passing parent with false applies the parent's layout parameters to the row
				// without attaching it; the list view attaches the row itself.
				convertView=inflater.inflate(R.layout.set_share_item, parent,false);
				hodler=new ViewHodler();
				hodler.parking=(TextView) convertView.findViewById(R.id.set_share_item_parking);
				hodler.parkingType=(TextView) convertView.findViewById(R.id.set_share_item_parking_type);
				hodler.set=(TextView) convertView.findViewById(R.id.set_share_item_set_now);
				hodler.edit=(ImageView) convertView.findViewById(R.id.set_share_item_edit);
				hodler.isSucceed=(LinearLayout) convertView.findViewById(R.id.set_share_ll);
				hodler.carport=(TextView) convertView.findViewById(R.id.set_share_carport);
			
				convertView.setTag(hodler);
			}else {
				hodler=(ViewHodler) convertView.getTag();
			}
			// getState() is called with equals on its result, so a null state throws. Every branch
			// sets the parking and carport text and the visibility of all three views. State "3"
			// is the only branch that shows isSucceed and edit and hides the set label. The other
			// states show the set label with their own text; for example, state "4" shows 已被预约.
			if (myShareModles.get(position).getState().equals("2")) {
				hodler.parking.setText(myShareModles.get(position).getParking_name());
				hodler.carport.setText(myShareModles.get(position).getCarport_no());
				hodler.isSucceed.setVisibility(View.GONE);
				hodler.set.setVisibility(View.VISIBLE);
				hodler.set.setText("待设置");
				hodler.edit.setVisibility(View.GONE);
			}else if(myShareModles.get(position).getState().equals("3")){
				hodler.parking.setText(myShareModles.get(position).getParking_name());
				hodler.carport.setText(myShareModles.get(position).getCarport_no());
				hodler.isSucceed.setVisibility(View.VISIBLE);
				hodler.set.setVisibility(View.GONE);
				hodler.edit.setVisibility(View.VISIBLE);
			}else if(myShareModles.get(position).getState().equals("4")){
				hodler.parking.setText(myShareModles.get(position).getParking_name());
				hodler.carport.setText(myShareModles.get(position).getCarport_no());
				hodler.isSucceed.setVisibility(View.GONE);
				hodler.set.setVisibility(View.VISIBLE);
				hodler.edit.setVisibility(View.GONE);
				hodler.set.setText("已被预约");
			}else if(myShareModles.get(position).getState().equals("-1")){
				hodler.parking.setText(myShareModles.get(position).getParking_name());
				hodler.carport.setText(myShareModles.get(position).getCarport_no());
				hodler.isSucceed.setVisibility(View.GONE);
				hodler.set.setVisibility(View.VISIBLE);
				hodler.edit.setVisibility(View.GONE);
				hodler.set.setText("已过期");
			}else if (myShareModles.get(position).getState().equals("5")) {
				hodler.parking.setText(myShareModles.get(position).getParking_name());
				hodler.carport.setText(myShareModles.get(position).getCarport_no());
				hodler.isSucceed.setVisibility(View.GONE);
				hodler.set.setVisibility(View.VISIBLE);
				hodler.edit.setVisibility(View.GONE);
				hodler.set.setText("已进场");
			}else if (myShareModles.get(position).getState().equals("6")) {
				hodler.parking.setText(myShareModles.get(position).getParking_name());
				hodler.carport.setText(myShareModles.get(position).getCarport_no());
				hodler.isSucceed.setVisibility(View.GONE);
				hodler.set.setVisibility(View.VISIBLE);
				hodler.edit.setVisibility(View.GONE);
				hodler.set.setText("已离场");
			}
			
		// A state matching none of the branches returns the row with whatever text and visibility
		// it had before.
		return convertView;
	}

}
