/*
 * Lets the customer cancel an order passed in as a serializable "order" extra, by choosing one of
 * four preset reason buttons or typing a free-text reason. onClick keeps the chosen preset label
 * in cancelReason and highlights that button. On submit, typed text replaces the preset label if
 * it is non-empty, and getNetwork posts an OrderHandleRequest with operation code "3" plus the
 * stored phone and token. The decrypted reply's resultCode decides what happens next: "0000"
 * leaves for another screen and "0006" opens login. The listed error codes show a toast and
 * re-enable the submit button that showingDia disabled.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.OrderInfo;
import com.pelmerex.daijia.model.bean.request.OrderHandleRequest;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parm : orderNum 订单编号
 * orderStatus 订单状态
 * driverType 代驾类型
 * driverPhoneNo 司机手机号
 * cancelReason 取消的原因
 * phoneNum 客户手机号
 * 取消订单
 */

public class CancelOrderActivity extends Activity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    /**
     * The four reason buttons act as one single-choice group: onClick paints the tapped one with
     * the blue style and the other three with the white style.
     */
    private Button reasonOne;
    private Button reasonTwo;
    private Button reasonThree;

    private Button reasonFour;
    private Button mSubmitReason;
    /**
     * Free-text reason; when it is non-empty at submit time it overrides whichever reason button
     * was chosen.
     */
    private EditText otherReason;
    /**
     * Row around the text box; tapping it focuses otherReason and toggles the soft keyboard.
     */
    private RelativeLayout reOrtherReason;
    /**
     * Copied from the intent's OrderInfo in onCreate; orderStatus is only logged and is not sent
     * to the server.
     */
    private String orderNum;
    private String orderStatus;
    private String driverType;
    private String driverPhoneNo;
    /**
     * Customer phone read from preferences, or an empty string when none is stored.
     */
    private String phoneNum;
    /**
     * Null until a reason button is tapped; submit refuses to proceed while this is null and the
     * text box is blank.
     */
    private String cancelReason;
    /**
     * Created lazily by showingDia and reused on later submits.
     */
    private Dialog dialog;
    /**
     * Only whether this is null matters: non-null returns to MyOrderActivity after a successful
     * cancel, while null clears the registered activities and opens ZhuActivity.
     */
    private String type;
    /**
     * Preferences file "sp", the source of the "phone" and "token" values.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = this.getSharedPreferences("sp",
                Activity.MODE_PRIVATE);
        setContentView(R.layout.activity_cancelorder);
        // The caller must put an OrderInfo under "order"; if it is absent the cast gives null and
        // the next line throws NullPointerException.
        OrderInfo order = (OrderInfo) getIntent().getSerializableExtra("order");
        orderNum = order.getOrderNum();
        orderStatus = order.getStatus();
        driverType = order.getDrivingType();
        driverPhoneNo = order.getDriverPhoneNum();
        phoneNum = sp.getString("phone", "");
        type = getIntent().getStringExtra("type");
        initView();
        // Registering with AppManager lets finishAllActivity in the success path close this screen
        // together with the others.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; the MobclickAgent onResume/onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the layout's views and routes all their clicks to onClick; this must run after
     * setContentView because findViewById searches that layout.
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("取消订单");

        reasonOne = (Button) findViewById(R.id.reason_0);
        reasonOne.setOnClickListener(this);
        reasonTwo = (Button) findViewById(R.id.reason_1);
        reasonTwo.setOnClickListener(this);
        reasonThree = (Button) findViewById(R.id.reason_2);
        reasonThree.setOnClickListener(this);
        reasonFour = (Button) findViewById(R.id.reason_3);
        reasonFour.setOnClickListener(this);

        mSubmitReason = (Button) findViewById(R.id.submit_reason);
        mSubmitReason.setOnClickListener(this);

        otherReason = (EditText) findViewById(R.id.other_reason);
        reOrtherReason = (RelativeLayout) findViewById(R.id.re_orther_reason);
        reOrtherReason.setOnClickListener(this);

    }


    /**
     * Builds the request and posts it asynchronously, then returns at once; the outcome is handled
     * later in the handler's callbacks.
     */
    private void getNetwork(String orderNum,
                            String phoneNum, String driverType, String driverPhoneNo, String cancelReason) {

        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();

        orderHandleRequest.setOperCode("3"); //订单操作类型
        orderHandleRequest.setPhoneNum(phoneNum);  // 手机号码
        orderHandleRequest.setOrderNo(orderNum);  // 订单号
        orderHandleRequest.setDrivingType(driverType); // 代驾方式
        // Falls back to the token "0" when no login token is stored.
        orderHandleRequest.setToken(sp.getString("token", "0")); // 登陆令牌
        Log.d("my", orderNum + "====" + orderStatus + "====" + phoneNum + "====" + driverType + "====" + driverPhoneNo + "====" + cancelReason);
        // The driver's phone is only set when the order carries one, so an order without one
        // leaves that request field unset.
        if (driverPhoneNo != null) {
            orderHandleRequest.setDriverPhoneNo(driverPhoneNo);
        }

        orderHandleRequest.setCancelReason(cancelReason); //取消订单的原因

        try {
            // The checked crypto and JSON exceptions declared by RequestClient.post are caught
            // below and only printed.
            RequestClient.post(
                    CancelOrderActivity.this,
                    "http://api.example:8071/generationDriveService/orderQuery.htm",
                    orderHandleRequest, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The dialog is hidden before parsing, so the dialog is dismissed even
                            // when decryption or JSON parsing fails later.
                            hideDia();
                            try {
                                // The body is DES-decrypted before JSON parsing; any failure here
                                // goes to the catch below and is only printed.
                                String str = Encryption.decryptDES(new String(
                                        responseBody));

                                JSONObject json = new JSONObject(str);

                                // With "0000" the order is cancelled; the next screen depends on
                                // whether a "type" extra was supplied.
                                if (json.optString("resultCode").equals("0000")) {
                                    Toast.makeText(CancelOrderActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    if (type != null) {
                                        intent.setClass(CancelOrderActivity.this, MyOrderActivity.class);
                                    } else {
                                        // Closes every activity registered with AppManager before
                                        // ZhuActivity is started.
                                        AppManager.getAppManager().finishAllActivity();
                                        intent.setClass(CancelOrderActivity.this, ZhuActivity.class);
                                    }
                                    // Passes "cancel" = "0" to the target screen.
                                    intent.putExtra("cancel", "0");
                                    // If the target activity is already in the back stack,
                                    // CLEAR_TOP removes the activities above it instead of
                                    // stacking a new copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else if (json.optString("resultCode").equals("3015")) {
                                    Toast.makeText(CancelOrderActivity.this, json.optString("resultDesc"), Toast.LENGTH_SHORT).show();
                                    mSubmitReason.setEnabled(true);
                                } else if (json.optString("resultCode").equals("3019")) {
                                    Toast.makeText(CancelOrderActivity.this, json.optString("resultDesc"), Toast.LENGTH_SHORT).show();
                                    mSubmitReason.setEnabled(true);
                                } else if (json.optString("resultCode").equals("3020")) {
                                    Toast.makeText(CancelOrderActivity.this, json.optString("resultDesc"), Toast.LENGTH_SHORT).show();
                                    mSubmitReason.setEnabled(true);
                                } else if (json.optString("resultCode").equals("3021")) {
                                    Toast.makeText(CancelOrderActivity.this, json.optString("resultDesc"), Toast.LENGTH_SHORT).show();
                                    mSubmitReason.setEnabled(true);
                                } else if (json.optString("resultCode").equals("0006")) {
                                    // Opens the login screen through Tools.GoTologin and closes
                                    // this one.
                                    Tools.GoTologin(CancelOrderActivity.this);
                                    finish();
                                } else if (json.optString("resultCode").equals("2002")) {
                                    // For "2002" and "9999" fixed local messages are shown instead
                                    // of resultDesc.
                                    Toast.makeText(CancelOrderActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                                    mSubmitReason.setEnabled(true);
                                } else if (json.optString("resultCode").equals("9999")) {
                                    Toast.makeText(CancelOrderActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
                                    mSubmitReason.setEnabled(true);
                                }
                                Log.d("my", str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            hideDia();
                            // A network or HTTP failure re-enables submit, so a retry is possible.
                            Toast.makeText(CancelOrderActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                            mSubmitReason.setEnabled(true);
                        }
                    });
        } catch (NoSuchPaddingException e) {

            e.printStackTrace();
        } catch (InvalidKeyException e) {

            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {

            e.printStackTrace();
        } catch (BadPaddingException e) {

            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {

            e.printStackTrace();
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; every listener set in initView points here.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Each reason case repaints all four buttons and stores the tapped label trimmed. For
            // example, tapping reason_1 and then reason_3 leaves cancelReason holding reasonFour's
            // text.
            case R.id.reason_0:
                setColerBlue(reasonOne);
                setColerWhite(reasonTwo);
                setColerWhite(reasonThree);
                setColerWhite(reasonFour);
                cancelReason = reasonOne.getText().toString().trim();
                break;
            case R.id.reason_1:
                setColerWhite(reasonOne);
                setColerBlue(reasonTwo);
                setColerWhite(reasonThree);
                setColerWhite(reasonFour);
                cancelReason = reasonTwo.getText().toString().trim();
                break;
            case R.id.reason_2:
                setColerWhite(reasonOne);
                setColerWhite(reasonTwo);
                setColerBlue(reasonThree);
                setColerWhite(reasonFour);
                cancelReason = reasonThree.getText().toString().trim();
                break;
            case R.id.reason_3:
                setColerWhite(reasonOne);
                setColerWhite(reasonTwo);
                setColerWhite(reasonThree);
                setColerBlue(reasonFour);
                cancelReason = reasonFour.getText().toString().trim();
                break;
            case R.id.re_orther_reason:
                // requestFocus has no effect on a non-focusable view, so focusability is switched
                // on first.
                otherReason.setFocusable(true);
                otherReason.setFocusableInTouchMode(true);
                otherReason.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) otherReason
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.submit_reason:
                String other = otherReason.getText().toString().trim();
                // For example: with no button tapped and a blank box, a toast appears; with a
                // button tapped and "late" typed, "late" is sent.
                if (cancelReason == null && other.length() == 0) {
                    Toast.makeText(CancelOrderActivity.this, "请选择取消原因", Toast.LENGTH_SHORT).show();
                } else {
                    // getText().toString() never yields null, so only the length test decides
                    // whether typed text overrides the button choice.
                    if (other != null && other.length() != 0) {
                        cancelReason = other;
                    }

                    getNetwork(orderNum, phoneNum, driverType, driverPhoneNo, cancelReason);
                    // showingDia disables submit, which blocks repeat submissions until a callback
                    // re-enables it.
                    showingDia();
                }
                break;
        }
    }

    /**
     * Selected style: blue background drawable with white text.
     */
    public void setColerBlue(Button button) {
        button.setBackgroundResource(R.drawable.qxdd_btn_2);
        button.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Unselected style: white background drawable with blue text.
     */
    public void setColerWhite(Button button) {
        button.setBackgroundResource(R.drawable.qxdd_btn_1);
        button.setTextColor(getResources().getColor(R.color.fu_blue));
    }

    /**
     * Builds the loading dialog once, then disables submit before showing it.
     */
    public void showingDia() {
        if (dialog == null) {
            dialog = DialogTools.loadingDialog(this);
        }
        mSubmitReason.setEnabled(false);
        dialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void hideDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
