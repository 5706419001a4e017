package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.db.DBAdapter;
import com.telnozo.intellicloudschool.db.RemindStore;
import com.telnozo.intellicloudschool.fragment.IndexFragment;
import com.telnozo.intellicloudschool.fragment.SetupFragment;
import com.telnozo.intellicloudschool.model.MsgDigestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen that WelcomeActivity and LoginActivity open with the user's "permission" list, in three tabs:
 * the tile grid (IndexFragment, which builds its tiles from that list), the message centre (one row per message
 * category with its newest message and unread count, opening MessageDetailActivity with the category's "type",
 * 1 校内通知 … 6 代课; the server's reminds join the store first) and the settings (SetupFragment).
 */
public class HomeActivity extends BaseForLoginStateActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String[] MSG_TYPES = {"校内通知", "任务", "请假", "报修", "调课", "代课"};
    private Fragment mIndexFragment;
    private Fragment mSetupFragment;
    private ListView mLvMessage;
    private TextView[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mLvMessage = (ListView) findViewById(R.id.lv_message);
        mLvMessage.setOnItemClickListener(this);
        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_index), (TextView) findViewById(R.id.tab_message),
                (TextView) findViewById(R.id.tab_setup)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }

        mIndexFragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("permission", getIntent().getStringArrayListExtra("permission"));
        mIndexFragment.setArguments(args);
        mSetupFragment = new SetupFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_content, mIndexFragment)
                .add(R.id.home_content, mSetupFragment)
                .hide(mSetupFragment)
                .commit();
        mTabs[0].setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int tab = v.getId() == R.id.tab_index ? 0 : v.getId() == R.id.tab_message ? 1 : 2;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
        }
        getSupportFragmentManager().beginTransaction()
                .show(tab == 0 ? mIndexFragment : mSetupFragment)
                .hide(tab == 0 ? mSetupFragment : mIndexFragment)
                .commit();
        mLvMessage.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        if (tab == 1) {
            RemindStore.sync(this, new int[]{1, 2, 3, 4, 5, 6}, new Runnable() {
                @Override
                public void run() {
                    showMessages();
                }
            });
        }
        setTitle(tab == 0 ? getString(R.string.app_name) : mTabs[tab].getText());
    }

    /** The categories with the newest stored message of each and its unread count. */
    private void showMessages() {
        String teacherId = getSharedPreferences("UserPrefsFile", MODE_PRIVATE).getString("teacher_id", "");
        DBAdapter dbAdapter = new DBAdapter(this).open();
        List<Map<String, String>> rows = new ArrayList<>();
        for (int type = 1; type <= MSG_TYPES.length; type++) {
            MsgDigestModel digest = dbAdapter.getMsgDigest(String.valueOf(type), teacherId);
            Map<String, String> row = new HashMap<>();
            row.put("name", MSG_TYPES[type - 1]);
            row.put("digest", digest.getDescription() == null ? getString(R.string.msg_none) : digest.getDescription());
            row.put("time", digest.getTime());
            row.put("count", digest.getMsgCount() > 0 ? String.valueOf(digest.getMsgCount()) : "");
            rows.add(row);
        }
        dbAdapter.close();
        mLvMessage.setAdapter(new SimpleAdapter(this, rows, R.layout.item_msg_category,
                new String[]{"name", "digest", "time", "count"},
                new int[]{R.id.tv_msg_category, R.id.tv_msg_digest, R.id.tv_msg_time, R.id.tv_msg_count}));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivityForResult(new Intent(this, MessageDetailActivity.class).putExtra("type", position + 1), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLvMessage.getVisibility() == View.VISIBLE) {
            showMessages();
        }
    }
}
