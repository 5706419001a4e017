package com.telnozo.intellicloudschool.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.AddressListAdapter;
import com.telnozo.intellicloudschool.model.AddressListModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 收货地址: the teacher's delivery addresses. The add menu and a row's edit icon open the address
 * form; a tap on a row makes it the default address.
 */
public class AddressListActivity extends BaseForLoginStateActivity implements AddressListAdapter.IUpdateAddressListener {
    private List<AddressListModel.DataListBean> mDataList = new ArrayList<>();
    private AddressListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        ListView listView = (ListView) findViewById(R.id.lv_address);
        mAdapter = new AddressListAdapter(this, mDataList);
        mAdapter.setOnUpdateListener(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressListModel.DataListBean data = mDataList.get(position);
                save(data.getId(), data.getName(), data.getPhone(), data.getAddress(), 1);
            }
        });
        loadData();
    }

    private void loadData() {
        RemoteApi.getAddressList(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(AddressListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String json) {
                if (code != HttpURLConnection.HTTP_OK) {
                    Convert.hanldHttpCode(code, AddressListActivity.this, AddressListActivity.this);
                    return;
                }
                mDataList.clear();
                mDataList.addAll(JSON.parseObject(json, AddressListModel.class).getData_list());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_address, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_add) {
            onClickUpdate(null, new AddressListModel.DataListBean());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The address form, empty for a new address (id 0) or filled with the one to change. */
    @Override
    public void onClickUpdate(View view, final AddressListModel.DataListBean data) {
        final View form = getLayoutInflater().inflate(R.layout.dialog_address_edit, null);
        final EditText name = (EditText) form.findViewById(R.id.et_name);
        final EditText phone = (EditText) form.findViewById(R.id.et_phone);
        final EditText address = (EditText) form.findViewById(R.id.et_address);
        name.setText(data.getName());
        phone.setText(data.getPhone());
        address.setText(data.getAddress());
        new AlertDialog.Builder(this)
                .setTitle(data.getId() == 0 ? R.string.address_add : R.string.address_edit)
                .setView(form)
                .setPositiveButton(R.string.address_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save(data.getId(), name.getText().toString(), phone.getText().toString(),
                                address.getText().toString(), data.getIs_default());
                    }
                })
                .show();
    }

    private void save(int id, String name, String phone, String address, int isDefault) {
        RemoteApi.postAddressCurd(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(AddressListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String json) {
                if (code != HttpURLConnection.HTTP_OK) {
                    Convert.hanldHttpCode(code, AddressListActivity.this, AddressListActivity.this);
                    return;
                }
                JSONObject result = JSON.parseObject(json);
                if (!"success".equals(result.getString("status"))) {
                    Toast.makeText(AddressListActivity.this, result.getString("error"), Toast.LENGTH_LONG).show();
                }
                loadData();
            }
        }, new OkHttpClientManager.Param("id", id == 0 ? "" : String.valueOf(id)),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("phone", phone),
                new OkHttpClientManager.Param("address", address),
                new OkHttpClientManager.Param("is_default", String.valueOf(isDefault)));
    }
}
