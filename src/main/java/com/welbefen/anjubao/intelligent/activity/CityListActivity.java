/*
 * Shows one list that holds either every city from CreateCityXML or, in park mode, the parks near
 * the saved location fetched from the server, and returns the tapped entry to the caller. The mode
 * is fixed in onCreate from the fromSearch extra. names and codes are parallel lists filled in the
 * same order, so a list position picks the matching code. The list view is bound to names only
 * after they are filled: at once for cities, or in mHandler when the park reply arrives.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CityModle;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CreateCityXML;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市或停车场。
 * 带 "fromSearch"=1001 时列出城市数据里的城市，选中后以结果码 5 返回 "cityTosearchpark"（城市名）；
 * 否则列出当前位置附近的停车场（appSearch），选中后以结果码 5 返回 "parkname" 和 "parkcode"。
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 返回给调用界面的结果码 */
	private final int RESULT_CHOOSE = 5;
	/**
	 * msg.what tag that mHandler matches to the park-search reply.
	 */
	private final int GETPARK = 0;
	private boolean fromSearch;
	private ListView listView;
	private Dialog mDialog;
	/** 列表显示的名称和对应的代码 */
	private List<String> names = new ArrayList<String>();
	private List<String> codes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylistactivity);
		// Only the exact value 1001 selects city mode; a missing extra reads as 0 and means park
		// mode.
		fromSearch = getIntent().getIntExtra("fromSearch", 0) == 1001;
		initTitle(fromSearch ? "选择城市" : "选择停车场");
		initMenuClick(true, -1, this, false, -1, null);
		listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setOnItemClickListener(this);
		if (fromSearch) {
			getCitys();
		} else {
			getParks();
		}
	}

	/** 城市数据里的全部城市 */
	private void getCitys() {
		try {
			for (CityModle city : CreateCityXML.getInstance(this).getCitys()) {
				names.add(city.getCityname());
				codes.add(city.getCityCode());
			}
		} catch (Exception e) {
			// On failure the names gathered so far are still shown, possibly none.
			e.printStackTrace();
		}
		showList();
	}

	/** 向服务器取当前位置附近的停车场 */
	private void getParks() {
		// Cancelable, so the user can close the spinner; a reply that arrives afterwards is still
		// handled.
		mDialog = MyProgressDia.createLoadingDialog(this, "获取中...");
		mDialog.setCancelable(true);
		mDialog.show();
		try {
			SendRequestThread st = new SendRequestThread(mHandler, "appSearch", GETPARK, 0);
			// The center comes from the saved lon/lat strings, with 10000 and two empty strings as
			// the other arguments; if either string can't be parsed, Double.valueOf throws and the
			// catch below runs, so no request is sent.
			st.setParamString(AppConfig.buildGetCityMsgParamString(
					Double.valueOf(sharedFileUtils.getString("lon")),
					Double.valueOf(sharedFileUtils.getString("lat")), 10000, "", ""));
			st.start();
		} catch (Exception e) {
			// 还没有定位到当前位置
			mDialog.dismiss();
			showToast("无法获取当前位置");
		}
	}

	private void showList() {
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the spinner closes on every outcome, failures included.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null reply is shown as a network error.
			if (msg.obj == null) {
				showToast(getString(R.string.network_error));
				return;
			}
			switch (msg.what) {
			case GETPARK:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Only code "0000" counts as success; any other code shows the server's msg.
					if (jsonObject.getString("code").equals("0000")) {
						// data is read as a string and parsed again to reach the around array;
						// each entry supplies parkName and parkCode at the same index.
						JSONArray around = new JSONObject(jsonObject.getString("data")).getJSONArray("around");
						for (int i = 0; i < around.length(); i++) {
							names.add(around.getJSONObject(i).getString("parkName"));
							codes.add(around.getJSONObject(i).getString("parkCode"));
						}
						showList();
					} else {
						showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					// A parse error leaves the list unchanged and shows nothing.
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		if (fromSearch) {
			// City mode returns only the name; the city codes are collected but not returned.
			data.putExtra("cityTosearchpark", names.get(position));
		} else {
			data.putExtra("parkname", names.get(position));
			data.putExtra("parkcode", codes.get(position));
		}
		// Result code 5 rather than RESULT_OK, so callers must check for this value.
		setResult(RESULT_CHOOSE, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			break;
		}
	}
}
