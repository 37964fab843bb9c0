/*
 * Collects a satisfaction rating from a radio group and a free-text suggestion, then posts both to
 * AppConfig.SERVER_URL + AppConfig.APPSUGGEST through a no-cache xUtils HttpUtils. The login name
 * stored in SharedFileUtils is sent along with them. A reply code of "0000" shows a success toast
 * and closes the screen. Any other code shows the server's "msg". A bad status, a failed request
 * or an unparsable body shows the network error string. A text watcher rewrites the suggestion box
 * as the user types, removing every character its pattern matches.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText idea_et;
	private RadioGroup satisfaction_rg;
	private Dialog score;
	private Dialog mDialog;
	/**
	 * Starts as the label of the first radio option, so that label is sent if the user never
	 * touches the rating group.
	 */
	private String content = "非常满意";
	private Context context;
	private final int FEEDBACK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initView();
		// Assigned after initView, which passes this directly for the dialog, so nothing in
		// initView depends on context being set.
		context = this;
		addListener();
	}

	public void showMsg(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	private void addListener() {
		satisfaction_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Reads the group's current checked id, which matches checkedId inside
						// this callback. Ids outside the three options leave content as it was.
						int radioButtonId = group.getCheckedRadioButtonId();
						switch (radioButtonId) {
						case R.id.satisfaction1_rb:
							content = "非常满意";
							break;
						case R.id.satisfaction2_rb:
							content = "一般";
							break;
						case R.id.satisfaction3_rb:
							content = "不满意";
							break;

						default:
							break;
						}

					}
				});

	}

	private void initView() {
		initTitle("意见反馈");
		// The right-hand header item, labelled "提交", is headerMenu2. In onClick it triggers the
		// submission, and headerMenu1 closes the screen.
		initTextMenuClick(true, -1, "", this, true, -2, "提交", this);
		idea_et = (EditText) findViewById(R.id.idea_et);
		satisfaction_rg = (RadioGroup) findViewById(R.id.satisfaction_rg);

		mDialog = MyProgressDia.createLoadingDialog(this, "意见提交中...");
		idea_et.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			this.finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.headerMenu2:
			// Whitespace-only text counts as empty here. Text that passes is sent untrimmed
			// further down.
			if (idea_et.getText().toString().trim().equals("")) {
				showMsg(FeedBackActivity.this, "亲，请填上您宝贵的意见再提交哦！");
				return;
			}
			mDialog.show();
			SharedFileUtils sharedFileUtils=new SharedFileUtils(this);
			HttpUtils httpu = MyApplication.getNoCacheHttpUtils();
			RequestParams params = new RequestParams();
			// All three values go in the query string, even though the request method is POST.
			params.addQueryStringParameter("userAccount",sharedFileUtils.getString("LoginName"));
			params.addQueryStringParameter("satisfaction", content);
			params.addQueryStringParameter("suggestion", idea_et.getText()
					.toString());
			String url = AppConfig.SERVER_URL + AppConfig.APPSUGGEST;
			httpu.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The loading dialog is dismissed first in both callbacks, so it
							// closes whatever the outcome.
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							// onSuccess can still carry a non-200 status. That case is logged with
							// the URL and shown as a network error.
							if (responseInfo.statusCode == 200) {
								try {
									JSONObject json = new JSONObject(
											responseInfo.result);
									String code = json.getString("code");
									// Only "0000" closes the screen. Any other code keeps the
									// typed suggestion so the user can resubmit.
									if ("0000".equals(code)) {
										showMsg(FeedBackActivity.this, "提交成功");
										finish();
									} else {
										showMsg(FeedBackActivity.this,
												json.getString("msg"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
									showToast(getString(R.string.network_error));
								}
							} else {
								LogUtils.d(url + "获取失败："
										+ responseInfo.statusCode);
								showToast(getString(R.string.network_error));
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							LogUtils.d(url + "获取失败：" + msg);
							showToast(getString(R.string.network_error));
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Handles FEEDBACK messages with the same rules as the HTTP callback. A null payload dismisses
	 * the dialog and shows a fixed network message, and a parse failure is only printed.
	 */
	private Handler mHandler = new Handler(){
    	@Override
			public void handleMessage(Message msg) {
				if (msg.obj == null) {
					if (mDialog!=null&&mDialog.isShowing()) {
						mDialog.dismiss();
					}
					showMsg(FeedBackActivity.this, "网络不给力");
				}else {

					switch (msg.what) {
					case FEEDBACK:
						if (mDialog!=null&&mDialog.isShowing()) {
							mDialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(
									msg.obj.toString());
							String code = json.getString("code");
							if ("0000".equals(code)) {
								showMsg(FeedBackActivity.this, "提交成功");
								finish();
							} else {
								showMsg(FeedBackActivity.this,
										json.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}

				}
				
			}
		};

	/**
	 * 编码
	 */
	public String urlEncode(String str) {
		// Returns "" if the UTF-8 encoder throws, so the caller gets an empty string rather than
		// an exception.
		String encoded = "";
		try {
			encoded = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		return encoded;
	}

	/**
	 * EditText监听器
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the box itself rather than the Editable argument, so it works on the full
			// current text.
			String editable = idea_et.getText().toString();
			LogUtils.e("afterTextChanged:"+editable.length());
			// The pattern is a single character class, so replaceAll removes each matching
			// character on its own. The result therefore contains no further matches.
			String str = editable.replaceAll("[^[\\u4e00-\\u9fa5|\\w\\s|^,.?~!@#$%^&*()_+=\"'\\[\\]{}，。？~！@#￥%……&*（）—“‘：•；【】{}<>《》、＂／＊＆＼＃＄％︿＿＋－＝＜「」\\\\/°‵′﹃≧≦▽￣╯□╰⊙﹏⊙︶︿︶╭∩╮＊◎‖\\∣-]]","");  
		  
			  // Writing the text back fires this watcher again. On that pass the text is already
			  // free of matches, str equals editable, and nothing is rewritten, so the edit does
			  // not repeat endlessly.
			  if(!editable.equals(str)){  
				  idea_et.setText(str);
				  //设置新的光标所在位置  
				  idea_et.setSelection(str.length());
				  
			  }  
		}
	};

	private int cursorPos; // 光标位置

	private String inputAfterText; // 输入最后在字串

	private boolean resetText;
}
