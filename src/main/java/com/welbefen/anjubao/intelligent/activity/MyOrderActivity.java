/*
 * Shows one parking reservation: plate, end time, lot and space, address, phone, booking, arrival
 * and leave times, and a state stepper. onCreate reads the intent extras. When tag is "0" it
 * fetches the order by ID from "shareCarport/getShare" on a SendRequestThread, and mHandler parses
 * the reply and calls setText. Otherwise it fills the views straight from the extras. initView
 * must run first because both paths use the views and loading dialog it sets up. The confirm and
 * header buttons close the screen, and tapping the phone number opens the dialer.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView carNO, useTime, parking, address, orderTime, arrivetTime,
			leaveTime, tv_order3, phone;
	private String carNoSt, parkingNoSt, orderId, parkingPhoneSt,
			parkingPhone, endTimeSt, parkingNameSt, adressSt, tag;
	private LinearLayout middlelayout;
	private View orderStateLayout;
	private ImageView leave, arrive, iv_arrow2;
	private Dialog mDialog;
	private Drawable arriveDr, leaveDr;
	private Button btn_sure;
	/**
	 * Message code handed to SendRequestThread and matched in handleMessage to pick out the
	 * order-detail reply.
	 */
	private final int ORDER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		setContentView(R.layout.activity_order);
		Intent intent = getIntent();
		carNoSt = intent.getStringExtra("车牌号");
		endTimeSt = intent.getStringExtra("截止时间");
		parkingNameSt = intent.getStringExtra("车场");
		adressSt = intent.getStringExtra("地址");
		parkingPhoneSt = intent.getStringExtra("电话");
		parkingNoSt = intent.getStringExtra("车位");
		orderId = intent.getStringExtra("订单ID");
		tag = intent.getStringExtra("tag");

		// The current time in yyyy-MM-dd HH:mm:ss form is used as the booking time only on the
		// path that fills the views from the extras.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);

		initView();
		// A tag of "0" asks the server for the details. Any other value shows the extras with a
		// fixed state "4" and empty arrival, leave and close times.
		if (tag.equals("0")) {
			order(orderId);
		} else
			setText(carNoSt, endTimeSt, parkingNameSt, adressSt,
					parkingPhoneSt, parkingNoSt, "4", str, "", "", "");

	}

	public void initView() {
		initTitle("我的预约");
		initMenuClick(true, -1, this, false, -1, null);
		// context is set before the dialog is built, because createLoadingDialog receives it.
		context = this;
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		carNO = (TextView) findViewById(R.id.tv_carnum);
		useTime = (TextView) findViewById(R.id.tv_date);
		parking = (TextView) findViewById(R.id.tv_parkname);
		address = (TextView) findViewById(R.id.tv_parkaddress);
		orderTime = (TextView) findViewById(R.id.tv_order_time);
		arrivetTime = (TextView) findViewById(R.id.tv_arrive_time);
		leaveTime = (TextView) findViewById(R.id.tv_leave_time);
		tv_order3 = (TextView) findViewById(R.id.tv_order3);
		middlelayout = (LinearLayout) findViewById(R.id.middlelayout);
		orderStateLayout = findViewById(R.id.orderStateLayout);
		iv_arrow2 = (ImageView) findViewById(R.id.iv_arrow2);
		phone = (TextView) findViewById(R.id.tv_parkphone);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		phone.setOnClickListener(this);
		arrive = (ImageView) findViewById(R.id.iv_arrive);
		leave = (ImageView) findViewById(R.id.iv_leave);
	}

	/**
	 * The lot label is the name with the space appended, e.g. "A" and "12" give "A12". orderState
	 * picks the stepper layout: "0" and "1" are cancellations, "5" marks arrival, and "6" marks
	 * arrival and leaving. The arrive and leave icons are loaded from resources on each call.
	 */
	public void setText(String carNo, String endTime, String parkingName,
			String parkAddress, String parkingPhone, String parkingPort,
			String orderState, String order, String arriveTimes,
			String leaveTimes, String closeTime) {
		carNO.setText(carNo);
		useTime.setText(endTime);
		parking.setText(parkingName + parkingPort);
		address.setText(parkAddress);
		phone.setText(parkingPhone);
		orderTime.setText(order);
		Drawable arriveDr = getResources().getDrawable(R.drawable.arrive);
		Drawable leaveDr = getResources().getDrawable(R.drawable.leave);
		// Both cancel states hide the middle step and its arrow, put the close icon in the last
		// slot, and show closeTime where the leave time would go. They differ only in the label.
		if (orderState.equals("0")) {
			iv_arrow2.setVisibility(View.GONE);
			middlelayout.setVisibility(View.GONE);
			tv_order3.setText("系統取消 ");
			leave.setImageResource(R.drawable.order_close);
			this.leaveTime.setText(closeTime);
		} else if (orderState.equals("1")) {
			iv_arrow2.setVisibility(View.GONE);
			middlelayout.setVisibility(View.GONE);
			tv_order3.setText("用户取消 ");
			leave.setImageResource(R.drawable.order_close);
			this.leaveTime.setText(closeTime);
		} else {
			iv_arrow2.setVisibility(View.VISIBLE);
			middlelayout.setVisibility(View.VISIBLE);
			tv_order3.setText("离开车场");
			// State "4", or any value not listed, leaves the icons and times as the layout or an
			// earlier call left them.
			if (orderState.equals("4"))
				;
			else if (orderState.equals("5")) {
				arrive.setImageDrawable(arriveDr);
				arrivetTime.setText(arriveTimes);
			} else if (orderState.equals("6")) {
				arrive.setImageDrawable(arriveDr);
				leave.setImageDrawable(leaveDr);
				arrivetTime.setText(arriveTimes);
				this.leaveTime.setText(leaveTimes);
			}
		}
		// The whole stepper is revealed only after its content has been set.
		orderStateLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
		case R.id.headerMenu1:

			// Unless the screen was opened with tag "0", it returns to HomePage2Activity.
			// FLAG_ACTIVITY_CLEAR_TOP removes any activities above that screen if it is already in
			// the stack. In every case this screen then finishes.
			if (!tag.equals("0")) {
				Intent mainintent = new Intent(this,
						HomePage2Activity.class);
				mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainintent);
			}
			finish();
			break;
		case R.id.tv_parkphone:
			// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed.
			// parkingPhoneSt holds the extra's number or, after a server reply, the server's
			// number.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + parkingPhoneSt));
			context.startActivity(intent);
			break;
		}
	}

	/** 订单详情子线程消息管理 **/
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the activity. The loading dialog is dismissed before the
		// reply is read, so it closes on both success and failure.
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context,
						getResources().getString(R.string.network_error));
			} else {
				switch (msg.what) {
				case ORDER:
					try {

						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						// "data" is read as a string and parsed again. getString returns the text
						// form of a nested object, so this works whether data is sent as an object
						// or as a JSON string.
						JSONObject dataObject = new JSONObject(
								jsonObject.getString("data"));
						Log.i("ooooo", "jsonObject______________" + jsonObject);
						Log.i("ooooo",
								"dataObject______________" + dataObject);

						if (dataObject != null) {
							String carNo = dataObject.getString("car_no");
							String endTime = dataObject.getString("end_time");
							String parkingName = dataObject
									.getString("parking_name");
							String phoneNo = dataObject.getString("phone");
							String parkingNo = dataObject
									.getString("carport_no");
							String parkAddress = dataObject.getString("address");
							String state = dataObject.getString("state");
							String orderTime = dataObject
									.getString("create_date");
							String arriveTime = dataObject
									.getString("enter_time");
							String leaveTime = dataObject
									.getString("leave_time");
							String closeTime = "";
							// close_time may be null, so it defaults to "". Any other missing key
							// makes getString throw, and the catch leaves the views as they were
							// and shows the network error.
							if (!dataObject.isNull("close_time")) {
								closeTime = dataObject.getString("close_time");
							}
							// Stores the server's number so a later tap on the phone field dials
							// it.
							parkingPhoneSt = phoneNo;
							setText(carNo, endTime, parkingName, parkAddress,
									parkingPhoneSt, parkingNo, state, orderTime,
									arriveTime, leaveTime, closeTime);
						}
						Log.i("ooooo", jsonObject.getString("msg"));
					} catch (Exception e) {
						e.printStackTrace();
						ShowMsgUtil.ShowMsg(context,
								getResources().getString(R.string.network_error));
					}
					break;
				}

			}
		}
	};

	/**
	 * Shows the loading dialog and starts the request in the background with the ORDER code. The
	 * parameter string is built from the order ID, and mHandler receives the reply.
	 */
	public void order(String orderId) {
		mDialog.show();
		SendRequestThread st = new SendRequestThread(mHandler,
				"shareCarport/getShare", ORDER, 0);
		String param = AppConfig.buildOrderParamString(orderId);
		st.setParamString(param);
		st.start();
	}

}
