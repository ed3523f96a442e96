/*
 * Shows the signed-in user's saved addresses in a swipe-to-delete list and, when opened with a
 * "drunk" extra, returns the tapped address to the caller. onCreate builds the swipe menu and
 * binds the views, then getNetwork posts a list request. The decrypted reply goes through handler
 * to jsonToList, which rebuilds list1; then a fresh MyAdapter is attached, or the empty-state hint
 * is shown. Tapping a row's swipe-menu item sends a delete request and, on success, removes the
 * row from list1 locally. The add button opens AddAddressActivity, and onActivityResult refetches
 * the list when that screen reports an addition.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.app.commonview.swipemenulistview.SwipeMenu;
import com.pelmerex.daijia.app.commonview.swipemenulistview.SwipeMenuCreator;
import com.pelmerex.daijia.app.commonview.swipemenulistview.SwipeMenuItem;
import com.pelmerex.daijia.app.commonview.swipemenulistview.SwipeMenuListView;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.HandlerFlags;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.CommonAddr;
import com.pelmerex.daijia.model.bean.request.CommonAddressRequest;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.net.RequestClient;
import com.pelmerex.daijia.utils.DialogTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAddressActivity extends Activity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle,tishi;
    private SwipeMenuListView mListView;
    /**
     * Built by initMenuListView and read by initView through setMenuCreator, so it must exist
     * before initView runs.
     */
    private SwipeMenuCreator creator;
    private Button addAddress;
    /**
     * One request object is reused for both the list fetch and deletes; each caller overwrites
     * operCode, token and phone before posting.
     */
    private CommonAddressRequest request;
    private MyAdapter adapter;
    private Dialog dialog;
    /**
     * Current addresses in display order. jsonToList replaces it with a new list on each fetch,
     * and the adapter, row taps and deletes all index into it by row position.
     */
    private ArrayList<CommonAddr> list1;
    /**
     * Assigned in initView; it supplies the token (default "0") and the phone number sent with
     * each request.
     */
    private SharedPreferences sp;
    /**
     * Receives COMMON_ADDR messages carrying the decrypted list reply from getNetwork and updates
     * the list UI on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_address);
        // The request must exist before initView's delete listener and getNetwork use it.
        request=new CommonAddressRequest();
        // The menu creator has to be built before initView hands it to the list view.
        initMenuListView();
        initView();
        // Runs after initView because it reads sp. The reply callback can only run after onCreate
        // returns, so handler below is already assigned when onSuccess posts to it.
        getNetwork();
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case HandlerFlags.COMMON_ADDR:
                        String json=(String) msg.obj;
                        jsonToList(json);
                       // Zero addresses hides the list and shows the hint. Otherwise a new adapter
                       // is attached over the freshly built list1.
                       if(list1.size()==0) {
                           mListView.setVisibility(View.GONE);
                           tishi.setVisibility(View.VISIBLE);
                       }else {
                           tishi.setVisibility(View.GONE);
                           mListView.setVisibility(View.VISIBLE);
                           adapter=new MyAdapter(CommonAddressActivity.this,list1);
                           mListView.setAdapter(adapter);
                       }
                        // onSuccess has already dismissed the dialog, so this call finds it hidden
                        // and does nothing.
                        hideDia();
                        break;
                }
            }
        };
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // json转列表
    public void jsonToList(String json){
        // Starts from a new empty list each time, so a reply that fails to parse leaves zero
        // addresses rather than the previous ones.
        list1=new ArrayList<>();
        try {
            JSONObject js=new JSONObject(json);
            if(js.opt("resultCode").equals("0000")){
                JSONArray jsonArray=js.optJSONArray("commonAddressList");
                // Each array element is mapped to a CommonAddr by Gson from its JSON text. Because
                // elements are appended in order, index i in the log line is the entry just added.
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject=(JSONObject) jsonArray.get(i);
                    Gson gs=new Gson();
                    CommonAddr commonAddr=gs.fromJson(jsonObject.toString(),CommonAddr.class);
                    list1.add(commonAddr);
                    Log.d("my", list1.get(i).getCusAddress());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds the title bar, list and add button, and installs the row-tap and swipe-menu handlers,
     * which both index into list1 by position.
     */
    private void initView() {
        sp=getSharedPreferences("sp",MODE_PRIVATE);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("常用地址");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        tishi=(TextView) findViewById(R.id.tishi);
        mListView = (SwipeMenuListView) findViewById(R.id.common_address_listview);
        mListView.setMenuCreator(creator);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CommonAddr addr=list1.get(i);
                Intent intent=new Intent();
                // The caller's "drunk" extra selects what is returned. With no extra, a tap does
                // nothing and the screen only manages addresses.
                String type=getIntent().getStringExtra("drunk");
                if(type!=null) {
                    // Every branch returns resultCode COMMON_TO_DRUNK; they differ in the "type"
                    // extra, and only this branch adds isOuterRing and citycode. The city name is
                    // looked up from the city code in ZhuActivity.LIST.
                    if (type.equals("drunk")) {
                        intent.putExtra("type", HandlerFlags.COMMON_TO_DRUNK);
                        intent.putExtra("addr", addr.getCusAddress());
                        Log.d("my",addr.getLatitude()+addr.getLongitude());
                        intent.putExtra("lat", addr.getLatitude());
                        intent.putExtra("lng", addr.getLongitude());
                        intent.putExtra("isOuterRing",addr.getIsOuterRing());
                        intent.putExtra("citycode",addr.getCityCode());
                        intent.putExtra("city",Tools.citycodeToCity(ZhuActivity.LIST,addr.getCityCode()));
                        setResult(HandlerFlags.COMMON_TO_DRUNK, intent);
                        finish();
                    } else if (type.equals("air")) {
                        intent.putExtra("type", HandlerFlags.SELECT_TO_DRUNK);
                        intent.putExtra("lat", addr.getLatitude());
                        intent.putExtra("lng", addr.getLongitude());
                        intent.putExtra("addr", addr.getCusAddress());
                        intent.putExtra("city",Tools.citycodeToCity(ZhuActivity.LIST,addr.getCityCode()));
                        setResult(HandlerFlags.COMMON_TO_DRUNK, intent);
                        finish();
                    } else if (type.equals("business")) {
                        intent.putExtra("type", HandlerFlags.SELECT_TO_DRUNK);
                        intent.putExtra("lat", addr.getLatitude());
                        intent.putExtra("lng", addr.getLongitude());
                        intent.putExtra("addr", addr.getCusAddress());
                        intent.putExtra("city",Tools.citycodeToCity(ZhuActivity.LIST,addr.getCityCode()));
                        setResult(HandlerFlags.COMMON_TO_DRUNK, intent);
                        finish();
                    }
                }
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item: the delete button added in initMenuListView.
                switch (index) {
                    case 0:
                       request.setOperCode("3");
                       request.setToken(sp.getString("token","0"));
                       // The row's addressId identifies the address to delete; the check below
                       // skips the request when it is null.
                       request.setAddressId(list1.get(position).getAddressId());
                       request.setPhoneNum(sp.getString("phone",null));
                        try{
                            if(request.getOperCode().equals("3")&&request.getAddressId()!=null){
                                RequestClient.post(CommonAddressActivity.this,"http://app.example:8071/generationDriveService/cusCommonAddress.htm",request,new AsyncHttpResponseHandler(){
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        try{


                                            String result = Encryption
                                                    .decryptDES(new String(responseBody));
                                            String resultCode=Tools.jieJson(result);
                                            if(resultCode.equals("0000")){
                                                // The adapter holds this same list object, so
                                                // removing the entry and calling
                                                // notifyDataSetChanged drops the swiped row from the
                                                // screen.
                                                list1.remove(position);
                                                adapter.notifyDataSetChanged();
                                                Toast.makeText(CommonAddressActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                                Log.d("my",result);
                                            }else if(resultCode.equals("0006")){
                                               Tools.GoTologin(CommonAddressActivity.this);
                                                finish();
                                            }else {
                                                Toast.makeText(CommonAddressActivity.this,"参数错误",Toast.LENGTH_SHORT).show();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        Toast.makeText(CommonAddressActivity.this,"数据请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                                        hideDia();
                                    }
                                });
                            }
                        }catch (Exception E){
                            E.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
        addAddress = (Button) findViewById(R.id.add_address);
        addAddress.setOnClickListener(this);
    }
        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           // A returned intent whose type extra is ADD_TO_COMMON triggers a full refetch. Returns
           // that carry no data are ignored.
           if(data!=null&&data.getIntExtra("type",0)==HandlerFlags.ADD_TO_COMMON){
               getNetwork();
           }
    }
    private void initMenuListView() {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one red delete item, 80dp wide with a white title; menu index 0 in
                // the click listener refers to it.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Tools.dip2px(CommonAddressActivity.this,80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(Tools.dip2px(CommonAddressActivity.this, 8));
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };
    }
    /**
     * Shows the loading dialog, then posts operCode "1" with the stored token and phone. On a
     * "0000" result the decrypted JSON is forwarded to handler rather than parsed here.
     */
    private void getNetwork(){
        showingDia();
        request.setOperCode("1");
        request.setToken(sp.getString("token","0"));
        request.setPhoneNum(sp.getString("phone",null));

        try {
            if(request.getOperCode().equals("1")){
                RequestClient.post(this,"http://app.example:8071/generationDriveService/cusCommonAddress.htm",request,new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The dialog is dismissed before the reply is inspected, so it closes on
                        // every successful HTTP response, including error codes and decryption
                        // failures.
                        hideDia();
                        try{
                            String result = Encryption
                                    .decryptDES(new String(responseBody));
                            String resultCode=Tools.jieJson(result);
                            if(resultCode.equals("0000")){
                                handler.obtainMessage(HandlerFlags.COMMON_ADDR,result).sendToTarget();
                                Log.d("my",result);
                            }else if(resultCode.equals("0006")){
                                Tools.GoTologin(CommonAddressActivity.this);
                                CommonAddressActivity.this.finish();
                            }else{
                                Toast.makeText(CommonAddressActivity.this,"参数错误",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(CommonAddressActivity.this,"数据请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                        hideDia();
                    }
                });
            }

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_address:
                    Intent intent=new Intent();
                    intent.setClass(CommonAddressActivity.this,AddAddressActivity.class);
                    // The request code is ADD_TO_COMMON, but onActivityResult checks the returned
                    // intent's type extra rather than requestCode.
                    startActivityForResult(intent,HandlerFlags.ADD_TO_COMMON);

                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Holds a row's text views in that row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView mCity, mAddress,mDelete;
    }

    /**
     * Shows the list it was given, by reference. Each row shows the city name resolved from its
     * city code plus the address text, and the row position doubles as the item id.
     */
    public class MyAdapter extends BaseAdapter {
        List<CommonAddr> list;
        Context context;

        MyAdapter(Context c, List<CommonAddr> lis) {
            context = c;
            list = lis;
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
            ViewHolder vh=null;
            // A null convertView means a new row to inflate; otherwise the recycled row's holder
            // is reused and only its texts are reset.
            if(convertView==null){
                vh=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.common_listview_item,null);
                vh.mCity=(TextView)convertView.findViewById(R.id.common_item_city);
                vh.mAddress=(TextView)convertView.findViewById(R.id.common_item_address);
                vh.mDelete=(TextView)convertView.findViewById(R.id.delete);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder)convertView.getTag();
            }
            vh.mCity.setText(Tools.citycodeToCity(ZhuActivity.LIST,list.get(position).getCityCode()));
            vh.mAddress.setText(list.get(position).getCusAddress());
            return convertView;
        }
    }

    /**
     * The loading dialog is created on first use and reused afterwards.
     */
    public void showingDia(){
        if (dialog == null) {
            dialog = DialogTools.loadingDialog(this);
        }
        dialog.show();
    }
    /**
     * Does nothing when the dialog was never created or is already hidden, so callbacks may call
     * it more than once.
     */
    public void hideDia(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
