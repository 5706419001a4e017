/*
 * Shows the points-exchange home screen: the user's point balance and avatar, and a two-column
 * grid of goods fetched from the server. onCreate binds the views, then initData reads
 * preferences, picks the avatar source, wires the address and record rows to onClick and starts
 * the goods request. handleResult builds the adapter from the response, and tapping an item opens
 * GoodsDetailActivity with that item. onNewIntent reads the balance again, so an instance brought
 * back to the front shows the current points.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.GoodsRvListAdapter;
import com.telnozo.intellicloudschool.adapter.RvItemDecoration;
import com.telnozo.intellicloudschool.model.GoodsItemModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.CircleImageViewPre;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Request;

/**
 * 积分兑换主界面
 */

public class PointRewardActivity extends BaseForLoginStateActivity implements View
        .OnClickListener {

    private static final String TAG = "PointRewardActivity";

    private RecyclerView mRvGoodsList;
    private GoodsRvListAdapter mAdapter;

    private ProgressBar mLoading;
    private TextView mEmptyTv;

    private CircleImageViewPre mCivHeadIcon;
    private TextView mTvRule;
    private TextView mTvPointSum;
    private RelativeLayout mRlReceiveAddress;
    private RelativeLayout mRlRewardRecord;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_reward);
        initView();
        initData();
    }


    private void initView() {
        mCivHeadIcon = (CircleImageViewPre) findViewById(R.id.civ_head_icon);
        mTvRule = (TextView) findViewById(R.id.tv_point_rule);
        mTvPointSum = (TextView) findViewById(R.id.tv_point_sum);
        mRlReceiveAddress = (RelativeLayout) findViewById(R.id.rl_receive_address);
        mRlRewardRecord = (RelativeLayout) findViewById(R.id.rl_reward_record);
        mRvGoodsList = (RecyclerView) findViewById(R.id.rv_goods_list);
        mLoading = (ProgressBar) findViewById(R.id.progressbar);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
    }

    private void initData() {
        // Reads the stored balance and avatar URL, picks the avatar source and starts the single
        // goods request whose response reaches handleResult.
        mBitmap = getIntent().getParcelableExtra("img_head");
        SharedPreferences sp = getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        // A missing balance defaults to "", so the label shows only the unit suffix; a stored
        // "120" shows as "120积分".
        String point = sp.getString("app_point", "");
        String icon_url = sp.getString("icon_url", null);
        mTvPointSum.setText(point+"积分");

        // Prefer the avatar bitmap passed in by the caller, otherwise load it from the server
        if (mBitmap != null) {
            mCivHeadIcon.setImageBitmap(mBitmap);
        } else {
            // The stored relative icon_url is appended to the server prefix. The same default icon
            // serves as placeholder and error image, so a generic avatar shows while loading or on
            // failure.
            Glide.with(this).load("http://app-server.example" + icon_url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_boy)
                    .error(R.drawable.ic_boy)
                    .centerCrop()
                    .crossFade()
                    .into(mCivHeadIcon);
        }

        mRlReceiveAddress.setOnClickListener(this);
        mRlRewardRecord.setOnClickListener(this);

        // Two columns that scroll vertically; the staggered layout lets cells of different heights
        // pack together.
        mRvGoodsList.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager
                .VERTICAL));

        // The spinner is hidden in both callbacks, so it never stays visible after the request
        // ends; an error adds no other feedback.
        mLoading.setVisibility(View.VISIBLE);
        RemoteApi.getGoodsList(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(int code, String json) {
                mLoading.setVisibility(View.GONE);
                handleResult(code, json);
            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");
        SharedPreferences sp = getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        String point = sp.getString("app_point", "");
        mTvPointSum.setText(point+"积分");
    }

    /**
     * Non-200 codes go to Convert.hanldHttpCode. On success a new adapter is built even for an
     * empty list, so the footer still shows beside the empty message. The item decoration is added
     * once, because initData makes the only request.
     */
    private void handleResult(int code, String json) {
        if (code !=  HttpURLConnection.HTTP_OK) {
            Convert.hanldHttpCode(code, this, this);
        } else {
            GoodsItemModel goodsItemModel = JSON.parseObject(json, GoodsItemModel.class);
            List<GoodsItemModel.DataListBean> list = goodsItemModel
                    .getData_list();
            if (list.size() == 0) mEmptyTv.setVisibility(View.VISIBLE);
            else mEmptyTv.setVisibility(View.GONE);

            mAdapter = new GoodsRvListAdapter(this, list);
            View footerView = LayoutInflater.from(this).inflate(R.layout
                    .recyleview_footer, null);
            mAdapter.setFooterView(footerView);
            mRvGoodsList.addItemDecoration(new RvItemDecoration(this));
            mRvGoodsList.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new GoodsRvListAdapter
                    .OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, GoodsItemModel.DataListBean bean) {
                    Intent intent = new Intent(PointRewardActivity.this,
                            GoodsDetailActivity.class);
                    // The whole item bean goes to the detail screen in the "item_bean" extra, so
                    // that screen gets its data from the extra.
                    intent.putExtra("item_bean",bean);
                    startActivity(intent);
                }
            });


        }

    }


    @Override
    public void onClick(View v) {
        // These ids match the two rows registered in initData; each opens its own screen and keeps
        // this one on the back stack.
        switch (v.getId()) {
            case R.id.rl_receive_address:
                startActivity(new Intent(PointRewardActivity.this,
                        AddressListActivity.class));
                break;
            case R.id.rl_reward_record:
                startActivity(new Intent(PointRewardActivity.this,
                        RewardRecordActivity.class));
                break;
        }
    }
}
