/*
 * Lists the user's parking reservations ten at a time from "shareCarport/mylist" and lets the user
 * cancel one through "cancelOrder". onCreate requests page 1. Pulling up from the list's end
 * raises nowPage and asks for the next page. Both requests run on SendRequestThread and report to
 * mHandler. The handler appends rows to mData for OrderListAdapter or removes a cancelled row.
 * nowPage, isUp, mData and deletePosition are shared by the handler, the pull listener and the
 * cancel callback. An empty result, or a failure with nothing loaded, swaps the list for the
 * nullData panel.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.OrderListAdapter;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements
		View.OnClickListener, OrderListAdapter.onDeleteOrderClickListener {
	private Context context;
	/**
	 * Message codes that let the single handler tell list replies from cancel replies.
	 */
	private final int ORDERLIST = 1;
	private final int DELETEORDER = 2;
	private String titleSt, userName, orderSt;
	private TextView titleTv, nullDataTv;
	private PullToRefreshListView freshListView;
	private Dialog mDialog;
	private List<Map<String, Object>> mData;
	private RelativeLayout nullData;
	private OrderListAdapter orderListAdapter;
	private SharedFileUtils sharedFileUtils;
	/**
	 * Page last requested or confirmed. A pull raises it before sending, a failed pull lowers it
	 * again, and a successful reply overwrites it with the server's "page".
	 */
	private int nowPage=1;
	/**
	 * Becomes true on the first pull and goes back to false only when a pull returns an empty
	 * page, so later failures are treated as pull failures.
	 */
	private boolean isUp=false;
	private String orderId;
	/**
	 * Row whose cancel was tapped. It is read when the user confirms and again when the cancel
	 * reply arrives.
	 */
	private int deletePosition;//当前预约项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);

		Intent intent = getIntent();
		titleSt = intent.getStringExtra("title");
		
		initView();
		// Only the first load shows the dialog. Later pages show the list's own pull indicator
		// instead.
		mDialog.show();
		// Page "1" with 10 rows per page. Pulls reuse the same row count and last argument.
		orderList(userName, "1", "10", "2");
	}

	public void initView() {
		context = this;
		createRefreshView();
		initTitle(titleSt);
		initMenuClick(true, -1, this, false, -1, null);
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		mData = new ArrayList<Map<String, Object>>();
		sharedFileUtils = new SharedFileUtils(this);
		nullDataTv = (TextView) findViewById(R.id.null_data_tv);
		nullData = (RelativeLayout) findViewById(R.id.null_data);

		if ("" != sharedFileUtils.getString("LoginName")) {
			userName = sharedFileUtils.getString("LoginName");
		}

	}

	/** 我的预约列表子线程消息管理 **/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dismissal is guarded so that an exception from the dialog cannot stop the reply
			// from being handled.
			try {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With no reply, the network error is shown in the empty panel in place of the list
			// when nothing is loaded yet, else in a toast; a failed pull ends its loading and leaves
			// the page to ask for again.
			if (msg.obj == null) {
				freshListView.onRefreshComplete();
				if (msg.what == ORDERLIST && isUp) {
					nowPage--;
				}
				nullDataTv.setText(getString(R.string.network_error));
				if (mData.isEmpty()) {
					freshListView.setVisibility(View.GONE);
					nullData.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}

			} else {
				switch (msg.what) {
				case ORDERLIST:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						JSONObject dataObject = new JSONObject(
								jsonObject.getString("data"));
						// Replies with any code other than "0000" leave the list unchanged; a pull
						// ends its loading and leaves the page to ask for again.
						if (jsonObject.getString("code").equals("0000")) {
							// The server's page number becomes the base for the next pull. For
							// example, a reply with page "3" makes the next pull ask for "4".
							nowPage=Integer.valueOf(dataObject.getString("page"));
							JSONArray orderArray = dataObject
									.getJSONArray("list");
							// Rows are appended and mData is never cleared, so each page adds to
							// the ones already shown.
							if (orderArray.length() > 0) {
								if (freshListView.getVisibility()==View.GONE||nullData.getVisibility()==View.VISIBLE) {
									freshListView.setVisibility(View.VISIBLE);
									nullData.setVisibility(View.GONE);
								}
								
								for (int i = 0; i < orderArray.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject orderObject = orderArray
											.getJSONObject(i);
									String parkingName = orderObject.getString("parking_name");
									String carport = orderObject.getString("carport_no");
									// orderSt is overwritten for each row and ends up holding the
									// last row's ID.
									orderSt = orderObject.getString("id");
									String carNo = orderObject.getString("car_no");
									String state = orderObject.getString("state");
								    String canClose = orderObject.getString("canClose");
									
									map.put("parkingName",parkingName);
									map.put("carport",carport);
									map.put("carNo",carNo);
									map.put("orderId", orderSt);
									map.put("state",state);
									map.put("canClose",canClose);
									
									mData.add(map);
								}
								// The adapter is created on the first non-empty page. Later pages
								// pass the same growing list to changeStatue.
								if (orderListAdapter == null) {
									orderListAdapter = new OrderListAdapter(context,mData);
									freshListView.setAdapter(orderListAdapter);
								} else {
									orderListAdapter.changeStatue(mData);
								}
								//删除回调
								orderListAdapter.setOnDeleteClickListener((OrderListAdapter.onDeleteOrderClickListener) context);
								freshListView.onRefreshComplete();
							}else{
								// An empty page during a pull means there is nothing more to load.
								// On the first load it shows the empty panel instead.
								if(isUp){
									isUp=false;
									freshListView.onRefreshComplete();
									Toast.makeText(context, "亲，没有更多记录了哦！", Toast.LENGTH_SHORT).show();
								}else{
									freshListView.setVisibility(View.GONE);
									nullData.setVisibility(View.VISIBLE);
								}
								
							}
						} else {
							freshListView.onRefreshComplete();
							if (isUp) {
								nowPage--;
							}
						}
					} catch (Exception e) {
						// A refusal without data or a reply that cannot be read ends up here too.
						freshListView.onRefreshComplete();
						if (isUp) {
							nowPage--;
						}
						Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
					break;
				case DELETEORDER:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						String code;
						code = jsonObject.getString("code");
						Log.i("ooooo", "jsonObject______________" + jsonObject);
						if (code.equals("0000")) {
							Log.i("ooooo", "删除订单-----------------"
									+ jsonObject.getString("msg"));
							// On success the row at deletePosition is dropped. If the adapter is
							// then empty, the list gives way to the empty panel.
							orderListAdapter.deleteData(deletePosition);
							Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT)
									.show();
							if (orderListAdapter != null
									&& orderListAdapter.getCount() <= 0) {
								freshListView.setVisibility(View.GONE);
								nullData.setVisibility(View.VISIBLE);
							}
						} else {
							// On refusal the server's own message is shown and the list is kept as
							// it is.
							Toast.makeText(context, jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
					break;
				}

			}
		}
	};

	/**
	 * Sends the list request without showing the dialog. The callers decide what progress to show.
	 */
	public void orderList(String userName, String page, String rows,String oper) {
		SendRequestThread st = new SendRequestThread(mHandler,
				"shareCarport/mylist", ORDERLIST, 0);
		String param = AppConfig.buildOrderListParamString(userName, page, rows,oper);
		st.setParamString(param);
		st.start();
	}

	/**
	 * Shows the loading dialog, which the handler dismisses when the cancel reply arrives.
	 */
	public void deleteOrder(String orderId) {
		mDialog.show();
		SendRequestThread st = new SendRequestThread(mHandler,
				"cancelOrder", DELETEORDER, 0);
		String param = AppConfig.buildDeleteOrderParamString(orderId);
		st.setParamString(param);
		st.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			break;
		}
	}
	
	@Override
	public void onDeleteClick(int position) {
		deletePosition=position;

		showOkCancelAlertDialog(false, "提示", "是否取消此次预约", "确认", "返回",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Looks up the order ID in mData at the stored position and sends the
						// cancel request.
						deleteOrder(mData.get(deletePosition).get("orderId").toString());
						dimissOkCancelAlertDialog();
					}

				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dimissOkCancelAlertDialog();
					}
				});
		
	}

	/** 创建下拉列表刷新View **/
	public void createRefreshView() {
		freshListView = (PullToRefreshListView) findViewById(R.id.activity_my_order_list);
		// Only a pull from the bottom of the list triggers a refresh, so every refresh means
		// loading the next page.
		freshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//点击事件
		freshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) parent
						.getAdapter();
				OrderListAdapter orderListAdapter = (OrderListAdapter) headerAdapter
						.getWrappedAdapter();
				// The click position counts the list's header rows, so these are subtracted. For
				// example, with one header a tap at position 3 opens item 2.
				Map<String, Object> map = (Map<String, Object>) orderListAdapter
						.getItem(position - headerAdapter.getHeadersCount());
				orderListAdapter.gotoMyOrder(map);
			}
		});
		//加载分页
		freshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks the request as a pull so the handler can roll back nowPage if the request
				// fails.
				isUp=true;
				nowPage=nowPage+1;
				orderList(userName, nowPage+"", "10", "2");
			}
		});
	}
}
