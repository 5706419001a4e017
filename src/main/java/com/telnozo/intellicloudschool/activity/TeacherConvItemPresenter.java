/*
 * Turns one page of the server's question records for a class into two parallel lists, title beans
 * and conversation-row models, and hands them to the view with the server's page count. Both load
 * methods call RemoteApi.getQuestionList with the same fixed page size and pass HTTP 200 replies
 * to handleResult, which parses them with fastjson. For each question, getConvNeedData scans the
 * given chat conversation for messages whose numeric "msg_extra" equals the question id, and
 * returns the last message's text and time plus an unread count. Spinners and empty views go
 * through the view interface, and non-200 codes go to Convert.hanldHttpCode.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.model.QuestListConvBean;
import com.telnozo.intellicloudschool.model.QuestionListBean;
import com.telnozo.intellicloudschool.model.QuestionListTitleBean;
import com.telnozo.intellicloudschool.model.TeachConvItmesModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.test.utils.TimeFormat;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TeacherConvItemPresenter {

    private ITeacherConvItemView mView;
    private static final String TAG = "TeacherConvItemPre";
    private Context mCtx;
    /**
     * Page size sent with every request. pageIndex is 1-based, and page 1 is the only page that
     * shows the spinner or the load-failed empty view.
     */
    private int mPageSize = 18;
    /**
     * Passed with mCtx to Convert.hanldHttpCode when the server answers with a non-200 code.
     */
    private TeacherConvItemActivity mAc;

    public TeacherConvItemPresenter(ITeacherConvItemView view, Context ctx, TeacherConvItemActivity ac) {
        mView = view;
        mCtx = ctx;
        mAc = ac;
    }

    /**
     * Always requests page 1, so the spinner is shown and a failure replaces the list with the
     * empty view.
     */
    public void initDefultData(int teacherId, int classId, Conversation conv) {
        loadListData(teacherId, classId, 1, conv);
    }

    public void initDefultDataNoLoading(int teacherId, int classId, Conversation conv) {
        loadListDataNoLoading(teacherId, classId, 1, conv);
    }

    /**
     * The spinner is shown only for page 1, but onError and onResponse hide it for every page. A
     * failed later page leaves the loaded rows in place, and only a failed page 1 shows the
     * load-failed empty view.
     */
    public void loadListData(int teacherId, final int classId, final int pageIndex, final Conversation conv) {
        if (pageIndex == 1)
            mView.showLoaing();

        RemoteApi.getQuestionList(teacherId, classId, pageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mView.hideLoading();
                if (pageIndex == 1)
                    mView.showEmptyView("加载失败");
            }

            @Override
            public void onResponse(int httpCode, String response) {
                mView.hideLoading();
                handleResult(httpCode, response, conv);
            }
        });

    }

    /**
     * Sends the same request as loadListData without showing the spinner. onResponse skips
     * hideLoading, but onError still calls it before the page-1 failure view.
     */
    public void loadListDataNoLoading(int teacherId, final int classId, final int pageIndex, final Conversation conv) {

        RemoteApi.getQuestionList(teacherId, classId, pageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mView.hideLoading();
                if (pageIndex == 1)
                    mView.showEmptyView("加载失败");
            }

            @Override
            public void onResponse(int httpCode, String response) {
                handleResult(httpCode, response, conv);
            }
        });

    }

    /**
     * An empty data list shows the empty view but does not return, so updateList still runs with
     * two empty lists and the server's page count.
     */
    private void handleResult(int httpCode, String response, Conversation conv) {
        if (httpCode == 200) {
            QuestionListBean questionListBean = JSON.parseObject(response, QuestionListBean.class);
            int total = questionListBean.getPage_num();
            List<QuestionListBean.DataBean> data = questionListBean.getData();
            if (data.size() == 0) {
                mView.showEmptyView("暂无会话");
            }
            // Both lists are filled in the same loop, one entry per question, so index i in each
            // list refers to the same question.
            List<QuestionListTitleBean> titleList = new ArrayList<>();
            List<TeachConvItmesModel> itemsList = new ArrayList<>();
            for (QuestionListBean.DataBean dataBean : data) {
                int questId = dataBean.getId();
                Log.i(TAG, "handleResult: id" + questId);
                String questStart = fillEmptyStr(dataBean.getStart_time());
                String questTitle = fillEmptyStr(dataBean.getTitle());
                int questIsEnd = dataBean.getIs_ended();

                QuestionListTitleBean titleBean = new QuestionListTitleBean();
                titleBean.setQuestId(questId);
                titleBean.setStartTime(questStart);
                titleBean.setQuestTitle(questTitle);
                titleBean.setQuestIsEnd(questIsEnd);
                titleList.add(titleBean);

                // Re-scans the whole conversation for each question, so the work grows with the
                // number of questions times the number of stored messages.
                QuestListConvBean questListConvBean = getConvNeedData(conv, questId);
                List<Message> messageList = questListConvBean.getMessageList();
                String itemConvUnreadCnt = questListConvBean.getItemConvUnreadCnt();
                String theLastConvContent = questListConvBean.getTheLastConvContent();
                String theLastConvTime = questListConvBean.getTheLastConvTime();
                // A question with no matching messages gets a bean with nothing set, so these
                // calls put the placeholder in place of missing content and time.
                theLastConvContent = fillEmptyStr(theLastConvContent);
                theLastConvTime = fillEmptyStr(theLastConvTime);
                TeachConvItmesModel convItmesModel = new TeachConvItmesModel();
                convItmesModel.setQuestionTitle(questTitle);
                convItmesModel.setQuestionStartTime(questStart);
                convItmesModel.setQuestExtraId(questId);
                convItmesModel.setQuestStatus(questIsEnd);
                convItmesModel.setMessageList(messageList);
                convItmesModel.setItemConvUnreadCnt(itemConvUnreadCnt);
                convItmesModel.setTheLastConvContent(theLastConvContent);
                convItmesModel.setTheLastConvTime(theLastConvTime);
                itemsList.add(convItmesModel);
            }

            mView.updateList(itemsList, total, titleList);
        } else {
            Convert.hanldHttpCode(httpCode, mCtx, mAc);
        }
    }

    /**
     * Returns the "未知" placeholder when target is null or empty, and otherwise returns target
     * unchanged. For example, a null start time shows as the placeholder in both lists.
     */
    private String fillEmptyStr(String target) {
        if (TextUtils.isEmpty(target)) {
            target = "未知";
        }

        return target;
    }

    private QuestListConvBean getConvNeedData(Conversation conv, int questId) {

        QuestListConvBean bean = new QuestListConvBean();

        int unReadMsgCnt = conv.getUnReadMsgCnt();
        // The newest unReadMsgCnt messages are taken as the unread ones. A count of 0 asks for
        // zero messages.
        List<Message> unreadMsgs = conv.getMessagesFromNewest(0, unReadMsgCnt);  //得到所有的未读信息

        List<Message> allMessages = conv.getAllMessage();
        List<Message> unreadConvMsgs = new ArrayList<>();
        List<Message> allConvMsgs = new ArrayList<>();
        // A message without a numeric msg_extra never matches any question.
        for (Message msg : allMessages) {
            Number questNo = msg.getContent().getNumberExtra("msg_extra");
            if (questNo != null && questId == questNo.intValue()) {
                allConvMsgs.add(msg);
            }
        }

        // With no matching messages, the bean is returned before its time, content, message list
        // and unread count are set.
        if (allConvMsgs.size() == 0) {
            return bean;
        }

        // The last element keeps the order that getAllMessage returned, and TimeFormat formats its
        // create time for display.
        Message theLastMsgInOneConv = allConvMsgs.get(allConvMsgs.size() - 1);   //一个会话的最后一条消息
        bean.setTheLastConvTime(new TimeFormat(mCtx, theLastMsgInOneConv.getCreateTime()).getTime());  //获取最后一次会话时间

        bean.setMessageList(allConvMsgs);

        // Only text messages show their own text, and image and voice messages get fixed labels.
        // Any other type leaves the content unset, and handleResult turns that into the
        // placeholder.
        switch (theLastMsgInOneConv.getContentType()) {
            case text:
                TextContent content = (TextContent) theLastMsgInOneConv.getContent();
                bean.setTheLastConvContent(content.getText());
                break;
            case image:
                bean.setTheLastConvContent("[图片]");
                break;
            case voice:
                bean.setTheLastConvContent("[声音]");
                break;
            default:
                break;
        }
        // Example: the unread count is 3 and the newest three messages carry msg_extra 7, 7 and 9.
        // For questId 7 the count is 2, which is stored as the string "2".
        int itemConvUnreadCnt = 0;
        for (Message unreadConvMsg : unreadMsgs) {
            Number questNo = unreadConvMsg.getContent().getNumberExtra("msg_extra");
            if (questNo == null) {
                continue;
            }
            if (questNo.intValue() == questId) {
                itemConvUnreadCnt++;
            }
        }
        bean.setItemConvUnreadCnt(itemConvUnreadCnt + "");   //统计每条会话的未读量
        return bean;
    }
}
