/*
 * Looks up parking records for every plate the user has bound. The plates are joined with commas
 * and sent as one "appCarNo" request on a SendRequestThread. With no plates, a dialog offers to
 * open CarBandActivity in server-bind mode, or else finishes. mHandler handles the reply: one
 * record opens PayActivity directly, and several records fill the list, whose pay callback also
 * opens PayActivity. Code "0072" reveals tv_advice, and other codes show the raw reply in a dialog
 * that closes the screen. The header scan button opens CaptureActivity.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CarRecordAdapter;
import com.welbefen.anjubao.intelligent.model.CarModelRecord;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 按绑定车牌查询停车记录
 */
public class CarNumberPay1Activity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private ListView listView;
	private List<CarModelRecord> list;
	private CarRecordAdapter carRecordAdapter;
	private Dialog mDialog;
	private RelativeLayout tv_advice;
	private TextView nullDataTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_num_pay);
		initView();

	}

	private void initView() {
		context = this;
		initTitle("掌停宝");
		initMenuClick(true, -1, this, true, R.drawable.menu_scan_selector, this);
		listView = (ListView) findViewById(R.id.list);
		nullDataTv = (TextView) findViewById(R.id.null_data_tv);
		tv_advice=(RelativeLayout) findViewById(R.id.tv_advice);
		list = new ArrayList<CarModelRecord>();
		carRecordAdapter = new CarRecordAdapter(list, context);
		// 列表里点“缴费”：info 为 车牌号,车场编号,车场名称,公司编号
		carRecordAdapter.setMc(new CarRecordAdapter.MyCallInterface() {
			public void onPay(String info) {
				String[] infos = info.split(",");
				startActivity(new Intent(context, PayActivity.class).putExtra("CarNo", infos[0])
						.putExtra("ParkCode", infos[1]).putExtra("ParkName", infos[2]).putExtra("ItCode", infos[3]));
				finish();
			}
		});
		listView.setAdapter(carRecordAdapter);
		getCarRecord();
	}

	private void getCarRecord() {
		// The dialog is cancelable, so the back key can close the wait while the request keeps
		// running.
		mDialog = MyProgressDia.createLoadingDialog(context, "停车记录搜索中...");
		mDialog.setCancelable(true);
		mDialog.show();
		StringBuffer sb = new StringBuffer();
		if (MyApplication.getCarNumberList().size() > 0) {
			// The comma goes after every plate but the last, so plates A, B, C become "A,B,C".
			for (int i = 0; i < MyApplication.getCarNumberList().size(); i++) {
				if (i < MyApplication.getCarNumberList().size() - 1)
					sb.append(MyApplication.getCarNumberList().get(i) + ",");
				else
					sb.append(MyApplication.getCarNumberList().get(i));

			}
			getCarNumber(sb.toString());
		} else {
			mDialog.dismiss();
			new AlertDialog.Builder(this)
					.setMessage("提示")
					// 按钮内容
					.setPositiveButton(
							"绑定",
							new DialogInterface.OnClickListener() { // 设置确定按钮

								@Override
								public void onClick(DialogInterface arg0,
													int arg1) {
									// 绑定界面在 bindOnServer 为 true 时直接向服务器绑定
									MyApplication.setBindOnServer(true);
									startActivity(new Intent(context,
											CarBandActivity.class));
								}

							})
					.setNegativeButton("不绑定",
							new DialogInterface.OnClickListener() { // 设置取消按钮

								@Override
								public void onClick(DialogInterface arg0,
													int arg1) {
									finish();

								}
							}).show();// 显示对话框;
		}
	}

	private Handler mHandler = new Handler() {
		// The dialog is closed first on every reply. A null msg.obj shows the network-error text
		// in the empty-data view.
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
            if(msg.obj ==null){
            nullDataTv.setText(getString(R.string.network_error));
            }else {
            switch (msg.what) {
				case GETCARPARK:
					JSONObject jsonObject = null;
					JSONArray jsonArray = null;
					try {
						jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						if (code.equals("0000")) {
							jsonArray = jsonObject.getJSONArray("data");
							// Each "park" string is comma-separated: 0 company code, 1 park code,
							// 2 park name, 3 plate, 4 entry time, 5 picture. This order differs
							// from the info string the adapter's callback passes. The
							// single-record path reads only fields 0 to 3, while the list path
							// needs all six.
							if (jsonArray.length() == 1) {
								JSONObject returnjsonObject = (JSONObject) jsonArray
										.get(0);
								String strPark = returnjsonObject
										.getString("park");
								String[] _strPark = strPark.split(",");
								Intent in = new Intent(context, PayActivity.class);
								in.putExtra("ParkCode", _strPark[1]);
								in.putExtra("ParkName", _strPark[2]);
								in.putExtra("CarNo", _strPark[3]);
								in.putExtra("ItCode", _strPark[0]);
								startActivity(in);
								finish();
							} else {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject returnjsonObject = (JSONObject) jsonArray
											.get(i);
									String strPark = returnjsonObject
											.getString("park");
									String[] _strPark = strPark.split(",");
									CarModelRecord cardCarModelRecord = new CarModelRecord();
									cardCarModelRecord.setItcode(_strPark[0]);
									cardCarModelRecord.setParkCode(_strPark[1]);
									// The park name at index 2 is stored through setCarName.
									cardCarModelRecord.setCarName(_strPark[2]);
									cardCarModelRecord.setCarNum(_strPark[3]);
									cardCarModelRecord
											.setCarInTime(_strPark[4]);
									cardCarModelRecord.setCarPic(_strPark[5]);
									list.add(cardCarModelRecord);
								}
								// Records are appended to the list shared with the adapter, and
								// changeStatue makes the adapter show them.
								carRecordAdapter.changeStatue();
							}
						}else if(code.equals("0072")){
							tv_advice.setVisibility(View.VISIBLE);
						}
						else {
							showOkAlertDialog(false, "提示",
									msg.obj.toString(), "确定",
									new View.OnClickListener() {
										public void onClick(View v) {
											finish();
										}
									});
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that cannot be parsed shows the network-error text instead of
						// records.
						nullDataTv.setText(getString(R.string.network_error));
					}

					break;
				default:
					break;
			}
            }
		}
	};
	/**
	 * The value must be a compile-time constant to serve as the case label in handleMessage.
	 */
	private final int GETCARPARK = 1;

	/**
	 * 获取停车记录
	 */
	public void getCarNumber(String carNo) {
		// carNo is the comma-joined plate string. The reply arrives in mHandler with what set to
		// GETCARPARK.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appCarNo", GETCARPARK, 0);
		String paramString = AppConfig.buildGetCarNumberRecordParamString(carNo);
		st.setParamString(paramString);
		st.start();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			break;
		// The second header button is the scan icon set in initView, and it opens the QR scanner.
		case R.id.headerMenu2:
			Intent intent = new Intent(context, CaptureActivity.class);
			startActivity(intent);
			break;
		}

	}

}
