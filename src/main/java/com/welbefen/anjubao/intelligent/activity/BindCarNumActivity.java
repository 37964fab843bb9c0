/*
 * Lists the car plates bound to the logged-in account and lets the user add or unbind plates. Each
 * server call runs on a SendRequestThread that reports back to mHandler under one of two message
 * codes. The handler rebuilds the shared plate list in MyApplication from the response, toggles
 * the list and empty views, and refreshes the adapter. Adding starts with CarBandActivity
 * returning a plate, and unbinding starts with the adapter's confirm callback. isAdd records
 * whether the last change succeeded, and finish uses it to report a result when the screen was
 * opened from MoneyPayActivity.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.BindCarAdapter;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.ErrorMsg;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCarNumActivity extends BaseActivity implements OnClickListener {

    private ListView lv_car;
    private Context context;
    private TextView nullDataTv;
    /**
     * Mirrors MyApplication.getCarNumberList() and is reassigned from it after every successful
     * server response.
     */
    private List<String> list;
    private RelativeLayout no_bindcar;
    private BindCarAdapter bindaAdapter;
    private Dialog mDialog;
    private SharedFileUtils sharedFileUtils;
    /**
     * Passed to SendRequestThread and matched against msg.what in mHandler, so each value must
     * stay unique.
     */
    private final int APPCHANGECARNO = 1;
    private final int APPGETCARNO = 2;
    /**
     * Rebuilt from scratch on each plate-list response before being stored in MyApplication.
     */
    private List<String> listStrings;
    /**
     * True after a change request (add or unbind) succeeds, false after one fails or returns bad
     * JSON; read only in finish.
     */
    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
        setContentView(R.layout.binding_car);
        initView();
        // getCarNo shows mDialog, which initView creates, so this call must come after initView.
        getCarNo();

    }

    private void initView() {
        try {
            nullDataTv = (TextView) findViewById(R.id.null_data_tv);
            no_bindcar = (RelativeLayout) findViewById(R.id.no_bindcar);
            initTitle("车牌绑定");
            initMenuClick(true, -1, this, true, R.drawable.menu_add_selector, this);
            context = this;
            mDialog = MyProgressDia.createLoadingDialog(this, "数据操作中...");
            lv_car = (ListView) findViewById(R.id.lv_car);
            no_bindcar = (RelativeLayout) findViewById(R.id.no_bindcar);
            // Starts from the cached application-wide list, so earlier bindings appear before the
            // server reply arrives.
            list = MyApplication.getCarNumberList();
            bindaAdapter = new BindCarAdapter(context, list);
            bindaAdapter.setMc(new BindCarAdapter.MyCallInterface() {

                @Override
                public void onUnbind(final String c) {
                    showOkCancelAlertDialog(false, "提示", "您确定需要解除" + c + "的绑定吗?", "确定", "取消", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dimissOkCancelAlertDialog();
                            // Unbinding sends type "DEL" with the chosen plate and an empty new
                            // plate.
                            changeCarNo("DEL", c, "");
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dimissOkCancelAlertDialog();
                        }
                    });
                }
            });

            lv_car.setAdapter(bindaAdapter);

            // A list whose first entry is "" counts as empty, just like a list of size zero, and
            // shows the no-binding view.
            if (list.size() > 0 && !list.get(0).equals("")) {
                no_bindcar.setVisibility(View.GONE);
                lv_car.setVisibility(View.VISIBLE);
            } else {
                no_bindcar.setVisibility(View.VISIBLE);
                lv_car.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the try block, so it is set even if view setup throws.
        sharedFileUtils = new SharedFileUtils(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerMenu1:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.headerMenu2:
                Intent intent = new Intent(BindCarNumActivity.this, CarBandActivity.class);
                // CarBandActivity is expected to finish with result code 1 and a "result" extra
                // holding the new plate.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        // A result is set only when the "FROM" extra names MoneyPayActivity: OK if the last change
        // succeeded, otherwise CANCELED; other callers get no explicit result.
        if(getIntent() != null && getIntent().getExtras() != null){
            String nameString = getIntent().getExtras().getString("FROM", "");
            if(nameString.equals(MoneyPayActivity.class.getSimpleName())){
                if(isAdd){
                    setResult(RESULT_OK);
                }else {
                    setResult(RESULT_CANCELED);
                }
            }
        }
        // The result must be set before super.finish() for the caller to receive it.
        super.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code; a code of 1 with null data would throw on
        // getStringExtra.
        if (1 == resultCode) {
            changeCarNo("ADD", data.getStringExtra("result"), "");
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void showMsg(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    // 修改车牌号
    private void changeCarNo(String type, String carNo, String newCarNo) {
        // The loading dialog stays up until mHandler receives the reply.
        mDialog.show();
        SharedFileUtils sharedFileUtils = new SharedFileUtils(this);
        SendRequestThread st = new SendRequestThread(mHandler, "appChangeCarNo", APPCHANGECARNO, 0);
        // The login name from shared preferences identifies the account; type is "ADD" or "DEL",
        // and newCarNo is "" from both callers.
        String param = AppConfig.buildChangeCarNoParamString(sharedFileUtils.getString("LoginName"), carNo, newCarNo, type);
        st.setParamString(param);
        st.start();
    }

    /**
     * 获取车牌号
     */
    private void getCarNo() {
        mDialog.show();
        SharedFileUtils sharedFileUtils = new SharedFileUtils(this);
        SendRequestThread st = new SendRequestThread(mHandler, "appGetCarNo", APPGETCARNO, 0);
        String param = AppConfig.buildGetCarNumberParamString(sharedFileUtils.getString("LoginName"));
        st.setParamString(param);
        st.start();
    }

    /**
     * Dismisses the loading dialog for every reply, then treats a null payload as a network error
     * shown in nullDataTv.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (msg.obj == null) {
                nullDataTv.setText(getString(R.string.network_error));
            } else {
                switch (msg.what) {
                    case APPCHANGECARNO:// 修改车牌号
                        dimissOkCancelAlertDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            String code = jsonObject.getString("code");
                            // Only code "0000" counts as success; any other code shows the
                            // server's "msg" with an option to dial for an appeal.
                            if ("0000".equals(code)) {
                                isAdd = true;
                                // Here "data" is read as a string and parsed again, and the
                                // updated plates come from its "carNoList" array.
                                JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                                JSONArray jsonArray = jsonObjectData.getJSONArray("carNoList");
                                List<String> l = new ArrayList<String>();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String carNo = jsonArray.getJSONObject(i).getString("carNo");
                                        l.add(carNo);
                                    }
                                    MyApplication.setCarNumberList(l);

                                } else {
                                    // An empty or missing array clears the shared list by passing
                                    // null to MyApplication.
                                    MyApplication.setCarNumberList(null);
                                }
                                list = MyApplication.getCarNumberList();

                                if (list.size() > 0 && !list.get(0).equals("")) {
                                    no_bindcar.setVisibility(View.GONE);
                                    lv_car.setVisibility(View.VISIBLE);
                                } else {
                                    no_bindcar.setVisibility(View.VISIBLE);
                                    lv_car.setVisibility(View.GONE);
                                }
                                // The adapter gets the same list instance now held by
                                // MyApplication.
                                bindaAdapter.updateData(list);
                            } else {
                                isAdd = false;
                                showOkCancelAlertDialog(false, "提示", jsonObject.getString("msg"), "申诉", "取消", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dimissOkCancelAlertDialog();
                                        // 拨打电话
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                                        startActivity(intent);
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dimissOkCancelAlertDialog();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed change response counts as a failed change for finish.
                            isAdd = false;
                            e.printStackTrace();
                        }
                        break;

                    case APPGETCARNO: // 查询已绑定的车牌号
                        try {
                            listStrings = new ArrayList<String>();
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // Unlike the change response, "data" is read here as an object, with
                            // the plates under "list".
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String carNo = ((JSONObject) jsonArray.get(i)).getString("carNo");
                                    listStrings.add(carNo);
                                }
                                MyApplication.setCarNumberList(listStrings);
                            } else {
                                MyApplication.setCarNumberList(null);
                            }
                            list = MyApplication.getCarNumberList();
                            if (list.size() > 0 && !list.get(0).equals("")) {
                                no_bindcar.setVisibility(View.GONE);
                                lv_car.setVisibility(View.VISIBLE);
                            } else {
                                no_bindcar.setVisibility(View.VISIBLE);
                                lv_car.setVisibility(View.GONE);
                            }
                            bindaAdapter.updateData(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON error here shows a data-error toast, and the list and views
                            // keep their previous contents.
                            showMsg(BindCarNumActivity.this, ErrorMsg.DATAERROR);
                        }
                        break;

                }
            }
        }
    };
}
