/*
 * Main map screen of the driving service: it shows the user's position and nearby drivers, and
 * routes the user to booking, city-choice, login and account screens. onCreate first starts the
 * opened-city request and shows a loading dialog. It then builds the map, location client, offline
 * map and sliding menu, and creates a Handler that receives reverse-geocode results. Each time the
 * map stops moving, the new center is reverse-geocoded and nearby drivers are requested for it.
 * The resolved city is checked against the static LIST of opened cities, and the booking buttons
 * depend on that result through isOpenCity and the login state stored in the "sp" preferences.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.CityInfo;
import com.pelmerex.daijia.model.bean.NearbyDriver;
import com.pelmerex.daijia.model.bean.request.CusNearbyDriverRequest;
import com.pelmerex.daijia.model.bean.request.GetCityRequest;
import com.pelmerex.daijia.model.bean.response.CusNearbyDriverResponse;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 首页
 */
public class ZhuActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ZhuActivity";
    private MapView mMapView = null;
    private ImageView showMenu;
    private RelativeLayout reAirport;
    private ImageView myLocation;
    private TextView mTitle, mapPop,mShare;

    private ImageButton mDrunk;
    private RelativeLayout reBusiness;

     /**
      * Static list of opened cities, replaced with a new empty list by each getNetwork call and
      * filled only when that request succeeds; the reverse-geocode handler checks cities against
      * it, so before the response arrives the check runs on an empty list.
      */
     public static ArrayList<CityInfo> LIST;
    private BaiduMap mBaiduMap;
    private Dialog offlineDialog;
    // 定位相关
    private LocationClient mLocationClient;
    /**
     * Latest coordinates written both by each location fix and by each successful reverse-geocode
     * result; the map_pop click falls back to them when the map center was never set.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    /**
     * Volatile because it is read and cleared inside the location callback; true until the first
     * fix has centered the map and seeded popLat, popLng, addr and city.
     */
    private volatile boolean isFristLocation = true;
    /**
     * mLat and mLng only ever hold the device's last fix and drive the locate button; popLat and
     * popLng hold the map center (or the first fix) and are what booking screens receive.
     */
    private double mLat, mLng,popLat,popLng;
    /**
     * addr is sent to booking screens only when non-null; city comes from the first fix or from a
     * city picked in CityActivity.
     */
    private String addr, city ;
    private SlidingMenu menu;
    private SharedPreferences sp;
    private TextView leftCustomName;

    private Button contactCustomSercvice;
    Dialog toService;
    private SharedPreferences.Editor editor;
    /**
     * Set true when a finished map move happened after a gesture-driven change, or when map_pop
     * falls back to the current position.
     */
    boolean isfinish = false;
    /**
     * Stays true until any map status change occurs, including animations started by code such as
     * the zoom to the first fix.
     */
    boolean nottouch = true;

    /**
     * Cleared when the reverse-geocoded city is not found among opened cities; while false, the
     * three booking buttons open CityActivity instead.
     */
    private Boolean isOpenCity = true;

    /**
     * Single loading dialog, created lazily by showingDia and reused on later calls.
     */
    private Dialog dialog;
    List<CityInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map SDK must be initialized before setContentView inflates the MapView in the
        // layout.
        SDKInitializer.initialize(getApplicationContext());

        // Starts the async opened-city request before any view exists; its callbacks only touch
        // LIST and the dialog, so no view is needed yet.
        getNetwork();
        //显示等待框
        showingDia();

        setContentView(R.layout.activity_zhu);

        // initView must run before initMenu, because initMenu reads the sp preferences that
        // initView assigns, and before the listener registration below, which needs
        // mLocationClient.
        initView();//初始化控件
        //启动侧滑菜单
        initMenu();

        // Callers can open this screen with the "showmenu" extra set to 1 to have the sliding menu
        // open at once.
        if (getIntent().getIntExtra("showmenu", 0) == 1) {
            menu.showMenu();
        }
        //启动定位
        mLocationClient.registerLocationListener(new MyLocationListener());
        initMapChange();
        // Assigned before onStart starts the location client, so the first fix and the first map
        // move find a non-null handler to pass to Tools.geoCoderToAddress.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        ReverseGeoCodeResult result = (ReverseGeoCodeResult) msg.obj;
                        // Failed or null results are ignored, so the popup keeps its previous
                        // text.
                        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                            String city = result.getAddressDetail().city;
                            // A code of "00000" from the lookup against LIST marks the city as not
                            // opened; addr and coordinates are then left unchanged and the early
                            // return skips the updates below.
                            if (Tools.getcitycode(LIST, city).equals("00000")) {
                                mapPop.setText("该城市尚未开通");
                                isOpenCity = false;
                                return;
                            }
                            addr = result.getAddress();
                            mCurrentLantitude = result.getLocation().latitude;
                            mCurrentLongitude = result.getLocation().longitude;
                            mapPop.setText(addr);
                            isOpenCity = true;
                        }
                    }
                    break;
                }
            }
        };
        //添加activity到activity栏
        AppManager.getAppManager().addActivity(this);
    }


    /**
     *  初始化SlidingMenu
     */

    public void initMenu() {
        // The menu is attached to this activity and populated from leftmenu; every item's click
        // goes to this activity's onClick.
        menu = new SlidingMenu(this);
        //设置模式（从哪侧滑出）
        menu.setMode(SlidingMenu.LEFT);
        //关闭手势滑出
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        //设置阴影的宽（宽度原始单位是dp）
        menu.setShadowWidthRes(R.dimen.shadow_width);
        //设置阴影图
        menu.setShadowDrawable(R.drawable.shadow);
        //侧滑菜单保留区域
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 淡入淡出效果
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.35f);
        //让slidingmenu依附到activity上边
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.leftmenu);
        //注册侧滑菜单控件的点击事件

        RelativeLayout reMore = (RelativeLayout) menu.findViewById(R.id.re_more);
        RelativeLayout reChong = (RelativeLayout) menu.findViewById(R.id.re_chong);

        RelativeLayout reProblem = (RelativeLayout) menu.findViewById(R.id.problem_in_sliding_menu);
        RelativeLayout reUserInfo = (RelativeLayout) menu.findViewById(R.id.to_usr_info);
        RelativeLayout reRights = (RelativeLayout) menu.findViewById(R.id.rights_in_sliding);

        RelativeLayout reOrder = (RelativeLayout) menu.findViewById(R.id.re_order);

        leftCustomName = (TextView) menu.findViewById(R.id.zhu_menuleft_name);

        // Picks the greeting: guest state 1 with no name shows the guest label, otherwise sex "0"
        // or "1" adds the matching honorific after the saved name; any other sex value leaves the
        // text unset.
        if (sp.getString("name", "") == null && sp.getString("name", "").length() == 0) {
            leftCustomName.setText("");
        } else if (sp.getInt("state", 0) == 1 && sp.getString("name", "").length() == 0) {
            leftCustomName.setText("游客");
        } else if (sp.getString("sex", "").equals("0")) {
            leftCustomName.setText(sp.getString("name", "") + "女士");
        } else if (sp.getString("sex", "").equals("1")) {
            leftCustomName.setText(sp.getString("name", "") + "先生");
        }
        contactCustomSercvice = (Button) menu.findViewById(R.id.contact_custom_service);


        //  slidingmenu里边的点击事件
        contactCustomSercvice.setOnClickListener(this);

        reOrder.setOnClickListener(this);
        reMore.setOnClickListener(this);

        reChong.setOnClickListener(this);
        reProblem.setOnClickListener(this);
        reUserInfo.setOnClickListener(this);
        reRights.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // Private "sp" preferences hold the login state, phone, name, token and offline-map flags;
        // the shared editor is used by every write in this class.
        sp = getSharedPreferences("sp", MODE_PRIVATE);

        editor = sp.edit();
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        // 侧滑菜单显示控件
        showMenu = (ImageView) findViewById(R.id.title_back);
        showMenu.setImageResource(R.drawable.sy_icon_cd);
        showMenu.setOnClickListener(this);
        reAirport = (RelativeLayout) findViewById(R.id.re_airport);
        reAirport.setOnClickListener(this);
        myLocation = (ImageView) findViewById(R.id.dw_location);
        myLocation.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);//标题文本
        mTitle.setText("盛大代驾");

        mapPop = (TextView) findViewById(R.id.map_pop);
        mapPop.setOnClickListener(this);

        mDrunk = (ImageButton) findViewById(R.id.iv_drunk);
        mDrunk.setOnClickListener(this);

        reBusiness = (RelativeLayout) findViewById(R.id.re_business);
        reBusiness.setOnClickListener(this);


        // The BaiduMap instance is used by markers, location data and camera moves; enabling the
        // location layer lets setMyLocationData draw the fix.
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        initLocationClient();

        // Offline map listener records download progress in the "ratio" flag so that a completed
        // download suppresses the download prompt on later launches.
        offlineMap = new MKOfflineMap();
        offlineMap.init(new MKOfflineMapListener() {
            @Override
            public void onGetOfflineMapState(int type, int state) {
                switch (type) {
                    case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                        // 处理下载进度更新提示
                        MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
                        if (update != null) {
                            Log.d("my", String.format("%s : %d%%", update.cityName,
                                    update.ratio));
                            // Only an exact 100 percent marks the download complete; any other
                            // progress update writes false again.
                            if (update.ratio == 100) {
                                editor.putBoolean("ratio", true);
                                editor.commit();

                            } else {
                                editor.putBoolean("ratio", false);
                                editor.commit();
                            }
                        }
                    }
                    break;
                    case MKOfflineMap.TYPE_NEW_OFFLINE:
                        // 有新离线地图安装
                        Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));

                        break;
                }

            }
        });

        // The offline download target is the first search hit for the city; if the search returns
        // null, cityid stays 0.
        ArrayList<MKOLSearchRecord> record = offlineMap.searchCity("上海");
        if(record!=null){
            cityid = record.get(0).cityID;
        }
        // The download prompt is skipped when the user ticked the do-not-remind box earlier or
        // when a download reached 100 percent.
        if (sp.getBoolean("offline", false) || sp.getBoolean("ratio", false)) {
            return;
        }
        // Left button starts downloading cityid, right button only closes; the checkbox persists
        // its state to "offline" each time it changes.
        offlineDialog = DialogTools.offlineDia(this, DialogTools.DIALOG_OFFLINE, "不再提醒", "下载", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_pop_onebutton_left:
                        offlineMap.start(cityid);
                        offlineDialog.dismiss();

                        break;
                    case R.id.button_pop_onebutton_right:
                        offlineDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("offline", isChecked);
                    editor.commit();
                } else {
                    editor.putBoolean("offline", isChecked);
                    editor.commit();
                }
            }
        });

        offlineDialog.show();


    }

    private int cityid ;
    private MKOfflineMap offlineMap = null;

    /**
     * Configures the client before onStart calls start: bd09ll coordinates match what the map
     * expects, and a 10000 ms scan span asks for a new fix about every 10 seconds, each delivered
     * to MyLocationListener.
     */
    public void initLocationClient() {

        // 创建LocationClientOption对象，用来设置定位参数
        LocationClientOption locationClientOption = new LocationClientOption();
        // 设置定位模式

        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setScanSpan(10000);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setIgnoreKillProcess(false);
        locationClientOption.SetIgnoreCacheException(false);
        locationClientOption.setEnableSimulateGps(false);
        mLocationClient.setLocOption(locationClientOption);

    }

    /*地图状态变化监听*/
    public void initMapChange() {
        // Map movement drives both the address popup and the driver markers: only the finish
        // callback triggers network work, so a drag causes one request pair, not one per frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             * @param mapStatus 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            /**
             * 地图状态变化中
             *
             * @param mapStatus 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

                // Any change in progress marks the map as moved, which disables the map_pop
                // fallback to the device position.
                nottouch = false;

            }

            /**
             * 地图状态改变结束
             *
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The map center becomes the pickup point; it is stored in popLat and popLng
                // before the requests use it.
                LatLng mCenterLatLng = mapStatus.target;

                popLat = mCenterLatLng.latitude;
                popLng = mCenterLatLng.longitude;
                // 反Geo搜索
                LatLng ll = new LatLng(popLat, popLng);
                // Drivers are fetched for the new center, and the reverse geocode result later
                // updates mapPop and isOpenCity through the handler.
                getCusNearbyDriver(String.valueOf(popLat), String.valueOf(popLng));
                Tools.geoCoderToAddress(ll, handler);
                // A zero latitude means no usable center yet; isfinish is set only for a real
                // center after a movement.
                if (popLat != 0 && !nottouch) {
                    isfinish = true;
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts location updates when returning to the screen; the check avoids calling start
        // on a client that is already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Location updates stop while the screen is hidden and resume in onStart.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The MapView lifecycle calls mirror this activity's onResume, onPause and onDestroy, as
        // the map SDK requires.
        mMapView.onDestroy();
        // Drops pending reverse-geocode messages so none are handled after the views are
        // destroyed.
        handler.removeMessages(1);
        super.onDestroy();
     }

    @Override
    protected void onResume() {
        mMapView.onResume();
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        MobclickAgent.onPause(this);
        offlineMap.pause(289);
        super.onPause();
    }

    /*返回按钮监听*/
    @Override
    public void onBackPressed() {
        // Back on the home screen closes every activity registered with AppManager, then this one.
        AppManager.getAppManager().finishAllActivity();
        super.onBackPressed();
    }


    /*返回参数监听（占坐标的那个界面）*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched on the "type" extra rather than on requestCode; canceled results
        // with no data are ignored.
        if (data == null) {
            return;
        }
        if (data.getIntExtra("type", 0) == HandlerFlags.SELECT_TO_DRUNK) {
            //接收定位坐标的值
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");
            // The chosen point's string coordinates are parsed as float, keeping about seven
            // significant digits, before the map moves there.
            Tools.getLocation(Float.parseFloat(lat), Float.parseFloat(lng), mBaiduMap);

        } else if (data.getIntExtra("type", 0) == HandlerFlags.CITY_TO_LOCATION) {
            // A picked city becomes the current city, and forward geocoding its name locates it so
            // the map can move to it.
            String nowCity = data.getStringExtra("city");
            if (nowCity != null) {
                //接收定位城市
                city = nowCity;
                GeoCoder geoCoder = GeoCoder.newInstance();
                GeoCodeOption option = new GeoCodeOption();
                option.city(nowCity);
                option.address(nowCity);
                geoCoder.geocode(option);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        // A geocode that finds nothing returns a null location, and the map then
                        // stays where it is.
                        LatLng ll = geoCodeResult.getLocation();
                        if (ll != null) {
                            Tools.getLocation(ll.latitude, ll.longitude, mBaiduMap);
                        }

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                    }
                });
            }
            Log.d("my", nowCity);

        }


    }

           /*获取周围代驾车位置*/
    private void getCusNearbyDriver(String mlat, String mLong) {

        CusNearbyDriverRequest request = new CusNearbyDriverRequest();
        request.setLongitude(mLong);
        request.setLatitude(mlat);
        /*范围写死*/
        request.setRadius("1");
        // Without a stored token the request is sent with "0".
        request.setToken(sp.getString("token", "0"));

        // 开始调用接口
        try {
            RequestClient.post(getApplicationContext(),
                    "http://api.service.example:8071/generationDriveService/cusGetDriverCoordinate.htm", request,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            try {
                                String str = new String(responseBody);
                                // Responses arrive DES-encrypted and are decrypted before Gson
                                // parses them into CusNearbyDriverResponse.
                                str = Encryption.decryptDES(str);

                                Gson gson = new Gson();
                                Type type = new TypeToken<CusNearbyDriverResponse>() {
                                }.getType();
                                CusNearbyDriverResponse response = gson.fromJson(str, type);

                                // "0000" draws the drivers, "0006" is ignored without feedback,
                                // and any other code shows a parameter-error toast; a null
                                // response or bad coordinate throws into the catch below and is
                                // only printed.
                                if (response.getResultCode().equals("0000")) {

                                    if (response.getDriverCoordinateList() != null) {
                                        addMarker(response.getDriverCoordinateList());
                                    }

                                } else if (response.getResultCode().equals("0006")) {

                                } else {
                                    Toast.makeText(ZhuActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {

                            // Network failure also closes the loading dialog, in case this request
                            // fails before the city request has closed it.
                            Toast.makeText(ZhuActivity.this, "数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT)
                                    .show();
                            hideDia();
                        }
                    });
        } catch (NoSuchPaddingException e) {
            // The checked crypto and JSON exceptions around RequestClient.post are printed and the
            // request is abandoned without user feedback.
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

    //添加多个代驾标记
    private void addMarker(List<NearbyDriver> driver) {
        // Clearing first removes the previous response's markers so they do not pile up; an empty
        // list leaves the map with no driver markers.
        mBaiduMap.clear();
        //构建Marker图标
        BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_siji);
        LatLng point;
        // Each driver's string latitude and longitude are parsed to doubles; one unparseable value
        // aborts the loop, leaving only the markers added before it.
        for (NearbyDriver driver1 : driver) {
            //定义Maker坐标点
            point = new LatLng(Double.valueOf(driver1.getLatitude()), Double.valueOf(driver1.getLongitude()));
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .icon(bd1)
                    .position(point);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);

        }
    }

    /*处理反地理编码结果*/
    private Handler handler;

    /*按钮点击事件*/
    @Override
    public void onClick(View view) {
        // Routes top-bar, bottom-button and sliding-menu clicks; a member is state 1 with a saved
        // phone, a guest is state 1 without a phone, and everyone else is sent to LoginActivity.
        Intent intent;
        switch (view.getId()) {
            case R.id.re_airport://盛大专车
                // With the current city not opened, booking is replaced by choosing a city; that
                // result comes back as CITY_TO_LOCATION.
                if(!isOpenCity){
                    intent = new Intent(this, CityActivity.class);
                    startActivityForResult(intent, HandlerFlags.CITY_TO_LOCATION);
                }else{
                    // Members get the booking screen; addr, popLat, popLng and city go along only
                    // once an address is known, otherwise the screen opens without a location.
                    if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() != 0) {

                        intent = new Intent(this, AirportActivity.class);
                        if (addr != null) {
                            intent.putExtra("addr", addr);
                            intent.putExtra("lat", String.valueOf(popLat));
                            intent.putExtra("lng", String.valueOf(popLng));
                            intent.putExtra("city", city);
                        }
                        startActivity(intent);
                    } else if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() == 0) {
                        Toast.makeText(this, "游客先生您好，您还不是VIP客户哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.title_back://侧滑菜单显示
                menu.showMenu();
                break;
            case R.id.dw_location://定位到本地位置
                // Moves the map to the last device fix; before any fix both values are 0.
                Tools.getLocation(mLat, mLng, mBaiduMap);
                break;
            case R.id.map_pop://选择位置
                if(isOpenCity){
                    intent = new Intent();
                    String type = "pop";


                    // If the map center was never set and the map never moved, the last fix is
                    // used: popLat 0 with nottouch true takes mCurrentLantitude, so the picker
                    // opens at the device position.
                    if (popLat == 0 && nottouch) {
                        popLat = mCurrentLantitude;
                        isfinish = true;
                    }
                    if (popLng == 0 && nottouch) {
                        popLng = mCurrentLongitude;
                    }
                    intent.putExtra("lat", String.valueOf(popLat));
                    intent.putExtra("lng", String.valueOf(popLng));
                    intent.putExtra("city", city);
                    intent.putExtra("type", type);
                    intent.setClass(this, SelecteLocationActivity.class);
                    // SelecteLocationActivity returns "type" SELECT_TO_DRUNK with "lat" and "lng",
                    // which onActivityResult uses to move the map.
                    startActivityForResult(intent, HandlerFlags.SELECT_TO_DRUNK);
                }
                break;
            case R.id.re_business://商务预约
                if(!isOpenCity){

                    intent = new Intent(this, CityActivity.class);
                    startActivityForResult(intent, HandlerFlags.CITY_TO_LOCATION);
                }else{
                    if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() != 0) {
                        intent = new Intent(this, BusinessAppointmentActivity.class);
                        if (addr != null) {
                            intent.putExtra("addr", addr);
                            intent.putExtra("lat", String.valueOf(popLat));
                            intent.putExtra("lng", String.valueOf(popLng));
                            intent.putExtra("city", city);
                        }
                        startActivity(intent);
                    } else if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() == 0) {
                        Toast.makeText(this, "游客先生您好，您还不是VIP客户哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }

                break;
            case R.id.iv_drunk://酒后代驾
                if(!isOpenCity){
                    intent = new Intent(this, CityActivity.class);
                    startActivityForResult(intent, HandlerFlags.CITY_TO_LOCATION);
                }else {
                    if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() != 0) {
                        intent = new Intent(this, DrunkAppointmentActivity.class);
                        if (addr != null) {
                            intent.putExtra("addr", addr);
                            intent.putExtra("lat", String.valueOf(popLat));
                            intent.putExtra("lng", String.valueOf(popLng));
                            intent.putExtra("city", city);
                        }
                        startActivity(intent);
                    } else if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() == 0) {
                        Toast.makeText(this, "游客先生您好，您还不是VIP客户哦！", Toast.LENGTH_SHORT).show();

                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                }
                break;
            /*下面都是侧滑菜单的点击事件*/
            case R.id.to_usr_info://跳转到用户信息
                // A state other than 1 always goes to login, so user info opens only for members
                // and guests only get a toast.
                if (sp.getInt("state", 2) != 1) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (sp.getInt("state", 2) == 1 && sp.getString("phone", "").length() != 0) {
                    Intent intent1 = new Intent(this, UserInfoActivity.class);
                    startActivity(intent1);
                } else if (sp.getInt("state", 2) == 1 && sp.getString("phone", "").length() == 0) {
                    Toast.makeText(this, "游客身份没有个人信息哦！", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rights_in_sliding://跳转个人权限
                if (sp.getInt("state", 2) == 1 && sp.getString("phone", "").length() != 0) {
                    Intent intent1 = new Intent(this, CustomerRightsActivity.class);
                    startActivity(intent1);
                } else if (sp.getInt("state", 2) == 1 && sp.getString("phone", "").length() == 0) {
                    Toast.makeText(this, "游客身份没有权限！", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.re_order:

                if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() != 0) {
                    startActivity(new Intent(this, MyOrderActivity.class));
                } else if (sp.getInt("state", 0) == 1 && sp.getString("phone", "").length() == 0) {
                    Toast.makeText(this, "游客身份不可以查看订单！", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.problem_in_sliding_menu:
                intent = new Intent(this, ProblemActivity.class);
                startActivity(intent);
                break;
            case R.id.re_more:
                intent = new Intent(this, MoreActivity.class);
                startActivity(intent);
                break;
            case R.id.contact_custom_service:
                //咨询客服
                toService = DialogTools.twoButtonDia(this, DialogTools.DIALOG_TWOBUTTON, "是否拨打电话：4000000000", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button_pop_onebutton_left:
                                //咨询客服
                                Uri uri = Uri.parse("tel:" + "4000000000");
                                Intent intent1 = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(intent1);
                                toService.dismiss();
                                break;
                            case R.id.button_pop_onebutton_right:
                                toService.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // A new dialog is built on every click and stored in toService, so the listener
                // dismisses the one currently shown.
                toService.show();
                break;
            default:
                break;
        }
    }


    /** 定位监听*/
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Accuracy 0 draws the location marker with no accuracy radius; direction and
            // coordinates come straight from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(location.getDirection())//获取本地方向信息
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())//获取本地经纬度
                    .build();
            mBaiduMap.setMyLocationData(locData);//设置给地图显示系统
            // Every fix refreshes both the locate-button position and the fallback position used
            // by map_pop.
            mCurrentLantitude = mLat = location.getLatitude();//获取纬度参数
            mCurrentLongitude = mLng = location.getLongitude();//获取经度参数
            // The first fix alone seeds the pickup point, address and city, stores the city in
            // preferences, and starts one reverse geocode; later fixes never move the map.
            if (isFristLocation) {
                popLat = mLat;
                popLng = mLng;
                addr = location.getAddrStr();
                city = location.getCity();
                editor.putString("city", city);
                editor.commit();
                isFristLocation = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                Tools.geoCoderToAddress(ll, handler);
                // Zoom level 17 centers closely on the first fix; the animation also fires the map
                // status listener, which requests drivers for this point.
                MapStatusUpdate ms = MapStatusUpdateFactory.newLatLngZoom(ll, 17);
                mBaiduMap.animateMapStatus(ms);
            }

        }

    }

    /**
     * Downloads the opened cities into LIST: the response groups them under letter keys, and the
     * loop reads them key by key.
     */
    public void getNetwork() {


        LIST = new ArrayList<>();

        GetCityRequest request = new GetCityRequest();
        // The city list is requested with token "0" whatever the login state.
        request.setToken("0");
        // 开始调用接口

        try {
            // Keys a to z are tried in order, so LIST ends up sorted by group letter, keeping the
            // server's order within each group.
            final String[] letter = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n"
                    ,"o","p","q","r","s","t","u","v","w","x","y","z"};
            RequestClient.post(ZhuActivity.this,
                    "http://api.service.example:8071/generationDriveService/getOpenedCity.htm", request,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The loading dialog is closed before parsing, so it disappears on
                            // every successful response whatever its result code.
                            try {
                                //隐藏等待框
                                hideDia();

                                String str = new String(responseBody);
                                str = Encryption.decryptDES(str);
                                // Only result "0000" fills LIST; "0006" and other codes leave it
                                // empty, and a missing "httpCityInfoMap" object throws into the
                                // catch.
                                if (Tools.jieJson(str).equals("0000")) {
                                    Log.d("my",str);

                                    JSONObject jsonData = new JSONObject(str);
                                    JSONObject json = jsonData.optJSONObject("httpCityInfoMap");
                                    for (int i=0 ;i<letter.length;i++){
                                        JSONArray ja = json.optJSONArray(letter[i]);
                                        // Letters with no cities in the response are skipped.
                                        if(ja == null){

                                        }else {
                                            for (int j = 0;j<ja.length();j++){
                                                CityInfo cityInfo = new CityInfo();
                                                JSONObject jsonObject = ja.optJSONObject(j);
                                                cityInfo.setId(jsonObject.optString("id"));
                                                cityInfo.setCityCode(jsonObject.optString("cityCode"));
                                                cityInfo.setCityFirstLetter(jsonObject.optString("cityFirstLetter"));
                                                cityInfo.setProvinceCode(jsonObject.optString("provinceCode"));
                                                cityInfo.setCityName(jsonObject.optString("cityName"));
                                                // Each city keeps its fields as strings; missing
                                                // fields become empty strings through optString.
                                                LIST.add(cityInfo);
                                            }
                                        }
                                    }

                                    Log.d("my",LIST.size()+"");

                                } else if (Tools.jieJson(str).equals("0006")) {

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {

                            Toast.makeText(ZhuActivity.this, "数据获取失败，请检查网络连接！", Toast.LENGTH_SHORT)
                                    .show();
                            hideDia();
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
    /*加载等待框*/
    public void showingDia(){
        // Creating the dialog once lets hideDia close the same instance from any callback.
        if (dialog == null) {
            dialog = DialogTools.loadingDialog(this);
        }
        dialog.show();
    }
    /*等待框消失*/
    public void hideDia(){
        // Safe to call more than once; both network callbacks may call it, and only a showing
        // dialog is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
