/*
 * Shows one driver's profile and a paged list of customer evaluations of that driver. onCreate
 * reads the driver's phone number from the intent, requests page 1 through Tools.getDriverInfo and
 * shows a loading dialog. Every request, whether initial, pull-down or pull-up, reports to the
 * same responseHandler. That handler decrypts the body, parses it into a DriverInfo and posts it
 * to the main-thread Handler. The Handler appends the evaluations to list1 and, for page 1 only,
 * fills the header views and creates the adapter. The page counter and list1 are shared by the
 * refresh callbacks, the response callbacks and the Handler.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.app.commonview.pulltorefresh.library.PullToRefreshBase;
import com.pelmerex.daijia.app.commonview.pulltorefresh.library.PullToRefreshListView;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.CusGetDriverEva;
import com.pelmerex.daijia.model.bean.response.DriverInfo;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;

/**
 * 司机评论信息界面
 */
public class DriverDetailsActivity extends Activity implements View.OnClickListener {

    private String driverPhoneNum;//司机手机号
    private TextView mTitle;
    private ImageView  mBack;
    private PullToRefreshListView commentListView;
    private RelativeLayout driverDetails;
    private TextView starsNum;
    private TextView driverName;
    private TextView drivingNum;
    private TextView drivingYear;
    private TextView driverSex;
    private RatingBar ratingBar;
    private DriverInfo driverInfo;
    /**
     * Holds the evaluations of every page loaded so far. The adapter wraps this same list object,
     * so appending to it and then calling notifyDataSetChanged is enough to show new rows. A
     * pull-down clears it.
     */
    private List<CusGetDriverEva> list1 = new ArrayList<CusGetDriverEva>();
    private Myadapter myadapter;
    private Handler handler;
    /**
     * One-based number of the page to request next. When the Handler sees page 1, it refills the
     * header and rebuilds the adapter instead of only notifying it.
     */
    private int page = 1;
    private TextView noComment;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "driverphone" extra identifies the driver for every request made by this screen.
        driverPhoneNum = getIntent().getStringExtra("driverphone");

        setContentView(R.layout.activity_driver_details);
        // The arguments are the driver's phone number, a page size of "10" and the current page
        // number, both passed as strings.
        Tools.getDriverInfo(this, driverPhoneNum, "10", String.valueOf(page), responseHandler);
        showingDia();
        initView();
        // Receives the parsed DriverInfo from responseHandler under the ORDER_DETAILS flag, so
        // every view update happens here on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HandlerFlags.ORDER_DETAILS:
                        driverInfo = (DriverInfo) msg.obj;

                        List<CusGetDriverEva> list = driverInfo.getHttpCusGetDriverEvaList();
                        list1.addAll(list);
                        // 第一页时填充司机信息并创建适配器
                        if (page == 1) {
                            // Stores the server's page count, which arrives as a string and is
                            // parsed to an int.
                            pagingSum = Integer.valueOf(driverInfo.getPagingSum());
                            if(driverInfo.getHttpCusGetDriverEvaList().size() == 0){
                                noComment.setVisibility(View.VISIBLE);
                            }
                            // Joins the name and car number with no separator, and uses an empty
                            // string when there is no car number.
                            driverName.setText(driverInfo.getDriverName() + "" + (driverInfo.getCarNo() == null ? "" : driverInfo.getCarNo()));
                            if (driverInfo.getDrivingNum() == null) {
                                drivingNum.setText("0次");
                            } else {
                                drivingNum.setText(driverInfo.getDrivingNum() + "次");
                            }
                            drivingYear.setText(driverInfo.getDriving() + "年");
                            // The average grade is a string. For example, "4.5" sets the bar to
                            // 4.5 stars and the label to "4.5". A null or empty grade shows 0 in
                            // both.
                            if (driverInfo.getAvgGrade() != null && driverInfo.getAvgGrade().length() != 0) {
                                ratingBar.setRating(Float.parseFloat(driverInfo.getAvgGrade()));
                                starsNum.setText(driverInfo.getAvgGrade());
                            } else {
                                ratingBar.setRating(0);
                                starsNum.setText("0");
                            }
                            // Sex code "0" shows 女 and "1" shows 男. Any other value leaves the
                            // label as it was.
                            if (driverInfo.getSex().equals("0")) {
                                driverSex.setText("女");
                            } else if (driverInfo.getSex().equals("1")) {
                                driverSex.setText("男");
                            }
                            if (driverInfo.getHttpCusGetDriverEvaList() != null) {
                                // Wraps list1 itself rather than a copy, so later pages reuse this
                                // adapter.
                                myadapter = new Myadapter(DriverDetailsActivity.this, list1);
                                commentListView.setAdapter(myadapter);
                            }
                            commentListView.onRefreshComplete();

                        } else {
                            // Later pages only need a refresh, because the Handler already
                            // appended their rows to list1.
                            myadapter.notifyDataSetChanged();
                            commentListView.onRefreshComplete();
                        }

