package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AddressListModel;
import com.telnozo.intellicloudschool.model.GoodsItemModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.net.HttpURLConnection;

import okhttp3.Request;

/**
 * 确认订单: the good and quantity from GoodsDetailActivity ("bean", "goods_num") and the default
 * delivery address (a tap opens AddressListActivity, and the default is read again on return).
 * Redeeming lowers the stored points by what the order costs and brings the points shop back to
 * the front, which shows the new balance.
 */
public class OrderFormActivity extends BaseForLoginStateActivity implements View.OnClickListener {

    private GoodsItemModel.DataListBean mBean;
    private String mGoodsNum;
    private AddressListModel.DataListBean mAddress;
    private TextView mTvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_form);
        mBean = getIntent().getParcelableExtra("bean");
        mGoodsNum = getIntent().getStringExtra("goods_num");

        mTvAddress = (TextView) findViewById(R.id.tv_address);
        ((TextView) findViewById(R.id.tv_goods_name)).setText(mBean.getName());
        ((TextView) findViewById(R.id.tv_goods_count)).setText("x" + mGoodsNum);
        ((TextView) findViewById(R.id.tv_sum_cost_point)).setText("合计：" + cost() + "积分");
        findViewById(R.id.rl_receive_address).setOnClickListener(this);
        findViewById(R.id.btn_reward).setOnClickListener(this);
        loadAddress();
    }

    private int cost() {
        return mBean.getNeed_point() * Integer.valueOf(mGoodsNum);
    }

    private void loadAddress() {
        RemoteApi.getAddressList(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(OrderFormActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String json) {
                if (code != HttpURLConnection.HTTP_OK) {
                    Convert.hanldHttpCode(code, OrderFormActivity.this, OrderFormActivity.this);
                    return;
                }
                mAddress = null;
                mTvAddress.setText("");
                for (AddressListModel.DataListBean address : JSON.parseObject(json, AddressListModel.class).getData_list()) {
                    if (address.getIs_default() == 1) {
                        mAddress = address;
                        mTvAddress.setText(address.getName() + "  " + address.getPhone() + "\n" + address.getAddress());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_receive_address:
                startActivityForResult(new Intent(this, AddressListActivity.class), 0);
                break;
            case R.id.btn_reward:
                RemoteApi.postRewardGoods(new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(OrderFormActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(int code, String json) {
                        if (code != HttpURLConnection.HTTP_OK) {
                            Convert.hanldHttpCode(code, OrderFormActivity.this, OrderFormActivity.this);
                            return;
                        }
                        JSONObject result = JSON.parseObject(json);
                        if (!"success".equals(result.getString("status"))) {
                            Toast.makeText(OrderFormActivity.this, result.getString("error"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        SharedPreferences sp = getSharedPreferences("UserPrefsFile", MODE_PRIVATE);
                        int point = Integer.valueOf(sp.getString("app_point", "0")) - cost();
                        sp.edit().putString("app_point", String.valueOf(point)).apply();
                        Toast.makeText(OrderFormActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(OrderFormActivity.this, PointRewardActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                    }
                }, new OkHttpClientManager.Param("goods_id", String.valueOf(mBean.getId())),
                        new OkHttpClientManager.Param("num", mGoodsNum),
                        new OkHttpClientManager.Param("address_id", mAddress == null ? "" : String.valueOf(mAddress.getId())));
                break;
            default:
                break;
        }
    }
}
