/*
 * Shows a monthly parking fee renewal form whose price and new expiry date follow the number of
 * months picked. It opens on one month: an expiry thirty days from today and a price of 3元.
 * Picking from the month dialog recomputes both, counting each month as 30 days at 3元, and getDate
 * turns the day count into a formatted date. Tapping the car park row opens CityListActivity for a
 * result, and onActivityResult puts the returned park name on screen. A wheel picker filled by
 * setMonth through NumberWheelAdapter keeps its scroll state in scrolling.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.wheel.widget.OnWheelChangedListener;
import com.welbefen.anjubao.intelligent.wheel.widget.OnWheelScrollListener;
import com.welbefen.anjubao.intelligent.wheel.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 智能停车月租费代缴费界面
 */
public class IEPMoneyPayActivity extends BaseActivity implements View.OnClickListener{
	private EditText ed_carno,ed_cardnum;
	private TextView tv_date,tv_money,tv_phone,tv_validitydate;
	private Button btn_sure;
	private Context context;
	private LinearLayout lv_price,lv_carno,lv_car,lv_month,checkpark_ly;
	private ImageButton im_wenhao;
	private Spinner sp_car,sp_carno,sp_yuezu;
	/**
	 * Labels for the month dialog. Position i stands for i+1 months, which the price and day
	 * arithmetic rely on.
	 */
	private String[] strMonthly={
			"1个月","2个月","3个月","4个月","5个月","6个月","7个月","8个月","9个月","10个月","11个月","12个月"
	};
	private String[] strCar={
		"一楼展厅停车场"	
	};
	private ListView listview;
	private SharedFileUtils sharedFileUtils;
	private TextView boundmonthlyparkname;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_iepmoonpay);
		initView();
	}
	private WheelView wheelView;
	/**
	 * 初始化控件和变量
	 */
	private void initView() {
		context = this;
		initTitle("月租代缴费");
		initTextMenuClick(true, -1, "", this, false, -1, "", this);		
		sharedFileUtils = new SharedFileUtils(context);
		sharedFileUtils.getString("LoginName");
		ed_carno = (EditText) findViewById(R.id.ed_carno);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_money = (TextView) findViewById(R.id.tv_money);
		lv_price = (LinearLayout) findViewById(R.id.lv_price);
		lv_carno = (LinearLayout) findViewById(R.id.lv_carno);
		lv_car = (LinearLayout) findViewById(R.id.lv_car);
		lv_month = (LinearLayout) findViewById(R.id.lv_month);
		im_wenhao = (ImageButton) findViewById(R.id.im_wenhao);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		boundmonthlyparkname = (TextView) findViewById(R.id.boundmonthlyparkname);
		checkpark_ly = (LinearLayout) findViewById(R.id.checkpark_ly);
		tv_validitydate = (TextView) findViewById(R.id.tv_validitydate);
		// This starting state matches the first month choice: 30 days and 3元, the same values the
		// lv_month dialog gives for index 0.
		tv_validitydate.setText(getDate(30));
		tv_money.setText("3元");
		lv_price.setOnClickListener(this);
		lv_carno.setOnClickListener(this);
		lv_car.setOnClickListener(this);
		lv_month.setOnClickListener(this);
		im_wenhao.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		checkpark_ly.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			//下一步
			Toast.makeText(context, "功能未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.checkpark_ly:
			Intent intent = new Intent();
			intent.setClass(context, CityListActivity.class);
			// Request code 1003 is what onActivityResult checks to pick up the chosen park.
			startActivityForResult(intent, 1003);
			break;
		case R.id.im_wenhao:
			// Fixed text around the expiry currently shown, so the message reflects the last month
			// choice.
			String message = "激活日期:        2015年03月31日\n\n当前到期:        "+tv_validitydate.getText().toString()+"\n\n续期后生效期:2015年03月31日 ";
			new AlertDialog.Builder(context).setTitle("续期明细说明")
		    .setMessage(message)
		    .show();			
			break;
		case R.id.lv_month:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("续期选择");
			builder.setItems(strMonthly, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is zero-based: choosing 3个月 gives which = 2, so the expiry moves
					// (2+1)*30 = 90 days ahead and the price becomes (2+1)*3 = 9元.
					tv_date.setText(strMonthly[which]);
					tv_validitydate.setText(getDate((which+1)*30));
					tv_money.setText((which+1)*3+"元");
				}
			});
			builder.show();
			break;
		case R.id.headerMenu1:
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * True between the wheel's scroll start and scroll finish callbacks registered in setMonth.
	 */
	private boolean scrolling = false;
	/**
	 * 从今天起若干天后的日期
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDate(int days){
        String now = "";  
        Date date = new Date();  
        Calendar cal = Calendar.getInstance();  
        cal.setTime(date); 
        cal.add(Calendar.DATE, days);  
        String str =new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());  
  
        try {  
            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(str);   
            now = new SimpleDateFormat("yyyy年MM月dd日").format(date1);   
            return now;  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }
        
        return now;
	}
	
	/**
	 * Loads the labels 0 to 99 into wheelView, shows one row at a time and starts on item 1, whose
	 * label is "1". The changing listener does nothing.
	 */
	private void setMonth() {
		 List<String> list=new ArrayList<String>(); 
		for (int i = 0; i < 100; i++) {
			list.add(""+i);
		}
		wheelView.setViewAdapter(new NumberWheelAdapter(this,list));
		wheelView.setVisibleItems(1);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});
		wheelView.setCurrentItem(1);
	}

	/**
	 * Item views come from the tempitem layout. getItem reuses the base view and writes the list
	 * entry into tempValue, and getItemText returns the same string.
	 */
	private class NumberWheelAdapter extends AbstractWheelTextAdapter {
		List<String> list;
		protected NumberWheelAdapter(Context context,List<String> list) {
			super(context, R.layout.tempitem, 0);
			this.list = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.tempImag);
			TextView textView = (TextView) view.findViewById(R.id.tempValue);
			textView.setText(list.get(index));
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index)+"";
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1003){
			// Only result code 5 from request 1003 carries a chosen park, and its parkname extra
			// is shown in boundmonthlyparkname.
			if(resultCode==5){
				boundmonthlyparkname.setText(data.getStringExtra("parkname"));
				data.getStringExtra("parkcode");
			}
		}
	}
}
