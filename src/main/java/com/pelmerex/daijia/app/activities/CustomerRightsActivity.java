/*
 * Shows the user's bank cards with the remaining service counts on each card. onCreate reads the
 * stored phone and, if there is one, starts a customer-info query through Tools.queryCusInfo whose
 * reply goes to responseHandler. That handler decrypts the reply, parses a CusInfoResponse with
 * Gson and attaches a MyCardAdapter over the card list. The loading dialog and toasts are driven
 * through the IRightsView methods.
 */
package com.pelmerex.daijia.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelmerex.daijia.R;
import com.pelmerex.daijia.config.AppManager;
import com.pelmerex.daijia.config.Constant;
import com.pelmerex.daijia.config.Tools;
import com.pelmerex.daijia.model.bean.CardInfo2;
import com.pelmerex.daijia.model.bean.response.CusInfoResponse;
import com.pelmerex.daijia.net.Encryption;
import com.pelmerex.daijia.presenter.RightsPresenter;
import com.pelmerex.daijia.utils.DialogTools;
import com.pelmerex.daijia.view.IRightsView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class CustomerRightsActivity extends BeanActivity implements IRightsView {
    /**
     * Callback for the query started in onCreate; it hides the loading dialog on both success and
     * failure.
     */
    AsyncHttpResponseHandler responseHandler=new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            hideLoading();
            try{
                String result = Encryption
                        .decryptDES(new String(responseBody));
                Gson gson=new Gson();
                Type type=new TypeToken<CusInfoResponse>(){}.getType();
                CusInfoResponse response=gson.fromJson(result,type);

                // A "0000" result with an empty card list falls through to the last branch, so the
                // user sees resultDesc as a toast instead of an empty list.
                if(response.getResultCode().equals("0000")&&response.getHttpCardInfoList().size()!=0){
                    List<CardInfo2> datas= response.getHttpCardInfoList();
                    adapter=new MyCardAdapter(datas,CustomerRightsActivity.this);
                    cardShowInRights.setAdapter(adapter);
                }
                else if(response.getResultCode().equals("0006")){

                    // A "0006" result opens login and closes this screen.
                    Tools.GoTologin(CustomerRightsActivity.this);
                    CustomerRightsActivity.this.finish();
                }else{
                    Toast.makeText(CustomerRightsActivity.this,response.getResultDesc(),Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(CustomerRightsActivity.this,"数据请求失败，请检查网络",Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    };

    /**
     * Filled by ButterKnife.bind in onCreate and null until then.
     */
    @Bind(R.id.card_show_in_rights)
    ListView cardShowInRights;
    MyCardAdapter adapter;
    Dialog loading;
    RightsPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewInBase(R.layout.activity_customer_rights);
        // Binding has to follow setContentViewInBase so the card list view can be found.
        ButterKnife.bind(this);
        mPresenter=new RightsPresenter(this);
        SharedPreferences sp=this.getSharedPreferences("sp",MODE_PRIVATE);
        String phone=sp.getString("phone",null);
        // Without a stored phone no query is sent and no loading dialog is shown, so the list
        // stays empty.
        if(phone!=null) {
            Tools.queryCusInfo(this,"1", phone, "", "", responseHandler);
            // Shown after the request is posted; the reply callbacks run later on this thread, so
            // they still find the dialog showing.
            showLoading();
        }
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

    @Override
    protected void setTopViews() {
        title.setText("银行VIP客户权益");
        // The title-bar back button acts like the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerRightsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void showLoading() {
        // The dialog is created on the first call and reused afterwards; both branches show it.
        if(loading==null) {
            loading = DialogTools.loadingDialog(this);
            loading.show();
        }else{
            loading.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loading!=null&&loading.isShowing()){
            loading.dismiss();
        }}

    @Override
    public void loadMoreCard() {

    }

    @Override
    public void showToast(int code) {
        // The code is turned into message text by Constant.getConstantString.
        String message= Constant.getConstantString(code);
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
    private class ViewHolder {
        TextView cardName,drunkNum,airportNum,businessNum;
    }
    /**
     * Adapts the response's card list. Each row shows the bank name with the card number passed
     * through Tools.jiequ, plus the remaining drunk, airport and business counts.
     */
    private class MyCardAdapter extends BaseAdapter {
        private List<CardInfo2> list;
        private Context contex;
        MyCardAdapter(List<CardInfo2> mlist,Context context){
            list=mlist;
            contex=context;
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
            // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // only have their texts reset.
            if(convertView==null){
                vh=new ViewHolder();
                convertView= LayoutInflater.from(contex).inflate(R.layout.item_card_in_rights,null);
                vh.cardName=(TextView) convertView.findViewById(R.id.bank_name_in_item_rights);
                vh.drunkNum=(TextView)convertView.findViewById(R.id.drinking_server_count_in_item_rights);
                vh.airportNum=(TextView)convertView.findViewById(R.id.airport_sending_count_in_item_rights);
                vh.businessNum=(TextView)convertView.findViewById(R.id.commerce_server_count_in_item_rights);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder) convertView.getTag();
            }
            vh.cardName.setText(list.get(position).getBankName()+"("+Tools.jiequ( list.get(position).getCardNum())+")");
            vh.drunkNum.setText(list.get(position).getDrunkRemainingNum());
            vh.airportNum.setText(list.get(position).getAirportRemainingNum());
            vh.businessNum.setText(list.get(position).getBusRemainingNum());
            return convertView;
        }
    }

}
