/*
 * Lists the question threads a teacher has with one chat target, each row showing title, last
 * message preview, time and unread count. The first page and later pages come from
 * TeacherConvItemPresenter, which reports back through the view methods such as updateList,
 * showLoaing and showEmptyView; updateList also keeps every page's question titles in
 * mTitleBeanList. A message belongs to a question through the numeric "msg_extra" extra on its
 * content: onEvent uses it to update one row when a message arrives, and onActivityResult uses it
 * to rebuild every row from the local conversation after the chat screen returns. Scrolling to the
 * last row while idle asks for the next page until mPageNum is passed.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.TeacherConvItmLstAdapter;
import com.telnozo.intellicloudschool.model.QuestListConvBean;
import com.telnozo.intellicloudschool.model.QuestionListTitleBean;
import com.telnozo.intellicloudschool.model.TeachConvItmesModel;
import com.telnozo.intellicloudschool.others.MyChatActivity;
import com.telnozo.intellicloudschool.test.utils.TimeFormat;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.MonIndicator;

import java.util.ArrayList;
import java.util.List;

public class TeacherConvItemActivity extends BaseAbsActivity implements ITeacherConvItemView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "TeacherConvItemAc";
    private TeacherConvItemPresenter mPresenter;
    /**
     * The adapter is built over this same list, so rows change by mutating it and calling
     * notifyDataSetChanged.
     */
    private List<TeachConvItmesModel> mDatas = new ArrayList<>();
    private ListView mLv;
    private TeacherConvItmLstAdapter mAdapter;
    private String mTargetId;
    private String mTargetAppKey;
    private MonIndicator mLoading;
    private TextView mEmty;
    /**
     * Incremented before each scroll-triggered request, so the first scroll load asks for page 2.
     */
    private int mCurrentIndex = 1;
    private int mPageNum;
    private Conversation mConv;
    private int mChildId;
    private ProgressDialog mDialog;
    private int mTeacherId;
    /**
     * Question titles gathered across all loaded pages; onActivityResult rebuilds the rows from
     * them in this order.
     */
    private List<QuestionListTitleBean> mTitleBeanList = new ArrayList<>();


    @Override
    public int getLayout() {
        return R.layout.activity_teacher_conv_list;
    }

    @Override
    public void clickMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default:
        }
    }

    @Override
    public int getMenuLayout() {
        return 0;
    }

    @Override
    public void initView() {
        mLv = findViewById(R.id.lv_conv_question);
        mEmty = findViewById(R.id.tv_empty);
        mLoading = findViewById(R.id.monIndicator);
        // The presenter must exist before initData, which calls it immediately.
        mPresenter = new TeacherConvItemPresenter(TeacherConvItemActivity.this, TeacherConvItemActivity.this, this);
    }

    @Override
    public boolean shouldHaveActionBar() {
        return true;
    }

    /**
     * Builds a preview: text content as-is, images and voice as bracketed placeholders, other
     * types as an empty string.
     */
    public void onEvent(MessageEvent msg) {
        final Message message = msg.getMessage();
        String msgContent = "";
        switch (message.getContentType()) {
            case text:
                msgContent = ((TextContent) message.getContent()).getText();
                break;
            case image:
                msgContent = "[图片]";
                break;
            case voice:
                msgContent = "[声音]";
                break;
            default:
                break;
        }
        // Messages with no msg_extra belong to no question and leave the list untouched.
        Number castNumber = (Number) message.getContent().getNumberExtra("msg_extra");
        if (castNumber == null) {
            return;
        }
        final int questionId = castNumber.intValue();
        final String finalRefreshMsgContent = msgContent;
        // Row changes run on the UI thread because they touch the adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDatas.size(); i++) {
                    final TeachConvItmesModel teachConvItmesModel = mDatas.get(i);
                    // The matching row takes the preview, the formatted message time and an unread
                    // count one higher; the count is stored as text, so "2" is parsed and
                    // rewritten as "3" (a question with no message yet has none: it counts from 0).
                    if (questionId == teachConvItmesModel.getQuestExtraId()) {
                        teachConvItmesModel.setTheLastConvContent(finalRefreshMsgContent);
                        TimeFormat lastMessageTime = new TimeFormat(TeacherConvItemActivity.this, message.getCreateTime());
                        teachConvItmesModel.setTheLastConvTime(lastMessageTime.getTime());
                        String unreadCnt = teachConvItmesModel.getItemConvUnreadCnt();
                        int i1 = TextUtils.isEmpty(unreadCnt) ? 0 : Integer.valueOf(unreadCnt);
                        teachConvItmesModel.setItemConvUnreadCnt((i1 + 1) + "");
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                    // Reached only when the last row did not match, so the list is cleared and
                    // reloaded through the presenter without the loading indicator; with an empty
                    // list the loop never runs and nothing is reloaded.
                    if (i == mDatas.size() - 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(mDatas!=null){
                                    mDatas.clear();
                                }
                                if(mTitleBeanList!=null){
                                    mTitleBeanList.clear();
                                }
                                mPresenter.initDefultDataNoLoading(mChildId, mTeacherId, mConv);
                            }
                        }).start();
                    }

                }
            }
        });
    }

    @Override
    public void initData() {


        // targetId and targetAppKey identify the single conversation; child_id and teacher_id
        // default to -1 when absent.
        String stringExtra = getIntent().getStringExtra("targetId");
        String stringExtra1 = getIntent().getStringExtra("targetAppKey");
        mChildId = getIntent().getIntExtra("child_id", -1);
        mTeacherId = getIntent().getIntExtra("teacher_id", -1);

        mConv = Conversation.createSingleConversation(stringExtra, stringExtra1);
        UserInfo userInfo = (UserInfo) mConv.getTargetInfo();
        // The target id sent to the chat screen is the conversation's user name, not the raw
        // intent extra.
        mTargetId = userInfo.getUserName();
        mTargetAppKey = mConv.getTargetAppKey();
        // Loads the first page before the click and scroll listeners are attached.
        mPresenter.initDefultData(mChildId, mTeacherId, mConv);
        mLv.setOnItemClickListener(this);
        mLv.setOnScrollListener(this);
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra("student_for_title");
    }

    @Override
    public void showToast(String msg) {
        Convert.CustomToast(msg, TeacherConvItemActivity.this);
    }

    @Override
    public void showLoaing() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView(String msg) {
        mEmty.setText(msg);
        mEmty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        mEmty.setVisibility(View.GONE);
    }

    @Override
    public void updateList(List<TeachConvItmesModel> dataListForAdapter, int pageNum, List<QuestionListTitleBean> titleBeanList) {
        mTitleBeanList.addAll(titleBeanList);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new TeacherConvItmLstAdapter(TeacherConvItemActivity.this, mDatas);
            mLv.setAdapter(mAdapter);
        }
        // Total page count from the presenter, used as the upper bound in onScrollStateChanged.
        mPageNum = pageNum;
        mDatas.addAll(dataListForAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void toChatAc(String msgExtraId) {
        Log.i(TAG, "onClick: id" + mTargetId);
        Log.i(TAG, "onClick: app_key" + mTargetAppKey);
        Log.i(TAG, "onClick: insert_id" + msgExtraId);
        Intent data = new Intent();
        // Integer.valueOf throws NumberFormatException if msgExtraId is not numeric text; request
        // code 1002 makes onActivityResult rebuild the rows on return.
        data.putExtra("msg_extra", Integer.valueOf(msgExtraId));
        data.putExtra("targetId", mTargetId);
        data.putExtra("targetAppKey", mTargetAppKey);
        data.setClass(TeacherConvItemActivity.this, MyChatActivity.class);
        startActivityForResult(data, 1002);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TeachConvItmesModel adapterItem = mAdapter.getItem(position);
        adapterItem.getQuestStatus();
        adapterItem.getMessageList();
        String questionTitle = adapterItem.getQuestionTitle();
        int questExtraId = adapterItem.getQuestExtraId();
        // Opens the chat for this question, passing title and question id; request code 1001
        // triggers the same rebuild on return.
        Intent singleConvIntent = new Intent(TeacherConvItemActivity.this, MyChatActivity.class);
        Bundle data = new Bundle();
        data.putString("question_title", questionTitle);
        data.putInt("msg_extra", questExtraId);
        data.putString("targetId", mTargetId);
        data.putString("targetAppKey", mTargetAppKey);
        singleConvIntent.putExtras(data);
        startActivityForResult(singleConvIntent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes rebuild the list: with no known titles the presenter reloads,
        // otherwise each row is recomputed locally from the conversation via getConvNeedData.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                case 1002: {
                    mDatas.clear();
                    if (mTitleBeanList == null || mTitleBeanList.size() == 0) {
                        mPresenter.initDefultData(mChildId, mTeacherId, mConv);
                        break;
                    }
                    for (QuestionListTitleBean titleBean :
                            mTitleBeanList) {
                        int questId = titleBean.getQuestId();
                        // Missing start time or title shows as "未知" (unknown) instead of an empty
                        // field.
                        String startTime = fillEmptyStr(titleBean.getStartTime());
                        String questTitle = fillEmptyStr(titleBean.getQuestTitle());
                        int questIsEnd = titleBean.getQuestIsEnd();
                        QuestListConvBean questListConvBean = getConvNeedData(mConv, questId);

                        List<Message> messageList = questListConvBean.getMessageList();
                        // The unread count is not passed through fillEmptyStr, so a question with
                        // no messages keeps whatever getConvNeedData left unset.
                        String itemMsgUnreadCnt = questListConvBean.getItemConvUnreadCnt();
                        String stringList = fillEmptyStr(questListConvBean.getTheLastConvContent());
                        String theLastConvTime = fillEmptyStr(questListConvBean.getTheLastConvTime());

                        TeachConvItmesModel teachConvItmesModel = new TeachConvItmesModel();
                        teachConvItmesModel.setQuestionTitle(questTitle);
                        teachConvItmesModel.setQuestionStartTime(startTime);
                        teachConvItmesModel.setQuestExtraId(questId);
                        teachConvItmesModel.setQuestStatus(questIsEnd);
                        teachConvItmesModel.setMessageList(messageList);
                        teachConvItmesModel.setItemConvUnreadCnt(itemMsgUnreadCnt);
                        teachConvItmesModel.setTheLastConvContent(stringList);
                        teachConvItmesModel.setTheLastConvTime(theLastConvTime);
                        mDatas.add(teachConvItmesModel);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * Collects every message tagged with questionId from the whole conversation, treats the last
     * one in getAllMessage order as the latest, and counts unread ones by checking the newest
     * getUnReadMsgCnt messages for the same tag. Example: 5 unread in the conversation, 2 of them
     * tagged with this question, gives "2".
     */
    private QuestListConvBean getConvNeedData(Conversation mConv, int questionId) {
        QuestListConvBean questListConvBean = new QuestListConvBean();
        String theLastConvTime = "";
        int unReadMsgCnt = mConv.getUnReadMsgCnt();
        //获取未读信息
        List<Message> unReadMessages = mConv.getMessagesFromNewest(0, unReadMsgCnt);
        //获取当前会话中所有信息
        List<Message> allMessage = mConv.getAllMessage();
        List<Message> messagesWithTheQuestion = new ArrayList<>();
        for (int i = 0; i < allMessage.size(); i++) {
            Message theMsg = allMessage.get(i);
            Number castNumber = (Number) theMsg.getContent().getNumberExtra("msg_extra");
            if (castNumber == null || questionId != castNumber.intValue()) continue;
            messagesWithTheQuestion.add(theMsg);
        }
        // No tagged messages: the bean is returned with no time, content or count, and the caller
        // fills the text fields with placeholders.
        if (messagesWithTheQuestion.size() == 0) {
            return questListConvBean;
        }
        Message latestMsg = messagesWithTheQuestion.get(messagesWithTheQuestion.size() - 1);
        TimeFormat timeFormat = new TimeFormat(TeacherConvItemActivity.this, latestMsg.getCreateTime());
        theLastConvTime = timeFormat.getTime();
        questListConvBean.setTheLastConvTime(theLastConvTime);
        questListConvBean.setMessageList(messagesWithTheQuestion);

        switch (latestMsg.getContentType()) {
            case text:
                questListConvBean.setTheLastConvContent(((TextContent) latestMsg.getContent()).getText());
                break;
            case image:
                questListConvBean.setTheLastConvContent("[图片]");
                break;
            case voice:
                questListConvBean.setTheLastConvContent("[声音]");
                break;
            default:
                break;
        }
        int countForItem = 0;
        for (int i = 0; i < unReadMessages.size(); i++) {
            Message msg = unReadMessages.get(i);
            Number castNumber = (Number) msg.getContent().getNumberExtra("msg_extra");
            if (castNumber == null || castNumber.intValue() != questionId) continue;
            countForItem++;
        }
        questListConvBean.setItemConvUnreadCnt(countForItem + "");
        return questListConvBean;


    }

    private String fillEmptyStr(String mesg) {
        // TextUtils.isEmpty treats null and "" alike, so both become "未知".
        return TextUtils.isEmpty(mesg) ? "未知" : mesg;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last row visible; the index is incremented even
        // past mPageNum, so each further stop at the bottom shows the no-more toast again.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            mCurrentIndex++;
            if (mCurrentIndex <= mPageNum) {
                mPresenter.loadListData(mChildId, mTeacherId, mCurrentIndex, mConv);
            } else {
                showToast("无更多可加载项");
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDialog!=null){
            mDialog.dismiss();
            mDialog=null;
        }
    }
}
