/*
 * Shows a driver's name, existing rating and trip count from intent extras, and lets the customer
 * submit a star rating with a comment for one order. Submit requires a non-zero star count and
 * non-empty text; getNetwork then posts a CommontDriverRequest with the stored phone and token.
 * When the decrypted reply yields "0000", a second request with operation code "1" and page size
 * one fetches that order. The first OrderInfo in the Gson-parsed response is handed to
 * OrderDetailsActivity and this screen closes. A "0006" result on either request opens login, and
 * other codes show the server's resultDesc.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.OrderInfo;
import com.pelmerex.daijia.model.bean.request.CommontDriverRequest;
import com.pelmerex.daijia.model.bean.request.OrderHandleRequest;
import com.pelmerex.daijia.model.bean.response.OrderHandleResponse;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parm : 司机昵称： nameAndNum
 * Parm : 司机评分： grade
 * Parm : 司机手机：driverPhone
 * Parm : 司机代驾次数：drivingNumber
 * Parm : 订单号：orderNo
 * 评价司机
 */

public class CommentDriverActivity extends Activity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView driverName;
    private TextView drivingNum;
    /**
     * Display-only bar showing the driver's existing grade; the customer's own rating is taken
     * from commentGrade.
     */
    private RatingBar ratingBar;
    /**
     * Numeric text of the existing grade, or "0" when no grade was passed.
     */
    private TextView commontDriverStars;
    private EditText edComment;
    private Button submitCommont;
    /**
     * The customer's input bar; a rating of 0 blocks submission.
     */
    private RatingBar commentGrade;
    /**
     * Row around the comment box; tapping it focuses edComment and toggles the soft keyboard.
     */
    private RelativeLayout driverComment;
    /**
     * Values from the intent extras "name" and "rating"; grade is kept as text and parsed to a
     * float only for the rating bar.
     */
    private String nameAndNum;
    private String grade;
    private SharedPreferences sp;
    /**
     * Read from preferences with a null default, unlike the cancel screen, which uses an empty
     * string.
     */
    private String phoneNum;
    /**
     * Created lazily by showingDia and reused on later submits.
     */
    private Dialog dialog;
    /**
     * Extras "driving", "orderNo" and "phone"; missing values stay null and are sent as null.
     */
    private String drivingNumber;
    private String orderNo;
    private String driverPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_driver);
        nameAndNum = getIntent().getStringExtra("name");
        grade = getIntent().getStringExtra("rating");
        driverPhone = getIntent().getStringExtra("phone");
        drivingNumber = getIntent().getStringExtra("driving");
        orderNo = getIntent().getStringExtra("orderNo");
        initview();

        // Registered with AppManager so a global finishAllActivity can close it.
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
     * Opens preferences and then binds views; it must run after setContentView because
     * findViewById searches that layout.
     */
    private void initview() {
        sp = this.getSharedPreferences("sp",
                Activity.MODE_PRIVATE);
        phoneNum = sp.getString("phone", null);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("评价司机");

        driverName = (TextView) findViewById(R.id.driver_name);
        driverName.setText(nameAndNum);

        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        driverComment = (RelativeLayout) findViewById(R.id.driver_comment);
        driverComment.setOnClickListener(this);

        // The grade must parse as a float, e.g. "4.5" shows four and a half stars; non-numeric
        // text throws NumberFormatException.
        if (grade != null) {
            ratingBar.setRating(Float.parseFloat(grade));
        } else {
            ratingBar.setRating(0f);
        }

        drivingNum = (TextView) findViewById(R.id.driving_num);
        // For example, drivingNumber "12" gives "代驾12次"; a missing extra shows a count of 0.
        if (drivingNumber == null) {
            drivingNum.setText("代驾0次");
        } else {
            drivingNum.setText("代驾" + drivingNumber + "次");
        }

        commontDriverStars = (TextView) findViewById(R.id.commont_driver_stars);
        if (grade == null) {
            commontDriverStars.setText("0");
        } else {
            commontDriverStars.setText(grade);
        }

        commentGrade = (RatingBar) findViewById(R.id.comment_stars);
        edComment = (EditText) findViewById(R.id.et_commont);

        submitCommont = (Button) findViewById(R.id.submit_commont);
        submitCommont.setOnClickListener(this);
    }

    /**
     * Dispatches on the id of the clicked view; every listener set in initview points here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.driver_comment:
                // requestFocus has no effect on a non-focusable view, so focusability is enabled
                // first.
                edComment.setFocusable(true);
                edComment.setFocusableInTouchMode(true);
                edComment.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) edComment
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.submit_commont:
                // A rating of 0 means the customer chose no star.
                float commentStars = commentGrade.getRating();
                String commentMsg = edComment.getText().toString().trim();
                // Stars are checked before text, so when both are missing only the star prompt
                // appears.
                if(commentStars==0){
                    Toast.makeText(CommentDriverActivity.this,"给司机一颗星吧！",Toast.LENGTH_SHORT).show();
                }else{
                    // getText().toString() never returns null; the length check is the test that
                    // matters.
                    if(commentMsg==null||commentMsg.length()==0){
                        Toast.makeText(CommentDriverActivity.this,"给司机一个评价吧！",Toast.LENGTH_SHORT).show();
                    }else{
                        // Stars go out as String.valueOf(float), so four stars become "4.0".
                        getNetwork(driverPhone, String.valueOf(commentStars), commentMsg, phoneNum, orderNo);
                    }
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, builds the rating request and posts it asynchronously. On success
     * it chains an order query; unlike the cancel screen, the submit button is not disabled while
     * this runs.
     */
    private void getNetwork(String driverPhone, String evaluationGrade, String evaluationContent, String phoneNum, String orderNo) {

        showingDia();
        CommontDriverRequest commontDriverRequest = new CommontDriverRequest();

        commontDriverRequest.setDriverPhone(driverPhone);
        commontDriverRequest.setEvaluationGrade(evaluationGrade);
        commontDriverRequest.setEvaluationContent(evaluationContent);
        commontDriverRequest.setPhoneNum(phoneNum);
        commontDriverRequest.setOrderNo(orderNo);
        // Falls back to the token "0" when no login token is stored.
        commontDriverRequest.setToken(sp.getString("token", "0")); // 登陆令牌
        try {
            // The checked crypto and JSON exceptions declared by RequestClient.post are caught
            // below and only printed.
            RequestClient.post(CommentDriverActivity.this, "http://api.example:8071/generationDriveService/cusEvaluation.htm",
                    commontDriverRequest, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The dialog is hidden before parsing, so no later branch needs to
                            // hide it.
                            hideDia();
                            try {
                                String str = Encryption.decryptDES(new String(responseBody));
                                Log.d("my", "str:" + str);
                                // The value Tools.jieJson returns for the decrypted text is
                                // compared against the result codes.
                                if (Tools.jieJson(str).equals("0000")) {
                                    // after a successful rating, reload the order and show its details
                                    OrderHandleRequest orderHandleRequest = new OrderHandleRequest();

                                    // Page number 1 with page size 1 limits the reply to a single
                                    // order for this orderNo.
                                    orderHandleRequest.setOperCode("1"); //订单操作类型
                                    // This local shadows the field sp but opens the same "sp"
                                    // file.
                                    SharedPreferences sp = CommentDriverActivity.this.getSharedPreferences("sp", Activity.MODE_PRIVATE);
                                    orderHandleRequest.setPhoneNum(sp.getString("phone", "")); // 手机号码
                                    orderHandleRequest.setOrderNo(orderNo);  // 订单号
                                    orderHandleRequest.setPageNo("1");
                                    orderHandleRequest.setPageSize("1");
                                    orderHandleRequest.setToken(sp.getString("token", "0")); // 登陆令牌

                                    RequestClient.post(
                                            CommentDriverActivity.this,
                                            "http://api.example:8071/generationDriveService/orderQuery.htm",
                                            orderHandleRequest,
                                            new AsyncHttpResponseHandler() {

                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                    try {
                                                        // This inner str shadows the outer decrypted text
                                                        // and holds the order-query reply.
                                                        String str = Encryption.decryptDES(new String(responseBody));
                                                        Log.d("my", str + "啦啦啦啦");
                                                        Gson gson = new Gson();
                                                        // The TypeToken names a non-generic type, so it
                                                        // resolves to OrderHandleResponse itself.
                                                        Type type = new TypeToken<OrderHandleResponse>() {
                                                        }.getType();
                                                        OrderHandleResponse orderHandleResponse = gson.fromJson(str, type);
                                                        if (orderHandleResponse.getResultCode().equals("0000")) {
                                                            List<OrderInfo> orderinfo = orderHandleResponse.getOrderList();
                                                            Intent intent = new Intent(CommentDriverActivity.this, OrderDetailsActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            // Only the first order is used; an empty list throws
                                                            // here, lands in the catch below and is only
                                                            // printed.
                                                            bundle.putSerializable("order", orderinfo.get(0));
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            // Finishing means Back from the details screen does
                                                            // not return to this form.
                                                            finish();
                                                        } else if (orderHandleResponse.getResultCode().equals("0006")) {
                                                            Tools.GoTologin(CommentDriverActivity.this);
                                                        } else {
                                                            Toast.makeText(CommentDriverActivity.this, orderHandleResponse.getResultDesc(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                    // The dialog was already dismissed before this
                                                    // second request was sent, so only the toast is
                                                    // visible here.
                                                    hideDia();
                                                    Toast.makeText(CommentDriverActivity.this, "数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                } else if (Tools.jieJson(str).equals("0006")) {
                                    Tools.GoTologin(CommentDriverActivity.this);
                                    finish();
                                } else {
                                    // Parses the text again as JSON to get the server's resultDesc
                                    // for the toast.
                                    Toast.makeText(CommentDriverActivity.this, new JSONObject(str).optString("resultDesc"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            hideDia();
                            // A network or HTTP failure of the rating request only shows a toast.
                            Toast.makeText(CommentDriverActivity.this, "数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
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

    /**
     * Builds the loading dialog once and shows it.
     */
    public void showingDia() {
        if (dialog == null) {
            dialog = DialogTools.loadingDialog(this);
        }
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
