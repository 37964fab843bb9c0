/*
 * Shows parking lots around the stored "lon"/"lat" position in a pull-to-refresh list that grows
 * one page per pull-up. initView sends the first request with an empty page, and each pull-up
 * raises count and asks for that page. Every reply reaches mHandler, which appends parsed rows to
 * the shared list, rebuilds the adapter and switches between the list and the empty-data view. The
 * fields count, ListSize and pulledUp carry state from onPullUpToRefresh to the handler. Tapping a
 * row copies the lot and the stored start position into a ParcelableData and opens AroundActivity.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CarSpaceAdaper1;
import com.welbefen.anjubao.intelligent.model.CarPark;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.ParcelableData;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private PullToRefreshListView freshListView;
	private Dialog mDialog;
	/**
	 * Message code given to SendRequestThread and matched in the handler's switch.
	 */
	private final int GETCITY = 0;
	private List<CarPark> list = null;
	private SharedFileUtils sharedFileUtils;
	private String member, LoginName, endTimeLabel, discount, parkPrice;
	/**
	 * count starts at 1 for the first load, so the first pull-up asks for page "2". ListSize holds
	 * the row count taken just before a pull-up request.
	 */
	private int ListSize, count = 1;
	/**
	 * Set by the first pull-up. No shown code clears it again.
	 */
	private boolean pulledUp;
	private RelativeLayout nullData;
	private TextView nullDataTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parklist);
		initView();
	}

	private void initView() {
		context = this;
		initTitle("附近车场");
		initMenuClick(true, -1, this, false, -1, null);
		sharedFileUtils = new SharedFileUtils(context);
		nullDataTv = (TextView) findViewById(R.id.null_data_tv);
		nullData = (RelativeLayout) findViewById(R.id.null_data);
		// Sent as the lot type filter, where "0" is replaced by an empty string in getParkList.
		member = getIntent().getStringExtra("member");
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		mDialog.show();
		createRefreshView();
		list = new ArrayList<CarPark>();
		// A missing or non-numeric stored coordinate throws before any request. The dialog is then
		// closed, and the list stays empty with the empty-data view still hidden.
		try {
			getParkList(
					Double.valueOf(sharedFileUtils.getString("lon")),
					Double.valueOf(sharedFileUtils.getString("lat")), 10000,
					member, "");
		} catch (Exception e) {
			mDialog.dismiss();
			e.printStackTrace();
		}

	}

	/**
	 * 初始化车场列表项
	 */
	public void createRefreshView() {
		freshListView = (PullToRefreshListView) findViewById(R.id.activity_search_parking_listview);
		freshListView.setMode(PullToRefreshBase.Mode.BOTH);
		freshListView.setOnItemClickListener(this);
		freshListView.setOnRefreshListener(this);
		// 更新显示的label
		endTimeLabel = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss",
				System.currentTimeMillis());
		freshListView.getLoadingLayoutProxy().setLastUpdatedLabel(endTimeLabel);

	}

	/**
	 * 获取车场列表
	 * 
	 * @param centerLon
	 *            经度
	 * @param centerLat
	 *            纬度
	 * @param range
	 *            搜索范围
	 * @param type
	 *            车场类型
	 * @param page
	 *            分页页数
	 * 
	 */

	public void getParkList(final double centerLon, double centerLat,
			double range, String type, String page) {
		SendRequestThread st = new SendRequestThread(mHandler, "appSearch",
				GETCITY, 0);
		String param = AppConfig.buildGetCityMsgParamString(centerLon,
				centerLat, range, "0".equals(type) ? "" : type, page);
		st.setParamString(param);
		st.start();
	}

	@Override
	public void onClick(View v) {
		// Every click routed here closes the screen, with no view id check, since only the header
		// menu is registered.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * 处理返回的信息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null obj means the request failed. A failed pull-up closes its footer and leaves its
			// page to ask for again; the error text replaces the list only while no row is loaded.
			if (msg.obj == null) {
				if (pulledUp) {
					// Undoes the increment made in onPullUpToRefresh, so the same page number is
					// used again.
					count--;
					freshListView.onRefreshComplete();
				}
				if (list.size() > 0) {
					Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} else {
					freshListView.setVisibility(View.GONE);
					nullData.setVisibility(View.VISIBLE);
					nullDataTv.setText(getString(R.string.network_error));
				}
			} else {
				switch (msg.what) {
				case GETCITY:
					try {
						JSONObject data = new JSONObject(msg.obj.toString());
						Log.i("ooooo", "msg.obj.toString()________" + data);
						if (data.getString("code").equals("0000")) {
							JSONObject da = new JSONObject(
									data.getString("data"));

							JSONArray around = da.getJSONArray("around");
							for (int i = 0; i < around.length(); i++) {

								CarPark cp = new CarPark();
								// Row ids continue the numbering. With ListSize 10, the new page's
								// first row gets id "11". On the first load the list is empty, so
								// ids start at "1".
								if (pulledUp) {
									cp.setId(String.valueOf(ListSize + i + 1));
								} else {
									cp.setId(String.valueOf(i + 1));
								}
								cp.setChargeUrl(((JSONObject) around.get(i))
										.getString("chargeImgUrl"));
								cp.setParkName(((JSONObject) around.get(i))
										.getString("parkName"));
								cp.setNumber(((JSONObject) around.get(i)).getString(
										"carportMemberCount"));
								cp.setCommon(((JSONObject) around.get(i)).getString(
										"carportUnmemberCount"));
								cp.setLon(((JSONObject) around.get(i)).getString(
										"longitude"));
								cp.setLat(((JSONObject) around.get(i)).getString(
										"latitude"));
								cp.setAddress(((JSONObject) around.get(i))
										.getString("address"));
								cp.setPhoneNumber(((JSONObject) around.get(i))
										.getString("phone"));
								cp.setDiscount(((JSONObject) around.get(i))
										.getString("discount"));
								cp.setFreeTimeList(((JSONObject) around.get(i))
										.getString("freeTimeList"));
								cp.setParkPrice(((JSONObject) around.get(i))
										.getString("parkPrice"));
								cp.setMyDistance(((JSONObject) around.get(i))
										.getString("myDistance"));
								cp.setMember(((JSONObject) around.get(i)).getString(
										"member"));
								// Rows are only ever appended. Nothing in this class removes rows
								// from list.
								list.add(cp);
							}

							// A fresh adapter over the whole list is set on every successful
							// reply, instead of notifying the existing one.
							CarSpaceAdaper1 carSpaceAdaper = new CarSpaceAdaper1(
									context, list);
							freshListView.setAdapter(carSpaceAdaper);
						}
						// Also runs when the code is not "0000". An empty list then shows the
						// empty-data view with whatever text nullDataTv last held.
						if (list.size() > 0) {
							if (freshListView.getVisibility() == View.GONE
									|| nullData.getVisibility() == View.VISIBLE) {
								freshListView.setVisibility(View.VISIBLE);
								nullData.setVisibility(View.GONE);
							}
						} else {
							freshListView.setVisibility(View.GONE);
							nullData.setVisibility(View.VISIBLE);
						}
						// Once a pull-up has set pulledUp, every later reply closes the refresh
						// footer and scrolls to the last row.
						if (pulledUp) {
							freshListView.onRefreshComplete();
							freshListView.getRefreshableView()
									.setSelection(freshListView.getRefreshableView().getCount() - 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
			}
		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list wraps its adapter with header and footer views. Positions are
		// therefore resolved through that wrapper, whose items for those extra views are skipped
		// by the null check.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) parent
				.getAdapter();
		CarPark cp = (CarPark) adapter.getItem(position);
		if (cp != null) {
			Intent intent = new Intent(context, AroundActivity.class);
			Bundle bundle = new Bundle();
			ParcelableData parcelableData = new ParcelableData();
			parcelableData.setChargeUrl(cp.getChargeUrl());
			parcelableData.setMember(cp.getMember());
			parcelableData.setFreeTimeList(cp.getFreeTimeList());
			parcelableData.setCarname(cp.getParkName());
			parcelableData.setCarPhone(cp.getPhoneNumber());
			parcelableData.setNumberCount(cp.getNumber());
			parcelableData.setCommonCount(cp.getCommon());
			parcelableData.setDiscount(cp.getDiscount());
			parcelableData.setParkPrice(cp.getParkPrice());
			parcelableData
					.setFromcarAddress(sharedFileUtils.getString("address"));
			// The start point is the stored user position, and the end point is the tapped lot's
			// own coordinates parsed from its strings.
			parcelableData.setFromcarlatitude(Double.valueOf(sharedFileUtils
					.getString("lat")));
			parcelableData.setFromcarlongitude(Double.valueOf(sharedFileUtils
					.getString("lon")));
			parcelableData.setTocarAddress(cp.getAddress());
			parcelableData.setTocarlatitude(Double
					.parseDouble(cp.getLat()));
			parcelableData.setTocarlongitude(Double.parseDouble(cp.getLon()));
			bundle.putParcelable("poi", parcelableData);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down reloads nothing. It only closes the indicator after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				freshListView.onRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		count++;
		// Snapshot taken before the request, so the handler can number the incoming rows after the
		// existing ones.
		ListSize = list.size();
		pulledUp = true;
		// A missing or non-numeric "lon" or "lat" throws before any request, as in initView, so
		// the footer is closed here and the page is asked for again on the next pull-up.
		try {
			getParkList(Double.valueOf(sharedFileUtils.getString("lon")),
					Double.valueOf(sharedFileUtils.getString("lat")), 10000, member,
					String.valueOf(count));
		} catch (Exception e) {
			count--;
			freshListView.onRefreshComplete();
			e.printStackTrace();
		}
	}
}