                        break;
                }
            }
        };
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Shared by all requests on this screen. Success ends the loading dialog right away, and the
     * refresh indicator is ended on the paths that do not reach the Handler.
     */
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            hideDia();
            String data;
            try {
                // The response body is DES-encrypted text, so it must be decrypted before it can
                // be parsed as JSON.
                data = Encryption.decryptDES(new String(responseBody));
                Gson gson = new Gson();

                // An anonymous TypeToken subclass gives Gson the target type for deserialization.
                Type type = new TypeToken<DriverInfo>() {
                }
                        .getType();

                driverInfo = gson.fromJson(data, type);
                // Result code "0000" means success. "0006" sends the user to login and closes this
                // screen. Any other code shows the server's description.
                if (driverInfo.getResultCode().equals("0000")) {
                    Log.d("my", driverInfo.getHttpCusGetDriverEvaList().size() + "");
                    handler.obtainMessage(HandlerFlags.ORDER_DETAILS, driverInfo).sendToTarget();
                } else if (driverInfo.getResultCode().equals("0006")) {
                    Tools.GoTologin(DriverDetailsActivity.this);
                    finish();
                } else {
                    // The Handler will not run on this path, so the pull-to-refresh indicator has
                    // to be stopped here.
                    commentListView.onRefreshComplete();
                    Toast.makeText(DriverDetailsActivity.this, driverInfo.getResultDesc(),
                            Toast.LENGTH_SHORT
                    ).show();
                }

            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(DriverDetailsActivity.this, "数据请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            hideDia();
            commentListView.onRefreshComplete();
            // Undoes the pull-up increment so the next pull-up asks for the same page again. For
            // example, if page 3 fails, page drops to 2 and the next pull-up requests 3. Page 1 is
            // never decremented.
            if (page > 1) page--;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause called in pairs to track the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        noComment = (TextView) findViewById(R.id.no_comment);


        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("司机详情");
        driverDetails = (RelativeLayout) findViewById(R.id.driver_details);
        driverDetails.setOnClickListener(this);
        starsNum = (TextView) findViewById(R.id.driver_details_stars_num);

        commentListView = (PullToRefreshListView) findViewById(R.id.driver_comment_listciew);
        // BOTH enables pull-down to reload from the first page and pull-up to load the next page.
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("my", "下拉刷新");
                // Resetting the page and clearing the list before the request makes the response
                // take the page-1 branch. Notifying right away stops the list from showing stale
                // rows while it waits.
                page = 1;
                list1.clear();
                if (myadapter != null) myadapter.notifyDataSetChanged();
                Tools.getDriverInfo(DriverDetailsActivity.this, driverPhoneNum, "10", String.valueOf
                        (page), responseHandler);
                showingDia();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request. onFailure reverts this increment if
                // the request fails.
                page++;
                Log.d("my", "上拉加载");
                Tools.getDriverInfo(DriverDetailsActivity.this, driverPhoneNum, "10", String.valueOf
                        (page), responseHandler);

                showingDia();
            }
        });
        driverName = (TextView) findViewById(R.id.driver_name);
        drivingNum = (TextView) findViewById(R.id.driving);
        drivingYear = (TextView) findViewById(R.id.driving_year);
        driverSex = (TextView) findViewById(R.id.driver_sex);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
    }


    /**
     * Total page count taken from the page-1 response.
     */
    int pagingSum = 0;

    @Override
    public void onClick(View view) {
        // Only the back arrow has a case, and it closes the screen.
        switch (view.getId()) {
            case R.id.title_back:
                this.finish();
                break;
        }
    }

    /**
     * Keeps the three views of one evaluation row together while getView fills them.
     */
    private class ViewHolder {
        TextView details;
        TextView times;
        RatingBar ratingBar;
    }

    /**
     * Adapts the shared evaluation list to rows. Each item's id is its position.
     */
    class Myadapter extends BaseAdapter {


        Context context;

        List<CusGetDriverEva> list;

        Myadapter(Context context, List<CusGetDriverEva> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // 每次都重新加载条目布局
            if (holder == null) {
                holder = new ViewHolder();

                // Inflates with a null parent and no view tag, so each row is built from the
                // layout on every call.
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .driver_comment_listview_item, null);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_item_ratingbar);
                holder.details = (TextView) convertView.findViewById(R.id.comment_item_details);
                holder.times = (TextView) convertView.findViewById(R.id.comment_item_times);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null grade is skipped, which leaves the freshly inflated bar at its layout
            // default. A non-null grade must parse as a float.
            if (list.get(position).getEvaluationGrade() != null) {
                holder.ratingBar.setRating(Float.parseFloat(list.get(position)
                        .getEvaluationGrade()));
            }
            holder.details.setText(list.get(position).getEvaluationContent());
            holder.times.setText(list.get(position).getCreateDate());


            return convertView;
        }
    }

    /**
     * The dialog is created on first use and then reused for every request.
     */
    public void showingDia() {
        if (dialog == null) {
            dialog = DialogTools.loadingDialog(this);
        }
        dialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling this repeatedly is
     * harmless.
     */
    public void hideDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
