/*
 * Shows the user's coupons in a pull-to-refresh list that is loaded page by page from the server.
 * Intent extras pick one of three modes: unused coupons, used-coupon history, or picking coupons
 * to hand back to the caller. initParams reads those extras, sets the title, empty-list text, menu
 * buttons and mode flags, and builds a fresh RequestParams that each request method then extends.
 * Pull-down and onResume load page 1 and replace the list, while pull-up asks for the page after
 * the stored pager and appends it. In plain unused mode, tapping a qualifying type "6" coupon asks
 * for confirmation, posts it, and removes it from the list on success.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CouponListAdapter;
import com.welbefen.anjubao.intelligent.model.BaseResult;
import com.welbefen.anjubao.intelligent.model.Coupon;
import com.welbefen.anjubao.intelligent.model.Pager;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListActivity extends BaseActivity {
	

	/**
	 * Intent extra key; the value "1" switches the screen to history mode, and anything else shows
	 * unused coupons.
	 */
	public static final String IS_USED = "isUsed";

	public static final String LTDCODE = "LTDCODE";

	public static final String PARKCODE = "PARKCODE";
	
	/**
	 * Boolean extra key; when true, taps toggle selection and the right menu button returns the
	 * chosen coupons.
	 */
	public static final String SELECTION_MODE = "SELECTIONMODE";
	
	/**
	 * Extra key whose string value is forwarded unchanged as the "types" query parameter of every
	 * request.
	 */
	public static final String TYPES = "types";


	@ViewInject(R.id.activity_couponlist_listview)
	private PullToRefreshListView listView;

	@ViewInject(R.id.null_data_tv)
	private TextView nullDataTv;

	@ViewInject(R.id.null_data)
	private RelativeLayout nullData;

	private CouponListAdapter couponListAdapter;

	private static final int PAGE_SIZE = 10;

	protected Dialog mDialog;
	
	/**
	 * True only for history mode; item taps are ignored entirely while it is set.
	 */
	private boolean isHistoryMode;
	
	private String isUsedStr;

	private String ltdCode;

	private String parkCode;

	/**
	 * Package-visible and false by default; it stays false when the extra is absent.
	 */
	boolean isSelectionMode = false;

	/**
	 * Replaced by initParams before every request, so parameters from one call never pile up on
	 * the next.
	 */
	private RequestParams params;
	
	/**
	 * Holds the coupon waiting for confirmation; it is the one removed from the adapter when the
	 * server accepts the use request.
	 */
	protected Coupon couponWillUse;
	
	/**
	 * Last page the server returned; null means the next pull-up starts again from page 1.
	 */
	Pager<Coupon> pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponlist);
		ViewUtils.inject(this); // 注入view和事件

		List<Coupon> defaultItems = new ArrayList<Coupon>();
		couponListAdapter = new CouponListAdapter(this, defaultItems);
		listView.setAdapter(couponListAdapter);
		listView.setEmptyView(nullData);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// listView包含头部,所以位置需要排除头部的个数
				if (!isHistoryMode) {
					HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent
							.getAdapter();
					CouponListAdapter listAdapter = (CouponListAdapter) headerViewListAdapter
							.getWrappedAdapter();
					if (isSelectionMode) {
						// The adapter checks the coupon against ltdCode and parkCode; a false
						// result means it was not selected.
						boolean success = listAdapter.setSelected(position - headerViewListAdapter.getHeadersCount(), ltdCode, parkCode);
						if (!success) {
							showToast("该优惠券不能用于此次支付!");
						}
					}else {
						final Coupon coupon = (Coupon) listAdapter.getItem(position - headerViewListAdapter.getHeadersCount());
						// Only type "6" coupons qualify, and only when the name is empty, or when
						// it contains "会员" and the value is not 0.0.
						if ("6".equals(coupon.getType()) && (TextUtils.isEmpty(coupon.getName()) || (coupon.getName().contains("会员") && (coupon.getValue() != 0.0)))) {
							couponWillUse = coupon;
							showOkCancelAlertDialog(false, "优惠劵使用提示", "使用这张优惠券将获得相应的会员体验时间,是否继续？", "继续", "取消", new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									sendMemberCouponUsedReq(couponWillUse);
									dimissOkCancelAlertDialog();
								}}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dimissOkCancelAlertDialog();

									}
								});
						}
					}
				}
			}
		});

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing pager first stops a later pull-up from continuing from the old page
				// count.
				pager = null;
				sendLoadCouponsRequest(1, PAGE_SIZE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (pager == null) {
					sendLoadCouponsRequest(1, PAGE_SIZE);
				}else {
					// Example: if the last response reported page 2, this requests page 3 with
					// PAGE_SIZE rows.
					sendLoadCouponsRequest(pager.page+1, PAGE_SIZE);
				}
			}

		});
	}

	/**
	 * A null coupon sends nothing. Otherwise it adds the coupon id to the rebuilt parameters and
	 * shows a cancelable loading dialog for the call.
	 */
	protected void sendMemberCouponUsedReq(Coupon coupon) {
		if (coupon != null) {
			HttpUtils http = MyApplication.getNoCacheHttpUtils();
			// initParams also clears pager, so the next pull-up after this call starts again at
			// page 1.
			initParams();
			params.addQueryStringParameter("id", coupon.getId());
			http.send(HttpRequest.HttpMethod.POST,
					AppConfig.SERVER_URL + "zoneCode/appMemberCoupons", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							// Any dialog left open from an earlier request is dismissed first, so
							// only one stays on screen.
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							mDialog = MyProgressDialog.createLoadingDialog(
									CouponListActivity.this, "缴费查询中...");
							mDialog.setCancelable(true);
							mDialog.show();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							Gson gson = new Gson();
							
							try {
								BaseResult<String> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<String>>(){}.getType());
								// "0000" is the only code treated as success; any other code shows
								// the server's message instead.
								if("0000".equals(result.code)){
									couponListAdapter.remove(couponWillUse);
									showToast("优惠券使用成功");
								}else {
									   showToast(result.getMsg());
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								showToast("网络不给力，请稍后重试");
							 
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							LogUtils.e((error.getExceptionCode() + ":" + msg));
							// A timeout is recognized only when the exception code is 0 and the
							// message is exactly the timeout exception class name.
							if (error.getExceptionCode() == 0
									&& "java.net.SocketTimeoutException"
											.equals(msg)) {
								Toast.makeText(getBaseContext(), "访问超时",
										200).show();
							} else {
								Toast.makeText(
										getBaseContext(),
										(error.getExceptionCode() + ":" + msg),
										200).show();
							}
						}
					});
		}
	}
	/**
	 * Rebuilds the request parameters from the login name and intent extras, and sets up the
	 * title, empty text and menu for the current mode. With no extras, only userName is sent and
	 * the mode fields keep their previous values.
	 */
	protected void initParams() {
		params = new RequestParams();
		params.addQueryStringParameter("userName", sharedFileUtils.getString("LoginName"));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(IS_USED)) {
				isUsedStr = extras.getString(IS_USED);
			}
			if (extras.containsKey(LTDCODE)) {
				ltdCode = extras.getString(LTDCODE);
			}
			if (extras.containsKey(PARKCODE)) {
				parkCode = extras.getString(PARKCODE);
			}
			if (extras.containsKey(TYPES) ) {
				params.addQueryStringParameter(TYPES, extras.getString(TYPES));
			}
			if (extras.containsKey(SELECTION_MODE) ) {
				isSelectionMode = extras.getBoolean(SELECTION_MODE);
			}

			// isUsedStr is only overwritten when the extra is present, so a value read on an
			// earlier call persists.
			if (!TextUtils.isEmpty(isUsedStr) && "1".equals(isUsedStr)) { // 历史
				initTitle("历史优惠券");
				
				nullDataTv.setText("亲，您还未使用过优惠券哦！");
				isHistoryMode = true;
				// 接口--1：历史，0，未使用
				params.addQueryStringParameter("isUsed", "1");
				initTextMenuClick(
						true,
						-1,
						"",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CouponListActivity.this.finish();
							}
						},
						true,
						-2,
						"",
						null);
			} else { // 未使用
				initTitle("我的优惠券");
				nullDataTv.setText("亲,您暂无优惠券可使用哦！");
				isHistoryMode = false;
				params.addQueryStringParameter("isUsed", "0");
				if (isSelectionMode) {
					initTextMenuClick(
							true,
							-1,
							"",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CouponListActivity.this.finish();
								}
							},
							true,
							-2,
							"确定",
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The selected list is cast to Serializable for the intent; an
									// empty selection keeps the screen open and shows a toast
									// instead.
									if (couponListAdapter != null) {
										List<Coupon> selected = couponListAdapter.getSelected();
										if (selected.size() > 0) {
											Intent data = new Intent();
											data.putExtra("COUPON_LIST", (Serializable)selected);
											setResult(RESULT_OK, data);
											finish();
										}else {
											showToast("您未选择任何优惠券");
										}
										
									}
								}
							});
				}else {
					initTextMenuClick(
							true,
							-1,
							"",
							new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									CouponListActivity.this.finish();
								}
							},
							true,
							-2,
							"历史",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens a second instance of this screen in history mode with
									// selection turned off and a fixed types list.
									Intent intent = new Intent();
									intent.setClass(getBaseContext(),
											CouponListActivity.class);
									intent.putExtra(SELECTION_MODE, false);
									intent.putExtra(IS_USED, "1");
									intent.putExtra(TYPES, "[\"1\",\"2\",\"3\",\"4\"]");
									startActivity(intent);
								}
							});
				}
			}
		}
		// 重置分页，下次从第一页加载
		pager = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Parameters and mode are reread on every resume, before the delayed load runs.
		initParams();
		// After a one-second delay, any running refresh is ended, the indicator is shown again,
		// and page 1 is loaded directly.
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	            listView.onRefreshComplete();
	            listView.setRefreshing(true);
	            // 下拉刷新库 2.1.1 的 setRefreshing 不回调刷新监听：在这里加载第一页
	            sendLoadCouponsRequest(1, PAGE_SIZE);
	        }
	    }, 1000);

	}

	/**
	 * 加载优惠券列表
	 * 
	 * @param page
	 * @param rows
	 */
	private void sendLoadCouponsRequest(int page, int rows) {

		HttpUtils http = MyApplication.getNoCacheHttpUtils();
		initParams();
		// The row count always comes from PAGE_SIZE, whatever value rows holds.
		params.addQueryStringParameter("rows", PAGE_SIZE+"");
		params.addQueryStringParameter("page", page+"");
		http.send(HttpRequest.HttpMethod.POST,
				AppConfig.SERVER_URL + "zoneCode/appQryCoupons", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Gson gson = new Gson();
						try {
							BaseResult<Pager<Coupon>> result = gson.fromJson(responseInfo.result, new TypeToken<BaseResult<Pager<Coupon>>>(){}.getType());
							if("0000".equals(result.code)){
								if (result.data != null) {
									if(result.data.list.size()>0){
										// A reported page of 1 or less replaces the list, which is
										// how pull-down and resume reset it; later pages are
										// appended.
										if (result.data.page <= 1) {
											couponListAdapter.update(result.data.list);
											couponListAdapter.notifyDataSetChanged();	
										} else {
											couponListAdapter.append(result.data.list);
											couponListAdapter.notifyDataSetChanged();
										}
										
									}else {
										Toast.makeText(getBaseContext(),
												"没有更多数据",
												200).show();
									}
									// pager is stored even for an empty page, so the next pull-up
									// asks for the reported page plus one.
									pager = result.data;
								}else {
									Toast.makeText(getBaseContext(),
											"刷新列表失败", 200)
											.show();
								}
								
							}else {
								Toast.makeText(getBaseContext(),
										"刷新列表失败", 200)
										.show();
							}
							
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							Toast.makeText(getBaseContext(),
									"刷新列表失败", 200)
									.show();
						} finally {
							// Runs on every parse outcome, so the refresh indicator never stays
							// spinning after a response.
							listView.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e(error.getExceptionCode() + ":"
								+ msg);
						// The indicator is stopped before the error toast, whatever kind of
						// failure occurred.
						listView.onRefreshComplete();
						if (error.getExceptionCode() == 0
								&& "java.net.SocketTimeoutException"
										.equals(msg)) {
							Toast.makeText(getBaseContext(), "访问超时",
									200).show();
						} else {
							Toast.makeText(
									getBaseContext(),
									(error.getExceptionCode() + ":" + msg),
									200).show();
						}
					}
				});
	}
}
