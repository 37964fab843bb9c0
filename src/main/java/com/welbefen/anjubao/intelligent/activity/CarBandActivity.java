/*
 * Builds a plate number from a prefix chosen in a popup grid (the text of btn_code) plus the typed
 * rest, and checks it with testCarNumber. When MyApplication.isBindOnServer() is false, the plate
 * goes back to the caller as the "result" extra with result code 1. Otherwise an "ADD" request
 * runs on a SendRequestThread. The thread reports to mHandler with what set to APPCHANGECARNO, and
 * on code "0000" the handler replaces the global plate list with the server's list and finishes.
 * initView creates the loading dialog that changeCarNo shows, and createpopupWindow stores the
 * parent anchor that openPopWindow needs, so both run in onCreate after setContentView.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.PopupWindowAdapter;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车牌录入Activity
 *
 */
public class CarBandActivity extends BaseActivity implements
        View.OnClickListener {
    private Context context;
    private EditText ed_code;
    private Button btn_code, btn_sure;
    private PopupWindow popupWindow;
    private MyGridView gridView;
    private Dialog mDialog;
    private View parent;
    /**
     * The message what value that links the request started in changeCarNo to its branch in
     * mHandler.
     */
    private final int APPCHANGECARNO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_carband);
        initView();
        createpopupWindow();

    }

    private void initView() {
        // Created once here. changeCarNo shows it and mHandler dismisses it, both on a reply and
        // on a network failure.
        mDialog = MyProgressDia.createLoadingDialog(this, "数据操作中...");
        context = this;
        initTitle("车牌绑定");
        initMenuClick(true, -1, this, false, -1, null);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        ed_code = (EditText) findViewById(R.id.ed_code);
        btn_code.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        ed_code.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The listener removes itself before setText, because setText would otherwise call
            // afterTextChanged again without end, and it re-adds itself afterwards. Typing "a12 "
            // becomes "A12" with the cursor moved to position 3.
            public void afterTextChanged(Editable s) {
                ed_code.removeTextChangedListener(this);
                String str = s.toString().trim().toUpperCase();
                ed_code.setText(str);
                ed_code.setSelection(str.length());
                ed_code.addTextChangedListener(this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                openPopWindow(parent);
                break;
            case R.id.btn_sure:
                // ed_code is already upper-cased by the watcher. The upper-casing here only makes
                // the empty check and the regex check match what is shown.
                String carNo = ed_code.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(carNo)) {
                    ShowMsgUtil.ShowMsg(this, "请输入车牌号");
                    break;
                }
                // Only the prefix plus the typed rest is validated. For example, a CJK prefix plus
                // "A12345" passes, while a CJK prefix plus "A1234" fails.
                if (!testCarNumber(btn_code.getText() + carNo)) {
                    ShowMsgUtil.ShowMsg(this, "车牌不合法");
                    break;
                }
                //调用应用换牌接口
                if(MyApplication.isBindOnServer()){
                    // bindOnServer is cleared only when the server binds the plate, so a failed
                    // request is sent again on the next tap.
                    // The field is already upper-cased by the TextWatcher. newCarNo is empty for
                    // an ADD.
                    changeCarNo("ADD",btn_code.getText() + ed_code.getText().toString().trim(),"");
                    break;
                }

                // This path is for a caller that started this screen for a result. The plate is
                // returned under "result" with result code 1.
                Intent intent = new Intent();
                intent.putExtra("result", btn_code.getText()
                        + ed_code.getText().toString().trim());
                setResult(1, intent);
                finish();
                break;
            case R.id.headerMenu1:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
        }

    }

    /**
     * The handler is created on the UI thread, so the replies posted by SendRequestThread run
     * there. A null msg.obj is treated as a network failure.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(context,
                        getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.what) {
                case APPCHANGECARNO:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        String code = jsonObject.getString("code");
                        // On any other code only the dialog is closed, and the screen stays open
                        // for another try.
                        if ("0000".equals(code)) {
                            MyApplication.setBindOnServer(false);
                            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                            JSONObject jsonObject1 = null;
                            JSONArray jsonArray = null;
                            // The "data" field is read as a string and parsed again. Its carNoList
                            // array holds objects whose "carNo" values become the new global plate
                            // list.
                            jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            jsonArray = jsonObject1.getJSONArray("carNoList");
                            List<String> carNos = new ArrayList<String>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String carNo = jsonObject.getString("carNo");
                                carNos.add(carNo);
                            }
                            MyApplication.setCarNumberList(carNos);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 调用应用换牌接口
     */
    private void changeCarNo(String type, String carNo, String newCarNo) {
        // The dialog is shown before the thread starts, so the reply cannot arrive while no dialog
        // is visible.
        mDialog.show();
        SharedFileUtils sharedFileUtils = new SharedFileUtils(this);
        SendRequestThread st = new SendRequestThread(mHandler,
                "appChangeCarNo", APPCHANGECARNO, 0);
        // The login name saved under "LoginName" identifies the user. type, the plate and newCarNo
        // are packed into one parameter string by AppConfig.
        String paramString = AppConfig.buildChangeCarNoParamString(sharedFileUtils.getString("LoginName"), carNo, newCarNo, type);
        st.setParamString(paramString);
        st.start();
    }

    private void createpopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popmenu, null);
        gridView = (MyGridView) contentView.findViewById(R.id.gridView);
        gridView.setAdapter(PopupWindowAdapter.getAdapter(this));
        ViewTreeObserver vto = gridView.getViewTreeObserver();
        // Column counts need the grid's measured width, which is known only after layout. The
        // listener is never removed, so it recalculates on every layout pass. For example, a 480
        // px width with 40 dp equal to 60 px gives floor(8.0), which is 8 columns.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int measuredwidth = gridView.getWidth();
                // 按每格40dp计算列数
                int columns = (int) Math.floor(measuredwidth
                        * 1.0f
                        / CommonUtils.dip2px_(CarBandActivity.this
                        .getBaseContext(), 40.0f));
                gridView.setNumColumns(columns);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // This relies on PopupWindowAdapter.getAdapter returning an ArrayAdapter of
                // strings. The tapped item becomes the plate prefix shown on btn_code.
                ArrayAdapter<String> adapter = (ArrayAdapter<String>) adapterView
                        .getAdapter();
                btn_code.setText(adapter.getItem(position) + "");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a non-null background let a tap outside the popup or the back
        // key close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.animation);
        // R.id.showcard is the anchor that the popup is shown against at the bottom of the window.
        parent = findViewById(R.id.showcard);
    }

    public void openPopWindow(View v) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 车牌号格式验证
     */
    public boolean testCarNumber(String carNumber) {
        // The rule is an optional CJK character, then a letter, then either five letters or
        // digits, or four letters or digits followed by a CJK character. Pattern.matches needs the
        // whole string to match.
        String rule = "[\u4e00-\u9fa5]?([A-Za-z]{1}[A-Za-z0-9]{5}|[A-Za-z]{1}[A-Za-z0-9]{4}[\u4e00-\u9fa5])"; // 定义验证规则
        Pattern.compile(rule); // 创建模式
        boolean isDone = Pattern.matches(rule, carNumber); // 使用Pattern static method matches
        return isDone; // 判断是否和Pattern模式所表示的相同
    }
}
