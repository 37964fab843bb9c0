/*
 * Shows the user's balance, taken from the "Balance" extra, and asks the server for the total and
 * per-carport share income, then fills a list from the reply. onCreate builds the views, shows the
 * loading dialog and starts a SendRequestThread. The reply comes back to mHandler, which closes
 * the dialog, parses the JSON and refills earnList in place before handing it to the adapter.
 * Tapping a row opens EarnDetailsActivity for that carport number. The button opens
 * MyBalanceActivity with the same balance string that is shown here.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.EarnAdapter;
import com.welbefen.anjubao.intelligent.model.Earn;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享收益：余额、总收益和每个分享车位的收益；点车位看收益详情，按钮去余额提现
 */
public class ShareEarningsActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Request code given to SendRequestThread; mHandler matches it against msg.what to know which
	 * reply arrived.
	 */
	private final int USERCARPORTINCOME = 1;
	private Dialog mDialog;
	private TextView tv_total, tv_property;
	private ListView listView;
	private Button btn_balance;
	private EarnAdapter earnAdapter;
	private List<Earn> earnList;
	/**
	 * Balance string from the starting intent, defaulting to "0.0"; it is shown in tv_property and
	 * passed unchanged to MyBalanceActivity.
	 */
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_earnings);
		initView();
		// initView has to run first because it creates mDialog; mHandler dismisses the dialog when
		// the reply arrives.
		mDialog.show();
		// The user name is read under the key LoginName from the sharedFileUtils field inherited
		// from BaseActivity.
		getEarn(sharedFileUtils.getString("LoginName"));
	}

	private void initView() {
		context = this;
		initTitle("分享收益");
		initMenuClick(true, -1, this, false, -1, null);
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		// The dialog can be cancelled while waiting, but the request keeps running and its reply
		// is still handled.
		mDialog.setCancelable(true);
		balance = getIntent().getStringExtra("Balance");
		// A missing or empty extra becomes "0.0", so both the label and the extra sent on to
		// MyBalanceActivity have a value.
		if (balance == null || balance.equals("")) {
			balance = "0.0";
		}
		tv_property = (TextView) findViewById(R.id.activity_share_earn_property);
		tv_property.setText(balance);
		tv_total = (TextView) findViewById(R.id.activity_share_earn_total);
		listView = (ListView) findViewById(R.id.activity_share_earn_lv);
		btn_balance = (Button) findViewById(R.id.activity_share_earn_button);
		btn_balance.setOnClickListener(this);
		// The adapter is given this same list object, and mHandler clears and refills it in place.
		earnList = new ArrayList<Earn>();
		earnAdapter = new EarnAdapter(context, earnList);
		listView.setAdapter(earnAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read back through the adapter, so it is whatever EarnAdapter returns
				// for that position.
				Earn earn = (Earn) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context, EarnDetailsActivity.class);
				intent.putExtra("carport", earn.getCarportNo());
				startActivity(intent);
			}
		});
	}

	/** 各分享车位的收益 */
	public void getEarn(String userName) {
		// The path is passed relative to whatever base SendRequestThread uses, and the last
		// argument 0 is passed as given.
		SendRequestThread st = new SendRequestThread(mHandler, "shareCarport/userCarportIncome", USERCARPORTINCOME, 0);
		st.setParamString(AppConfig.buildEarnString(userName));
		st.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed before the result is checked, so it also closes when the
			// request fails.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null obj is treated as a network failure and reported with the network_error
			// string.
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
				return;
			}
			switch (msg.what) {
			case USERCARPORTINCOME:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Code "0000" marks success; any other code shows the server's msg instead.
					if (jsonObject.getString("code").equals("0000")) {
						// data arrives as a string that holds JSON, so it is parsed a second time.
						JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
						tv_total.setText(dataObject.getString("totalIncome"));
						JSONArray list = dataObject.getJSONArray("list");
						// The list is cleared before the loop, so a repeated reply does not
						// duplicate rows.
						earnList.clear();
						for (int i = 0; i < list.length(); i++) {
							JSONObject earnJson = list.getJSONObject(i);
							Earn earn = new Earn();
							earn.setParkingName(earnJson.getString("parkingName"));
							earn.setCarportNo(earnJson.getString("carportNo"));
							earn.setIncome(earnJson.getString("income"));
							earnList.add(earn);
						}
						earnAdapter.changeDate(earnList);
						// The empty check runs after the adapter is updated, so an empty reply
						// both clears the list and shows the hint.
						if (earnList.size() == 0) {
							Toast.makeText(context, "亲，您还没有分享车位的收益哦！", Toast.LENGTH_SHORT).show();
						}
					} else {
						ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					// Any JSON error, such as a missing key, is only logged and no message is
					// shown to the user.
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_share_earn_button:// 余额提现
			Intent intent = new Intent(context, MyBalanceActivity.class);
			intent.putExtra("Balance", balance);
			startActivity(intent);
			break;
		// headerMenu1 is the header view that initMenuClick wires to this listener; it closes the
		// screen with a slide animation.
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}
}
