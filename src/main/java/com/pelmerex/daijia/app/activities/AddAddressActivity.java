/*
 * Lets the user save a common address. The user first picks a city, then types a keyword to get
 * Baidu POI suggestions in that city, then picks one to fill in the name, coordinates and ring
 * area, and then submits. Every edit to the input starts a search, and the result listener posts
 * the POI list to the handler, which swaps in a new list adapter. The city comes back from
 * CityActivity through onActivityResult, which sets city and cityCode. No search runs and no
 * submit is sent before a city is chosen. Submit posts to the address service, decrypts the reply
 * and, on code 0000, returns ADD_TO_COMMON to the caller and finishes.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.request.CommonAddressRequest;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.pelmerex.daijia.utils.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mSubmit;
    private TextView mTitle;
    private EditText addEt;
    private ImageView mDelate;
    private TextView mCity;
    private RelativeLayout reArea;
    private TextView area;
    /**
     * Set only from CityActivity's result; while it is null, typing shows a prompt instead of
     * searching.
     */
    private String city;
    /**
     * Coordinates of the picked POI; a value of 0 means none was picked, and submit is blocked
     * while either is 0.
     */
    private double lat;
    private double lng;

    private SharedPreferences sp;
    private String phoneNum;
    private Dialog dialog;
    /**
     * Resolved from the city name at city pick; submit is blocked while it is null.
     */
    private String cityCode;
    private String cusAddress;
    /**
     * Ring code sent to the server: 0 inner, 1 outer, 9 undetermined, read from the area label at
     * submit time.
     */
    private String isOutRaing;
    private PoiSearch poiSearch = PoiSearch.newInstance();
    private ListView listView;
    private RelativeLayout reCity;
    private Handler handler;

    private ListAdapter adapter;
    /**
     * The current suggestions, shared by the handler, the row click listener and the clear
     * actions; it is null until the first search result arrives, and it is the same list object
     * the current adapter shows.
     */
    private ArrayList<PoiInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        initView();
        // Each POI result replaces list and builds a new adapter instead of updating the old one,
        // so the list and the adapter always refer to the same data.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case HandlerFlags.ADD_ADDR_SEARCH:
                    // POI 搜索结果
                    list = (ArrayList<PoiInfo>) msg.obj;
                    adapter = new ListAdapter(AddAddressActivity.this, list);
                    listView.setAdapter(adapter);
                    break;
                default:
                    break;
                }
            }
        };
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Posts the new common address with operation code 2 and the stored token ("0" if none). The
     * reply body is DES-decrypted and parsed as JSON. Code 0000 returns ADD_TO_COMMON and closes
     * the screen. Code 9999 is shown as an over-long address. Code 0006 sends the user to login.
     * Any other code only hides the loading dialog.
     */
    public void getNetwork(String phoneNum, String cityCode, String cusAddress, String isOutRaing, String latitude, String longtitude) {
        CommonAddressRequest request = new CommonAddressRequest();
        request.setOperCode("2");
        request.setToken(sp.getString("token", "0"));
        request.setPhoneNum(phoneNum);
        request.setCityCode(cityCode);
        request.setCusAddress(cusAddress);
        request.setIsOuterRing(isOutRaing);
        request.setLatitude(latitude);
        request.setLongitude(longtitude);
        try {
            RequestClient.post(AddAddressActivity.this, "http://dj.service.example:8071/generationDriveService/cusCommonAddress.htm", request,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Hidden before parsing, so the dialog closes even when the reply
                            // cannot be decoded.
                            hideDia();
                            try {
                                JSONObject json = new JSONObject(Encryption.decryptDES(new String(responseBody)));
                                Log.d("my", json.toString());
                                // A reply without resultCode throws here and is only logged by the
                                // catch below, leaving the screen open.
                                if (json.opt("resultCode").equals("0000")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("type", HandlerFlags.ADD_TO_COMMON);
                                    // The same flag serves as both the result code and the "type"
                                    // extra, so the caller can check either.
                                    AddAddressActivity.this.setResult(HandlerFlags.ADD_TO_COMMON, intent);
                                    AddAddressActivity.this.finish();
                                } else if (json.opt("resultCode").equals("9999")) {
                                    Toast.makeText(AddAddressActivity.this, "地址过长，请适当删减。", Toast.LENGTH_SHORT).show();
                                } else if (json.opt("resultCode").equals("0006")) {
                                    Tools.GoTologin(AddAddressActivity.this);
                                    AddAddressActivity.this.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Toast.makeText(AddAddressActivity.this, "数据请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                            hideDia();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        // Null when no phone is stored, which later blocks submit.
        phoneNum = sp.getString("phone", null);

        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("添加常用地址");
        reArea = (RelativeLayout) findViewById(R.id.re_area);
        reArea.setOnClickListener(this);
        area = (TextView) findViewById(R.id.tv_area);

        mSubmit = (TextView) findViewById(R.id.title_share);
        mSubmit.setVisibility(View.VISIBLE);
        mSubmit.setText("确定");
        mSubmit.setOnClickListener(this);

        addEt = (EditText) findViewById(R.id.add_edit);
        addEt.addTextChangedListener(watcher);
        mDelate = (ImageView) findViewById(R.id.edit_delate);
        mDelate.setOnClickListener(this);

        reCity = (RelativeLayout) findViewById(R.id.re_common_city);
        reCity.setOnClickListener(this);
        mCity = (TextView) findViewById(R.id.add_city_name);
        listView = (ListView) findViewById(R.id.add_address_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the list field, which is the list the current adapter shows, so position
                // i is the tapped row.
                PoiInfo info = list.get(i);
                String address = info.address;
                String name = info.name;
                LatLng ll = info.location;
                // A POI without a location is rejected, and lat and lng keep their earlier values.
                if (ll != null) {
                    lat = ll.latitude;
                    lng = ll.longitude;
                    // The input gets the POI name with the cursor at its end; this setText also
                    // fires the watcher, so a new search runs for that name.
                    if (name != null && !(name.length() == 0)) {
                        addEt.setText(name);
                        addEt.setSelection(name.length());
                    }
                    MyLog.showD("my", ll.latitude + "," + ll.longitude);
                    // A result of "0" labels the area 内环 and any other result labels it 外环; that
                    // label decides the ring code at submit.
                    String re = Tools.iscircle(ll, info.city);
                    if (re.equals("0")) {
                        area.setText("内环");
                    } else {
                        area.setText("外环");
                    }
                } else {
                    Toast.makeText(AddAddressActivity.this, "您选择的地点没有详细地址哦！重新选择吧！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.edit_delate:
            // Clearing the text fires the watcher too; the suggestions are then emptied in place,
            // and the adapter sees this because it holds the same list object.
            addEt.setText("");
            if (list != null) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
            break;
        case R.id.title_share:
            cusAddress = addEt.getText().toString();
            // 0 内环, 1 外环, 9 未确定
            if (area.getText().toString().equals("内环")) {
                isOutRaing = "0";
            } else if (area.getText().toString().equals("外环")) {
                isOutRaing = "1";
            } else {
                isOutRaing = "9";
            }
            // Submit needs a stored phone number, a chosen city and the coordinates of a picked
            // POI. Only an undetermined ring (9) or both coordinates at 0 shows a message, and any
            // other gap silently blocks the request. For example, with a phone number, a city, a
            // POI and the label 内环, the request goes out with ring code 0.
            if (phoneNum == null || cityCode == null || isOutRaing == null || lat == 0 || lng == 0 || cusAddress == null) {
                if (isOutRaing.equals("9")) {
                    Toast.makeText(this, "请填写正确地址", Toast.LENGTH_SHORT).show();
                } else if (lat == 0 && lng == 0) {
                    Toast.makeText(this, "请填写正确地址", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The request is sent before the loading dialog is shown, and each reply callback
                // hides the dialog again.
                getNetwork(phoneNum, cityCode, cusAddress, isOutRaing, String.valueOf(lat), String.valueOf(lng));
                showingDia();
            }
            break;
        case R.id.re_common_city:
            Intent intent = new Intent();
            intent.setClass(this, CityActivity.class);
            // The chosen city comes back in onActivityResult.
            startActivityForResult(intent, HandlerFlags.CITY_TO_LOCATION);
            break;

        }
    }


    /**
     * Every edit, including those made in code with setText, starts a first-page search of up to
     * 20 POIs for the trimmed text in the chosen city; with no city, only a prompt is shown.
     */
    public TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String search = addEt.getText().toString().trim();
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.city(city);
            option.keyword(search);
            option.pageCapacity(20);
            option.pageNum(0);
            if (city == null) {
                Toast.makeText(AddAddressActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
            } else {
                poiSearch.searchInCity(option);
                poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Only error-free results with a non-null POI list reach the handler; a failed search
            // leaves the current suggestions in place.
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> list = poiResult.getAllPoi();
                if (list != null) {
                    handler.obtainMessage(HandlerFlags.ADD_ADDR_SEARCH, list).sendToTarget();
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    };

    /**
     * Any returned data is taken as a city pick, whatever the request code, and a cancelled pick
     * with null data changes nothing. The old keyword and suggestions belong to the previous city,
     * so they are cleared. The ring row is shown only when the name contains 上海, e.g. 上海市.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            city = data.getStringExtra("city");
            cityCode = Tools.getcitycode(ZhuActivity.LIST, city);
            mCity.setText(city);
            addEt.setText("");
            if (list != null) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
            if (city.contains("上海")) {
                reArea.setVisibility(View.VISIBLE);
            } else {
                reArea.setVisibility(View.GONE);
            }
        }

    }

    private void showPop(View view, final TextView area) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.area_layout, null);
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView out = (TextView) contentView.findViewById(R.id.out);
        TextView in = (TextView) contentView.findViewById(R.id.in);
        View.OnClickListener onclick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.out:
                    area.setText("外环以外");

                    pop.dismiss();
                    break;
                case R.id.in:
                    area.setText("外环以内");
                    pop.dismiss();
                    break;
                default:
                    break;
                }
            }
        };
        out.setOnClickListener(onclick);
        in.setOnClickListener(onclick);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showingDia() {
        // Creates the loading dialog once and reuses it on later submits.
        if (dialog == null)
            dialog = DialogTools.loadingDialog(this);
        dialog.show();
    }

    public void hideDia() {
        // Does nothing if the dialog was never created or is already closed, so both reply
        // callbacks can call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the loading dialog so it does not outlive the activity when the user leaves
        // during a request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the session to Umeng analytics; onPause reports the matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Holds a row's two text views in its tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView pos1, pos2;
    }

    /**
     * Shows each POI's name above its address. It keeps the list it was given rather than a copy,
     * so clearing list in the activity empties the adapter too.
     */
    private class ListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList<PoiInfo> cs;

        public ListAdapter(Context context, ArrayList<PoiInfo> data) {
            this.context = context;
            cs = data;
            initLayoutInflater();
            notifyDataSetChanged();
        }

        void initLayoutInflater() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cs.size();
        }

        @Override
        public Object getItem(int position) {
            return cs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered; otherwise the holder stored
            // in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listviewitem_shangchedizhi, null);
                holder.pos1 = (TextView) convertView.findViewById(R.id.shangche_position);
                holder.pos2 = (TextView) convertView.findViewById(R.id.shangche_loc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.pos1.setText(cs.get(position).name);
            holder.pos2.setText(cs.get(position).address);
            return convertView;
        }
    }
}
