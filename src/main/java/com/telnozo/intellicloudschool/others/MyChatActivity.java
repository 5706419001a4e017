/*
 * The chat of one question thread with a student's parent: the messages of the single IM conversation with targetId
 * whose content carries the question's id as its "msg_extra" number extra, the teacher's on the right. A text sent
 * here carries the same extra, so the threads list (TeacherConvItemActivity) files it under the question. The screen
 * always returns RESULT_OK, so that the threads list reads its rows again.
 */
package com.telnozo.intellicloudschool.others;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.activity.BaseAbsActivity;
import com.telnozo.intellicloudschool.adapter.OnlineConversationAdapter;
import com.telnozo.intellicloudschool.model.MsgBean;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyChatActivity extends BaseAbsActivity implements View.OnClickListener, OnlineConversationAdapter.IOnItemClickedListener {
    private ListView mLv;
    private EditText mEtContent;
    private List<MsgBean> mMsgList = new ArrayList<>();
    private OnlineConversationAdapter mAdapter;
    private Conversation mConv;
    private int mQuestionId;

    @Override
    public int getLayout() {
        return R.layout.activity_my_chat;
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra("question_title");
    }

    @Override
    public void initView() {
        mLv = findViewById(R.id.list_content);
        mEtContent = findViewById(R.id.et_content);
        mAdapter = new OnlineConversationAdapter(this, mMsgList, this);
        mLv.setAdapter(mAdapter);
        findViewById(R.id.iv_send).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mQuestionId = getIntent().getIntExtra("msg_extra", -1);
        String targetId = getIntent().getStringExtra("targetId");
        String appKey = getIntent().getStringExtra("targetAppKey");
        JMessageClient.enterSingleConversation(targetId, appKey);
        mConv = Conversation.createSingleConversation(targetId, appKey);
        for (Message message : mConv.getAllMessage()) {
            Number questNo = message.getContent().getNumberExtra("msg_extra");
            if (questNo != null && questNo.intValue() == mQuestionId) {
                mMsgList.add(toMsgBean(message));
            }
        }
        mAdapter.notifyDataSetChanged();
        mLv.setSelection(mMsgList.size() - 1);
        setResult(RESULT_OK);
    }

    /** A message as a chat row: text, a picture by its local path, or a voice by its length. */
    private MsgBean toMsgBean(Message message) {
        MsgBean bean = new MsgBean(message.getDirect() == MessageDirect.send ? 1 : 0, 2);
        bean.setTime(TimeUtils.showTimeStr(message.getCreateTime()));
        switch (message.getContentType()) {
            case image:
                bean.setTypeMsg(4);
                bean.setBmpContentUrl(((ImageContent) message.getContent()).getLocalPath());
                break;
            case voice:
                VoiceContent voice = (VoiceContent) message.getContent();
                bean.setTypeMsg(3);
                bean.setContent(Convert.showTimeCount(voice.getDuration() * 1000));
                bean.setVoicePathOrUrl(voice.getLocalPath());
                bean.setVoiceDuration(voice.getDuration());
                break;
            default:
                bean.setContent(message.getContent() instanceof TextContent ? ((TextContent) message.getContent()).getText() : "");
                break;
        }
        return bean;
    }

    @Override
    public void onClick(View v) {
        String content = mEtContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Message message = mConv.createSendTextMessage(content);
        message.getContent().setNumberExtra("msg_extra", mQuestionId);
        JMessageClient.sendMessage(message);
        mMsgList.add(toMsgBean(message));
        mAdapter.notifyDataSetChanged();
        mLv.setSelection(mMsgList.size() - 1);
        mEtContent.setText("");
    }

    @Override
    public void onItemContentClicked(int pos, int msgCode) {
    }

    @Override
    public void onItemContentClicked(String path, int msgCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JMessageClient.exitConversation();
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
