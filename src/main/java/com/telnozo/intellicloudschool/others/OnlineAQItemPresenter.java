/*
 * Turns JMessage chat history and outgoing text into MsgBean rows for the screen behind
 * IOlineAQItemView. initListView loads every message of a single conversation and converts each
 * one by direction (typeFrom 0 for received, 1 for sent) and by content type (typeMsg 2 for text,
 * 3 for voice, 4 for image). It then hands the whole list to the view in one call. sendMsg reads
 * the edit box, adds the row to the screen first, then sends through JMessageClient. Both paths
 * open their conversation with createSingleConversation under TEACHER_APP_KEY; sendMsg builds the
 * account name as teacher_ plus the id.
 */
package com.telnozo.intellicloudschool.others;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.telnozo.intellicloudschool.model.MsgBean;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineAQItemPresenter {

    private static final String TAG = "OnlineAQItemPresenter";


    /**
     * The view given to the constructor; all reads of typed text and all list updates go through
     * it.
     */
    private IOlineAQItemView iOlineAQItemView;

    public OnlineAQItemPresenter(IOlineAQItemView iOlineAQItemView) {
        this.iOlineAQItemView = iOlineAQItemView;
    }

    /**
     * Builds the full list for teacherAccount in one pass and passes it to the view with a single
     * initListView call. Rows keep the order in which getAllMessage returns the messages.
     */
    public void initListView(String teacherAccount){
        //专门去查询数据
        List<Message> messages = initConversation(teacherAccount).getAllMessage();

        //存放数据的地方
        List<MsgBean> msgBeens = new ArrayList<>();


        for (Message m : messages) {

            // A fresh bean is made for each message. A message whose direction or content type
            // matches no case below is still added, with only the bean's defaults set.
            MsgBean msgBean = new MsgBean();
            switch (m.getDirect()){
                case receive:
                    // 0 marks the other party's side of the chat; sent messages use 1 in the
                    // branch below.
                    msgBean.setTypeFrom(0);
                    //接受到的消息（老师）
                    switch (m.getContentType()){
                        case text:
                            //老师发过来的是文字Message
                            msgBean.setTypeMsg(2);

                            //创建一个文字的Message来转换Message
                            TextContent textContentReceive = (TextContent) m.getContent();

                            // The time shown comes from the message's own creation time, not from
                            // the current clock.
                            String timeReceive = TimeUtils.showTimeStr(m.getCreateTime());
                            String textReceive = textContentReceive.getText();

                            msgBean.setTime(timeReceive);
                            msgBean.setContent(textReceive);

                            break;
                        case voice:
                            //老师发过来的是语音Message
                            msgBean.setTypeMsg(3);

                            // Voice rows carry the local file path and duration, and show the
                            // length as the sending screen does.
                            VoiceContent voiceContentReceive = (VoiceContent)m.getContent();

                            String timeReceiveVoice = TimeUtils.showTimeStr(m.getCreateTime());
                            String bmpReceiveVoiceLocalPath = voiceContentReceive.getLocalPath();
                            int receiveVoiceLength = voiceContentReceive.getDuration();

                            // The duration is multiplied by 1000 before formatting, so a value of
                            // 5 from getDuration is passed on as 5000. The unscaled value is also
                            // kept in voiceDuration.
                            msgBean.setContent(Convert.showTimeCount(receiveVoiceLength * 1000));
                            msgBean.setVoicePathOrUrl(bmpReceiveVoiceLocalPath);
                            msgBean.setVoiceDuration(receiveVoiceLength);
                            msgBean.setTime(timeReceiveVoice);

                            break;
                        case image:
                            //老师发过来的是图片Message
                            msgBean.setTypeMsg(4);

                            //创建一个PIC的Message来转换Message
                            ImageContent imageContentReceive = (ImageContent) m.getContent();

                            String timeReceivePic = TimeUtils.showTimeStr(m.getCreateTime());
                            // Both paths come from the local-path getters; no remote URL is read
                            // for image rows.
                            String bmpReceiveLocal = imageContentReceive.getLocalPath();
                            String bmpReceiveThumbLoaclUrl = imageContentReceive.getLocalThumbnailPath();

                            Log.i(TAG, "initListView: " + timeReceivePic);
                            Log.i(TAG, "initListView: " + bmpReceiveLocal);
                            Log.i(TAG, "initListView: " + bmpReceiveThumbLoaclUrl);

                            msgBean.setTime(timeReceivePic);
                            msgBean.setBmpContentUrl(bmpReceiveLocal);
                            msgBean.setBmpContentThumbUrl(bmpReceiveThumbLoaclUrl);

                            break;
                    }
                    break;
                // Sent messages repeat the receive conversions with typeFrom 1, so a change to one
                // branch's field mapping normally needs the same change in the other.
                case send:
                    //自己发出的消息
                    msgBean.setTypeFrom(1);

                    switch (m.getContentType()){
                        case text:
                            //自己发过去的是文字Message
                            msgBean.setTypeMsg(2);

                            //创建一个文字的Message来转换Message
                            TextContent textContentSend = (TextContent) m.getContent();

                            String timeSend = TimeUtils.showTimeStr(m.getCreateTime());
                            String textSend = textContentSend.getText();

                            msgBean.setContent(textSend);
                            msgBean.setTime(timeSend);

                            break;
                        case voice:
                            //自己发过去的是语音Message
                            msgBean.setTypeMsg(3);

                            VoiceContent voiceContentReceive = (VoiceContent)m.getContent();

                            String timeReceiveVoice = TimeUtils.showTimeStr(m.getCreateTime());
                            String bmpReceiveVoiceLocalPath = voiceContentReceive.getLocalPath();
                            int receiveVoiceLength = voiceContentReceive.getDuration();

                            msgBean.setContent(Convert.showTimeCount(receiveVoiceLength * 1000));
                            msgBean.setVoicePathOrUrl(bmpReceiveVoiceLocalPath);
                            msgBean.setVoiceDuration(receiveVoiceLength);
                            msgBean.setTime(timeReceiveVoice);

                            break;
                        case image:
                            //自己发过去的是图片Message
                            msgBean.setTypeMsg(4);
                            msgBean.setTypeMsg(4);

                            //创建一个PIC的Message来转换Message
                            ImageContent imageContentReceive = (ImageContent) m.getContent();

                            String timeReceivePic = TimeUtils.showTimeStr(m.getCreateTime());
                            String bmpReceiveLocal = imageContentReceive.getLocalPath();
                            String bmpReceiveThumbLoaclUrl = imageContentReceive.getLocalThumbnailPath();

                            Log.i(TAG, "initListView send: " + timeReceivePic);
                            Log.i(TAG, "initListView send: " + bmpReceiveLocal);
                            Log.i(TAG, "initListView send: " + bmpReceiveThumbLoaclUrl);

                            msgBean.setTime(timeReceivePic);
                            msgBean.setBmpContentUrl(bmpReceiveLocal);
                            msgBean.setBmpContentThumbUrl(bmpReceiveThumbLoaclUrl);

                            break;
                    }
                    break;
            }
            // The add sits after the switch, so each message yields exactly one row and the list
            // matches the message count.
            msgBeens.add(msgBean);
        }
        iOlineAQItemView.initListView(msgBeens);
    }

    /**
     * Only type 1, text, is handled; any other type still creates the conversation and then does
     * nothing. A non-empty customFromName selects the two-argument createSendTextMessage.
     */
    public void sendMsg(int type, int teacherId, String customFromName){
        //根据参数的不同确定发送消息的方法

        Conversation conversation = initConversation(teacherId);

        switch (type){
            case 1:

                //判断是否为空
                if (!TextUtils.isEmpty(iOlineAQItemView.getEditTextContent())) {
                    //发送文字的Message
                    String content = iOlineAQItemView.getEditTextContent();

                    //之前手动在UI界面添加数据
                    MsgBean msgBean = new MsgBean(1,2);
                    // A new row is stamped with the local clock at send time in the getCurrentDate
                    // pattern. History rows instead use each message's creation time formatted by
                    // showTimeStr.
                    String time = getCurrentDate();
                    msgBean.setContent(content);
                    msgBean.setTime(time);
                    // The row is shown before sendMessage is called, so it appears regardless of
                    // how the send turns out. The edit box is not cleared here.
                    iOlineAQItemView.updateListView(msgBean);

                    //有自定义发送者名称时一并带上
                    Message message = !TextUtils.isEmpty(customFromName)?conversation.createSendTextMessage(content,customFromName):conversation.createSendTextMessage(content);

                    // No completion callback is registered on the message before this call.
                    JMessageClient.sendMessage(message);
                }
                break;
        }
    }


    /**
     * 获取现在的时间
     */
    private String getCurrentDate() {
        // Milliseconds are divided by 1000 because timeStamp2Date takes a seconds string; "HH"
        // gives a 24-hour clock.
        return TimeUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "yyyy年MM月dd日 HH:mm:ss");
    }

    /**
     * Opens the single chat with the account name exactly as given, under the teacher app key;
     * initListView uses this form.
     */
    private Conversation initConversation(String userOrTeacherName) {
        return Conversation.createSingleConversation(userOrTeacherName, StaticAppTeacherConst.TEACHER_APP_KEY);
    }

    /**
     * 重载一下用这个方法
     * @param teacherId 每个老师的ID
     * @return 每个老师各自的会话
     */
    private Conversation initConversation(int teacherId) {
        // sendMsg uses this form. The id is first turned into an account name, so teacherId 12
        // opens the chat with teacher_12.
        return Conversation.createSingleConversation(getTeacherAccount(teacherId), StaticAppTeacherConst.TEACHER_APP_KEY);
    }

    /**
     * 根据老师ID获取老师的账号
     */
    private String getTeacherAccount(int teacherId){
        // The id is not checked: 0 or -3 gives teacher_0 or teacher_-3 just the same.
        String account = "teacher_" + teacherId;
        return account;
    }
}
