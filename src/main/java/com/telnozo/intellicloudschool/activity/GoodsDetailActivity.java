/*
 * Shows one redeemable item passed in the intent and lets the user choose a quantity before
 * ordering it. The chosen quantity lives only in the count text view, which the minus and plus
 * buttons rewrite. After each change, setCurrentBtn compares quantity times the item's point cost
 * with the user's stored points and enables or disables the redeem button. Pressing redeem
 * forwards the item and the quantity string to OrderFormActivity.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.GoodsItemModel;

public class GoodsDetailActivity extends BaseForLoginStateActivity implements View.OnClickListener {

    private ScrollView mSvRoot;
    private ImageView mIvShow;
    private TextView mTvGoodsName;
    private TextView mTvGoodsPoint;
    private ImageButton mIbReduce;
    private TextView mTvGoodsCount;
    private ImageButton mIbIncrease;
    private TextView mTvGoodsDetail;
    private Button mBtnReward;

    /**
     * 上一个界面点击跳转过来的礼品的实体
     */
    private GoodsItemModel.DataListBean mBean;

    /**
     * 从存在sp中的拿到的用户持有的积分字符串
     */
    private String appPoint;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_item_detail);
        // Views must be looked up before initData, which fills them and attaches the listeners.
        initView();
        initData();
    }

    private void initView() {
        mSvRoot = (ScrollView) findViewById(R.id.sv_root);
        mIvShow = (ImageView) findViewById(R.id.iv_show);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsPoint = (TextView) findViewById(R.id.tv_goods_point);
        mIbReduce = (ImageButton) findViewById(R.id.ib_reduce);
        mTvGoodsCount = (TextView) findViewById(R.id.tv_goods_count);
        mIbIncrease = (ImageButton) findViewById(R.id.ib_increase);
        mTvGoodsDetail = (TextView) findViewById(R.id.tv_goods_detail);
        mBtnReward = (Button) findViewById(R.id.btn_reward);
    }

    private void initData() {
        // The launching intent must carry the item under "item_bean"; every later step reads it.
        mBean = getIntent().getParcelableExtra("item_bean");
        SharedPreferences sp = getSharedPreferences("UserPrefsFile", MODE_PRIVATE);
        // Stored as a string and parsed again on each setCurrentBtn call.
        appPoint = sp.getString("app_point", "");
        Glide.with(this)
                .load("http://images.example" + mBean.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_error)
                .error(R.mipmap.default_error)
                .centerCrop()
                .crossFade()
                .into(mIvShow);
        mTvGoodsName.setText(mBean.getName());
        mTvGoodsPoint.setText(mBean.getNeed_point() + "");
        // Every order starts at quantity one, and the rest of the class reads the quantity back
        // from this text.
        mTvGoodsCount.setText("1");
        mTvGoodsDetail.setText(mBean.getIntro());

        mIbReduce.setOnClickListener(this);
        mIbIncrease.setOnClickListener(this);
        mBtnReward.setOnClickListener(this);

        // Evaluated once here so the button state is correct before any click.
        setCurrentBtn();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void countChange(boolean reduce) {
        // A decrease stops at 1, so the quantity never drops below one. An increase has no upper
        // bound; only the affordability check limits what can be redeemed.
        int count = Integer.valueOf(mTvGoodsCount.getText().toString());
        if (reduce && count > 1) {
            mTvGoodsCount.setText((count - 1) + "");
        } else if (!reduce && count >= 1) {
            mTvGoodsCount.setText((count + 1) + "");
        }
    }

    private int getCurrentCount() {
        return Integer.valueOf(mTvGoodsCount.getText().toString());
    }

    private void setCurrentBtn() {
        // Example: for an item costing 300 points with 1000 points held, the button stays enabled
        // up to quantity 3 (900) and is disabled at quantity 4 (1200).
        boolean visable = getCurrentCount() * mBean.getNeed_point() <= Integer.valueOf(appPoint);
        mBtnReward.setEnabled(visable);
        if (!visable) {
            mBtnReward.setText("积分不足");
        } else {
            mBtnReward.setText("兑换");
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_reduce:
                countChange(true);
                // Each quantity change re-runs the affordability check, so the button always
                // follows the current count.
                setCurrentBtn();
                break;
            case R.id.ib_increase:
                countChange(false);
                setCurrentBtn();
                break;
            case R.id.btn_reward:
                Intent intent = new Intent(this, OrderFormActivity.class);
                intent.putExtra("bean", mBean);
                // The quantity is passed as the displayed string, not as an int.
                intent.putExtra("goods_num", mTvGoodsCount.getText().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
