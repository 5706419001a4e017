/*
 * The teacher's online Q&A (the home tile 在线答疑): one row per IM conversation with a student's parent, with the
 * newest message, its time and the unread count, the newest conversation first. A row marks its conversation read
 * and opens OnlineItemActivity with the parent's IM user name, the name shown and the time of the last chat that
 * OnlineItemActivity kept; a long press opens the parent's question threads (TeacherConvItemActivity). The rows are read again each time the screen comes back and when a message arrives.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.OnlineAqAdapter;
import com.telnozo.intellicloudschool.model.OnlineListModel;
import com.telnozo.intellicloudschool.test.utils.TimeFormat;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineAQActivity extends BaseAbsActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView mLv;
    private OnlineAqAdapter mAdapter;
    private List<OnlineListModel> mDatas = new ArrayList<>();
    /** The conversations behind the rows, in the same order. */
    private List<Conversation> mConvs = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_online_aq;
    }

    @Override
    public void initView() {
        mLv = findViewById(R.id.lv_online);
        Convert.setEmptyView(mLv, this);
        mAdapter = new OnlineAqAdapter(this, mDatas);
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        mLv.setOnItemClickListener(this);
        mLv.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    public void onEventMainThread(MessageEvent event) {
        loadList();
    }

    private void loadList() {
        mConvs.clear();
        mDatas.clear();
        List<Conversation> convs = JMessageClient.getConversationList();
        if (convs != null) {
            for (Conversation conv : convs) {
                UserInfo target = (UserInfo) conv.getTargetInfo();
                Message latest = conv.getLatestMessage();
                OnlineListModel model = new OnlineListModel();
                model.setName(TextUtils.isEmpty(target.getNickname()) ? target.getUserName() : target.getNickname());
                model.setMsgNewest(latest == null ? "" : preview(latest));
                model.setMsgTime(latest == null ? "" : new TimeFormat(this, latest.getCreateTime()).getTime());
                model.setMsgCount(conv.getUnReadMsgCnt());
                mConvs.add(conv);
                mDatas.add(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /** A message as the list shows it: its text, or a mark for a picture or a voice. */
    private String preview(Message message) {
        switch (message.getContentType()) {
            case text:
                return ((TextContent) message.getContent()).getText();
            case image:
                return "[图片]";
            case voice:
                return "[声音]";
            default:
                return "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Conversation conv = mConvs.get(position);
        conv.resetUnreadCount();
        Intent intent = new Intent(this, OnlineItemActivity.class);
        intent.putExtra("stu_username", ((UserInfo) conv.getTargetInfo()).getUserName());
        intent.putExtra("stu_name", mDatas.get(position).getName());
        intent.putExtra("before_chat_time", (long) SharePreferenceUtil.get(this, "before_chat_time", 0L));
        startActivity(intent);
    }

    /** The parent's account is stu_<id of the child>. */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Conversation conv = mConvs.get(position);
        String userName = ((UserInfo) conv.getTargetInfo()).getUserName();
        Intent intent = new Intent(this, TeacherConvItemActivity.class);
        intent.putExtra("targetId", userName);
        intent.putExtra("targetAppKey", conv.getTargetAppKey());
        intent.putExtra("child_id", Integer.parseInt(userName.substring(userName.indexOf('_') + 1)));
        intent.putExtra("teacher_id", Integer.parseInt(getSharedPreferences("UserPrefsFile", MODE_PRIVATE).getString("teacher_id", "-1")));
        intent.putExtra("student_for_title", mDatas.get(position).getName());
        startActivity(intent);
        return true;
    }

    @Override
    public boolean shouldHaveActionBar() {
        return true;
    }

    @Override
    public int getMenuLayout() {
        return 0;
    }

    @Override
    public void clickMenuItem(MenuItem item) {
    }
}
