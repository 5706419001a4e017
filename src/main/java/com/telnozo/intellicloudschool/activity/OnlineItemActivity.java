/*
 * Runs a single chat screen for the online Q&A feature: it shows one conversation's message
 * history in a ListView and lets the user send text, up to nine picked images, or a recorded voice
 * clip. Every outgoing item is first appended to mMsgList as a MsgBean so it appears at once. It
 * is then turned into an IM SDK Message in initMsg/initMsgs and handed to JMessageClient.
 * OnlineAQItemPresenter is built with this activity as its view and is asked to load the history,
 * while the IOlineAQItemView methods here toggle the voice panel, the send button, the soft
 * keyboard and the voice preview. Voice input goes from AudioRecordLayout events through
 * SoundMeter, either straight to sending or into a preview state with test-listen playback and a
 * Handler-driven countdown. lastChatTime is shared by all send paths to decide whether a message
 * gets a time label, and it is saved when the screen is destroyed.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.OnlineConversationAdapter;
import com.telnozo.intellicloudschool.model.MsgBean;
import com.telnozo.intellicloudschool.others.IOlineAQItemView;
import com.telnozo.intellicloudschool.others.OnlineAQItemPresenter;
import com.telnozo.intellicloudschool.others.SoundMeter;
import com.telnozo.intellicloudschool.others.SoundPlayer;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.FileUtil;
import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;
import com.telnozo.intellicloudschool.utils.TimeUtils;
import com.telnozo.intellicloudschool.widget.AudioRecordLayout;
import com.telnozo.intellicloudschool.widget.PullLayout;
import com.lidong.photopicker.PhotoPreviewActivity;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:在线问答——item 点击进入对话
 *
 */
public class OnlineItemActivity extends BaseForLoginStateActivity implements IOlineAQItemView, View.OnClickListener, AbsListView.OnScrollListener, View.OnFocusChangeListener, OnlineConversationAdapter.IOnItemClickedListener, SoundPlayer.IOnCompletionListener {
    private static final String TAG = "OnlineItemActivity";
    private int mScreenHeight ;//屏幕高度
    /**
     * Set to one third of the screen height in initView.
     */
    private int mKeyHeight ;//软件盘高度
    private OnlineAQItemPresenter mPresenter;
    private ListView mListViewContent;
    private EditText mEtContentSend;
    private ImageView mIvSend, mIvVoice, mIvImgSelect, mIvTestListen;
    private TextView mTvCancel, mTvVoiceTimeLength, mTvSendVoice;
    private RelativeLayout mRlVoice;
    private List<MsgBean> mMsgList;
    private OnlineConversationAdapter mAdapter;
    private PullLayout mPl;
    private AudioRecordLayout mAudioRecordLayout;
    private LinearLayout mLlVoicePre;
    private SoundMeter mSoundMeter;
    /**
     * sendVoiceMsg, test-listen playback and the delete-on-failure handlers all rebuild the file
     * path from this value as voice dir + "/" + value + ".arm", so it must not change between
     * recording and sending.
     */
    private long mCurrentRecordTime;//录音开始的系统时间作为 录音文件的名称,便于在本地查找
    private SoundPlayer mSoundPlayer;
    /**
     * Treated as milliseconds: sendVoiceMsg divides it by 1000 for the duration in seconds, and
     * the playback countdown subtracts 1000 per tick.
     */
    private int mVioceTimeLength;
    /**
     * Starts from the "before_chat_time" extra (0 if absent), so the first message on a fresh
     * screen always passes the time-label threshold; every send overwrites it with the current
     * time.
     */
    private long lastChatTime;
    /**
     * Rebuilt by initSingleConversation at the start of every initMsg and initMsgs call.
     */
    private Conversation singleConversation;
    private String mStudentUserName;
    private String mStudentName;
    private int mCurrentChildId;
    /**
     * When non-empty, it is passed as the extra argument to the createSend*Message calls; when
     * empty, the one-argument overloads are used.
     */
    private String mCurrentChildName;
    /**
     * Voice beans are tagged with SEND_MSG_TYPE_VOICE (3), while text and image beans use the
     * literal codes 2 and 4, and initMsg, initMsgs and onItemContentClicked switch on those same
     * literals.
     */
    public static final int SEND_MSG_TYPE_TEXT = 1;
    public static final int SEND_MSG_TYPE_IMG = 2;
    public static final int SEND_MSG_TYPE_VOICE = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: "+getIntent().getStringExtra("stu_username"));
        // A missing or empty "stu_name" extra falls back to a fixed placeholder title.
        if (TextUtils.isEmpty(getIntent().getStringExtra("stu_name"))){
            setTitle("神秘人");
        }else {
            setTitle(getIntent().getStringExtra("stu_name"));
        }

        setContentView(R.layout.activity_online_item);
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showToast(String msg) {
        Convert.ToastUtil(msg, OnlineItemActivity.this);
    }

    @Override
    public void changeVoiceUI() {
        if (mPl.getBottomVisible()){
            mPl.setBottomVisible(false);
            setTestListenIvNotSelect();
        }else {
            mPl.setBottomVisible(true);
        }
    }

    @Override
    public void hideVoiceUI() {
        if (mPl.getBottomVisible()){
            mPl.setBottomVisible(false);
            setTestListenIvNotSelect();
        }
    }

    @Override
    public void hideVoiceUIInvisible() {
        // INVISIBLE rather than GONE keeps the recorder's space in the layout, so the preview row
        // can take its place without the layout shifting.
        mAudioRecordLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showVoiceUIVisible() {
        mAudioRecordLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeVoiceBtnShowUI() {
        if (mIvVoice.isSelected()){
            mIvVoice.setSelected(false);
        }else {
            mIvVoice.setSelected(true);
        }
    }

    @Override
    public void hideVoiceBtnShowUI() {
        if (mIvVoice.isSelected()){
            mIvVoice.setSelected(false);
        }
    }

    @Override
    public void changeSendBtnShowUI() {
        if (!TextUtils.isEmpty(mEtContentSend.getText().toString())){
            mIvSend.setEnabled(true);
        }else {
            mIvSend.setEnabled(false);
        }
    }

    @Override
    public void initSendBtnUI() {
        mIvSend.setEnabled(false);
    }

    @Override
    public void initListView(List<MsgBean> lst_conversation) {
        if (mMsgList == null){
            mMsgList = new ArrayList<>();
        }
        mMsgList.clear();
        mMsgList.addAll(lst_conversation);
        mAdapter = new OnlineConversationAdapter(this, mMsgList, this);
        mListViewContent.setAdapter(mAdapter);
        mListViewContent.setSelection(mMsgList.size()-1);
    }

    @Override
    public void emptyEtContent() {
        mEtContentSend.setText("");
        showToast("发送成功");
    }

    @Override
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public String getEditTextContent() {
        return mEtContentSend.getText().toString();
    }

    @Override
    public void updateListView(MsgBean msg) {
        if (mMsgList == null){
            mMsgList = new ArrayList<>();
        }

        if (mAdapter == null){
            mAdapter = new OnlineConversationAdapter(this,mMsgList,this);
        }
        mMsgList.add(msg);
        mAdapter.notifyDataSetChanged();

        //发送消息
        sendMsg(initMsg(msg));
    }

    @Override
    public void updateListView(List<MsgBean> lst_imgMsg) {
        if (mMsgList == null){
            mMsgList = new ArrayList<>();
        }

        if (mAdapter == null){
            mAdapter = new OnlineConversationAdapter(this,mMsgList,this);
        }
        mMsgList.addAll(lst_imgMsg);
        mAdapter.notifyDataSetChanged();
        mListViewContent.setSelection(mMsgList.size()-1);

        //发送消息
        sendMsgs(initMsgs(lst_imgMsg));
    }

    /**
     * Matched in onActivityResult to recognise the photo picker's result.
     */
    private static final int REQUEST_CAMERA_CODE = 0x00;
    @Override
    public void toPhotoPicAc() {
        PhotoPickerIntent intent = new PhotoPickerIntent(OnlineItemActivity.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setMaxTotal(9);
        intent.setShowCarema(true);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    @Override
    public void hideVoicePreUI() {
        mLlVoicePre.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showVoicePreUI() {
        mLlVoicePre.setVisibility(View.VISIBLE);
        setVoiceTimeLength(mVioceTimeLength);
    }

    @Override
    public void changeTestListenUI() {
        if (mIvTestListen.isSelected()){
            mIvTestListen.setSelected(false);
            if (mSoundPlayer != null){
                mSoundPlayer.stop();
            }
            resetTime();
        }else {
            mIvTestListen.setSelected(true);
            mSoundPlayer = new SoundPlayer();
            // Registering this activity makes onCompletion reset the icon and label when playback
            // ends on its own.
            mSoundPlayer.setOnCompletionListener(this);
            mSoundPlayer.start(FileUtil.getVoiceDir(this) + "/" + mCurrentRecordTime + ".arm");
            Message message = new Message();
            message.what = UPDATETIME;
            // arg1 seeds the handler's tmpVoiceLength; later ticks carry no arg1 and continue from
            // the stored value.
            message.arg1 = mVioceTimeLength;
            mHandler.sendMessageDelayed(message,1000);
        }
    }

    @Override
    public void setTestListenIvNotSelect() {
        mIvTestListen.setSelected(false);
        if (mSoundPlayer != null){
            mSoundPlayer.stop();
        }
        resetTime();
    }

    @Override
    public void setTestListenIvSelect() {
        mIvTestListen.setSelected(true);
    }

    @Override
    public void setVoiceTimeLength(int vioceTimeLength) {
        // Convert.showTimeCount formats the value for display; the same formatter supplies a voice
        // bean's content text.
        String timeLength = Convert.showTimeCount(vioceTimeLength);
        mTvVoiceTimeLength.setText(timeLength);
    }

    private void resetTime(){
        // Removing every pending UPDATETIME ends the self-rescheduling countdown chain in
        // mHandler.
        mHandler.removeMessages(UPDATETIME);
        setVoiceTimeLength(mVioceTimeLength);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CAMERA_CODE){
                ArrayList<String> lst_path = data.getStringArrayListExtra("select_result");
                // The "use_origin" flag is read only to log it and does not change how images are
                // sent.
                boolean isCommitOriginInPhoto = data.getBooleanExtra("use_origin",false);
                Log.i(TAG, "onActivityResult path: "+lst_path);
                Log.i(TAG, "onActivityResult orgin: "+isCommitOriginInPhoto);
                sendImgMsg(lst_path);
            }
        }
    }

    /**
     * send text msg
     */
    private void sendTextMsg(){
        // Does nothing when the field is empty. A time label is added only if at least 5000 ms
        // have passed since the previous message; for example, last 10000 and now 13000 gives
        // 3000, so there is no label. lastChatTime is updated either way.
        if (!TextUtils.isEmpty(getEditTextContent())){
            String content = getEditTextContent();
            // message type 2: text
            MsgBean msgBean = new MsgBean(1,2);
            msgBean.setContent(content);
            if (Convert.getCurrentTime()-lastChatTime>=5*1000){ // 5s
                msgBean.setTime(getCurrentDate());
            }
            lastChatTime = Convert.getCurrentTime();
            updateListView(msgBean);
        }
    }

    private void sendImgMsg(List<String> lst_path){
        // Builds one image bean per picked path in the picker's order, updating lastChatTime for
        // each, then sends them all through the list form of updateListView.
        List<MsgBean> lst_imgMsg = new ArrayList<>();
        for (String path : lst_path){
            // message type 4: image
            MsgBean msgBean = new MsgBean(1,4);
            msgBean.setBmpContentUrl(path);
            if (Convert.getCurrentTime()-lastChatTime>=5*60*1000){ // 5m
                msgBean.setTime(getCurrentDate());
            }
            lastChatTime = Convert.getCurrentTime();
            lst_imgMsg.add(msgBean);
        }
        updateListView(lst_imgMsg);
    }

    private void sendVoiceMsg(){
        // Rebuilds the file path from mCurrentRecordTime. The bean's content is the formatted
        // length, and its duration is whole seconds by integer division, so 3500 ms becomes 3. The
        // label threshold here is 5 × 60 × 1000 = 300000 ms.
        String path = FileUtil.getVoiceDir(this) + "/" + mCurrentRecordTime + ".arm";
        String vioceTimeLength = Convert.showTimeCount(mVioceTimeLength);
        MsgBean msgBean = new MsgBean(1,SEND_MSG_TYPE_VOICE);
        msgBean.setContent(vioceTimeLength);
        if (Convert.getCurrentTime()-lastChatTime>=5*60*1000){ // 5m
            msgBean.setTime(getCurrentDate());
        }
        lastChatTime = Convert.getCurrentTime();
        msgBean.setVoicePathOrUrl(path);
        msgBean.setVoiceDuration(mVioceTimeLength/1000);
        updateListView(msgBean);
    }

    private void initView() {

        //获得屏幕高度,这准确方法，不能用DisplayMetrics获得屏幕真实宽高
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        mScreenHeight = point.y;
        // One third of the screen height is kept as the soft keyboard height.
        mKeyHeight = mScreenHeight / 3;
        // ADJUST_PAN moves the window up over the keyboard instead of resizing it, which is what
        // lets MyOnLayoutChangeListener read the keyboard from mPl's bottom edge.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mStudentUserName = getIntent().getStringExtra("stu_username");
        lastChatTime = getIntent().getLongExtra("before_chat_time",0);
        // Paired with JMessageClient.exitConversation in onDestroy.
        JMessageClient.enterSingleConversation(mStudentUserName, "YOUR_JMESSAGE_APP_KEY");
        mPresenter = new OnlineAQItemPresenter(this);
        mListViewContent = ((ListView) findViewById(R.id.list_content));
        mEtContentSend = ((EditText) findViewById(R.id.et_content));
        mIvSend = ((ImageView) findViewById(R.id.iv_send));
        mIvVoice = ((ImageView) findViewById(R.id.iv_voice));
        mIvImgSelect = ((ImageView) findViewById(R.id.iv_img));
        mRlVoice = ((RelativeLayout) findViewById(R.id.rl_voice));
        mPl = ((PullLayout) findViewById(R.id.root));
        mAudioRecordLayout = ((AudioRecordLayout) findViewById(R.id.record_layout));
        mLlVoicePre = ((LinearLayout) findViewById(R.id.ll_voice_pre));
        mTvCancel = ((TextView) findViewById(R.id.tv_canle));
        mIvTestListen = ((ImageView) findViewById(R.id.test_listen));
        mTvVoiceTimeLength = ((TextView) findViewById(R.id.tv_voice_time_length));
        mTvSendVoice = ((TextView) findViewById(R.id.tv_send_voice));

        // Called only after all findViewById lookups, since initListView writes into
        // mListViewContent.
        mPresenter.initListView(mStudentUserName);
        initSendBtnUI();
    }

    private void initData() {
        // Attaches every listener to views found in initView, so it must run after initView.
        mListViewContent.setOnScrollListener(this);
        mIvVoice.setOnClickListener(this);
        mEtContentSend.addTextChangedListener(new MyTextWatcher());
        mEtContentSend.setOnFocusChangeListener(this);
        mIvSend.setOnClickListener(this);
        mPl.setOnClickListener(this);
        mPl.addOnLayoutChangeListener(new MyOnLayoutChangeListener());
        mAudioRecordLayout.setOnRecordStatusListener(new MyOnRecordStatusListener());
        mIvImgSelect.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mIvTestListen.setOnClickListener(this);
        mTvSendVoice.setOnClickListener(this);
    }

    private void initSingleConversation(){
        // Creates a new single-conversation object for mStudentUserName on each call instead of
        // reusing the old one.
        singleConversation = Conversation.createSingleConversation(mStudentUserName, "YOUR_JMESSAGE_APP_KEY");
    }


    private void sendMsg(cn.jpush.im.android.api.model.Message msg){
        // The progress and completion callbacks only log; no UI reacts to upload progress, success
        // or failure.
        msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
            @Override
            public void onProgressUpdate(double v) {
                Log.i(TAG, "onProgressUpdate img: "+v);
            }
        });

        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                Log.i(TAG, "gotResult img: "+"i:"+i+" "+"s:"+s);
            }
        });

        JMessageClient.sendMessage(msg);
    }

    private void sendMsgs(List<cn.jpush.im.android.api.model.Message> lst_msgs){
        // Each message gets its own logging callbacks and is sent independently, in list order.
        for (cn.jpush.im.android.api.model.Message msg : lst_msgs){
            msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(double v) {
                    Log.i(TAG, "onProgressUpdate img: "+v);
                }
            });

            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    Log.i(TAG, "gotResult img: "+"i:"+i+" "+"s:"+s);
                }
            });

            JMessageClient.sendMessage(msg);
        }
    }

    private cn.jpush.im.android.api.model.Message initMsg(MsgBean msgBean){
        // Builds an outgoing Message from a bean by type code: 2 for text and 3 for voice. Any
        // other code leaves msg null, and a missing voice file is caught and printed, which also
        // leaves msg null.
        initSingleConversation();
        cn.jpush.im.android.api.model.Message msg = null;
        switch (msgBean.getTypeMsg()){
            case 2: // text
                String content = msgBean.getContent();
                initSingleConversation();
                if (!TextUtils.isEmpty(mCurrentChildName)){
                    if (singleConversation == null){
                        singleConversation = Conversation.createSingleConversation(mStudentUserName, "YOUR_JMESSAGE_APP_KEY");

                    }
                    msg = singleConversation.createSendTextMessage(content, mCurrentChildName);
                }else {
                    if (singleConversation == null){
                        singleConversation = Conversation.createSingleConversation(mStudentUserName, "YOUR_JMESSAGE_APP_KEY");
                    }
                    msg = singleConversation.createSendTextMessage(content);

                }
                break;
            case SEND_MSG_TYPE_VOICE:
                String path = msgBean.getVoicePathOrUrl();
                File file = new File(path);
                int duration = msgBean.getVoiceDuration();
                if (!TextUtils.isEmpty(mCurrentChildName)){
                    try {
                        if (singleConversation == null){
                            singleConversation = Conversation.createSingleConversation(mStudentUserName, "YOUR_JMESSAGE_APP_KEY");

                        }
                        msg = singleConversation.createSendVoiceMessage(file, duration, mCurrentChildName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }else {
                    try {
                        if (singleConversation == null){
                            singleConversation = Conversation.createSingleConversation(mStudentUserName, "YOUR_JMESSAGE_APP_KEY");
                        }
                        msg = singleConversation.createSendVoiceMessage(file, duration);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
        return msg;
    }

    private List<cn.jpush.im.android.api.model.Message> initMsgs(List<MsgBean> lst_msgBeen){
        // Only beans with type code 4 (images) produce entries; beans of any other type are
        // skipped.
        initSingleConversation();
        List<cn.jpush.im.android.api.model.Message> lst_msgs = new ArrayList<>();
        for (MsgBean msgBean : lst_msgBeen){
            cn.jpush.im.android.api.model.Message msg = null;
            if (msgBean.getTypeMsg() == 4){ // image
                String paths = msgBean.getBmpContentUrl();
                File file = new File(paths);
                try {
                    if (!TextUtils.isEmpty(mCurrentChildName)){
                        if (singleConversation == null){
                            initSingleConversation();
                        }
                        msg = singleConversation.createSendImageMessage(file, mCurrentChildName);
                    }else {
                        if (singleConversation == null){
                            initSingleConversation();
                        }
                        msg = singleConversation.createSendImageMessage(file);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                lst_msgs.add(msg);
            }
        }

        return lst_msgs;
    }

    private String getCurrentDate(){
        // Formats the current time with TimeUtils.showTimeStr for message time labels.
        return TimeUtils.showTimeStr(System.currentTimeMillis());
    }

    private String getTeacherAcount(int teacherId){
        return "student_"+teacherId;
    }

    /**
     * The message code for countdown ticks; resetTime removes every pending one.
     */
    public static final int UPDATETIME = 1001;
    /**
     * Remaining time in milliseconds, shown during test-listen playback.
     */
    private int tmpVoiceLength = 0;
    /**
     * A no-argument Handler binds to the looper of the thread creating the activity, so ticks run
     * on the UI thread and can update views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATETIME){
                // Only the first tick, posted from changeTestListenUI, carries a non-zero arg1;
                // the rescheduled empty messages leave the stored value alone.
                if (msg.arg1!=0){
                    tmpVoiceLength = msg.arg1;
                }
                tmpVoiceLength -= 1000;
                setVoiceTimeLength(tmpVoiceLength);
                // The chain reschedules itself every second and stops only when resetTime removes
                // UPDATETIME.
                mHandler.sendEmptyMessageDelayed(UPDATETIME,1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_voice:
                // Toggles the voice icon and panel, hides the keyboard, and puts the recorder back
                // in place of any preview.
                changeVoiceBtnShowUI();
                changeVoiceUI();
                hideSoftInput(v);
                showVoiceUIVisible();
                hideVoicePreUI();
                break;
            case R.id.root:
                // A tap on the root PullLayout closes the keyboard and the voice panel and resets
                // the voice controls.
                hideSoftInput(v);
                hideVoiceUI();
                hideVoiceBtnShowUI();
                showVoiceUIVisible();
                hideVoicePreUI();
                break;

            case R.id.iv_img:
                toPhotoPicAc();
                hideVoiceUI();
                break;

            case R.id.iv_send:
                // The send button is enabled only while the field has text, so sendTextMsg
                // normally finds content; the field is then cleared and the list scrolled to the
                // new last item.
                sendTextMsg();
                emptyEtContent();
                mListViewContent.setSelection(mMsgList.size()-1);
                break;

            case R.id.test_listen:
                changeTestListenUI();
                break;

            case R.id.tv_canle:
                // Drops the preview and brings back the recorder, stopping any test-listen
                // playback.
                hideVoicePreUI();
                showVoiceUIVisible();
                setTestListenIvNotSelect();
                break;

            case R.id.tv_send_voice:
                // Sends the previewed clip using the mVioceTimeLength stored by onRecordPlay.
                sendVoiceMsg();
                hideVoicePreUI();
                showVoiceUIVisible();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When a scroll ends, the keyboard, the voice panel and the voice button state are all
        // collapsed.
        if (scrollState == SCROLL_STATE_IDLE){
            hideVoiceUI();
            hideSoftInput(view);
            hideVoiceBtnShowUI();
	    }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on the text field closes the voice panel so the panel and the keyboard are
        // not open together.
        if (hasFocus){
            hideVoiceUI();
            hideVoiceBtnShowUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the conversation entered in initView, and saves lastChatTime under the same key
        // name that initView reads from the intent.
        JMessageClient.exitConversation();
        SharePreferenceUtil.put(this, "before_chat_time",lastChatTime);
        mHandler.removeMessages(UPDATETIME);
        if (mSoundPlayer != null){
            mSoundPlayer.stop();
        }
        mSoundPlayer = null;
        mSoundMeter = null;
    }

    @Override
    public void onItemContentClicked(int pos, int type) {
        if (mMsgList == null){
            return;
        }
        MsgBean msgBean = mMsgList.get(pos);
        String content;
        switch (type){
            case 2: // text
                content = msgBean.getContent();
                showToast("点击了文字");
                Intent intent = new Intent(this,ShowTextActivity.class);
                intent.putExtra("text_content",content);
                startActivity(intent);
                break;

            case 4: // image
                showToast("点击了图片");
                Intent intent1 = new Intent(this, PhotoPreviewActivity.class);
                ArrayList<String> lst_paths = new ArrayList<String>();
                // index of the clicked image among the collected image paths
                int currentItem = 0;
                for (MsgBean msgBean1:mMsgList){
                    // The clicked bean is found by identity, and its index is taken before its own
                    // path is added. For example, in [text, imgA, text, imgB], clicking imgB gives
                    // currentItem 1.
                    if (msgBean1 == msgBean){
                        currentItem = lst_paths.size();
                    }
                    if (!TextUtils.isEmpty(msgBean1.getBmpContentUrl())){
                        lst_paths.add(msgBean1.getBmpContentUrl());
                    }else if (!TextUtils.isEmpty(msgBean1.getBmpContentThumbUrl())){
                        lst_paths.add(msgBean1.getBmpContentThumbUrl());
                    }
                }
                // If no message has an image path, nothing is opened.
                if (lst_paths.size() == 0){
                    return;
                }
                intent1.putStringArrayListExtra("extra_photos", lst_paths);
                intent1.putExtra("extra_current_item", currentItem);
                intent1.putExtra("extra_show_menu", false);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onItemContentClicked(String path, int type) {
        if (type == SEND_MSG_TYPE_VOICE){
            showToast("点击了语音");
            SoundPlayer soundPlayer = new SoundPlayer();
            soundPlayer.setOnCompletionListener(new SoundPlayer.IOnCompletionListener() {
                @Override
                public void onCompletion() {
                    showToast("播放结束");
                }
            });
            soundPlayer.start(path);
        }
    }

    /**
     * Detects the soft keyboard from changes to mPl's bottom edge, which works because of
     * ADJUST_PAN. A smaller bottom (for example 1920 to 1200) means the keyboard opened, a larger
     * one means it closed, and a 0 on either side, as in the first layout pass, is ignored.
     */
    private class MyOnLayoutChangeListener implements View.OnLayoutChangeListener{

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom) > 0){
                Toast.makeText(OnlineItemActivity.this,"监听到软键盘弹起...",Toast.LENGTH_SHORT).show();
                hideVoiceUI();
                hideVoiceBtnShowUI();
                // When the keyboard opens, the voice panel is closed and the list is kept on the
                // last message.
                mListViewContent.setSelection(mMsgList.size()-1);
            }else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom) > 0){
                Toast.makeText(OnlineItemActivity.this,"监听到软件盘关闭...",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Connects AudioRecordLayout's gestures to SoundMeter. Start begins a new recording named by
     * timestamp. Complete sends it at once, cancel deletes the file, and play stops the recording
     * and shows the preview. A failed stop is reported as too short and the file is deleted.
     */
    private class MyOnRecordStatusListener implements AudioRecordLayout.onRecordStatusListener{

        @Override
        public void onRecordStart() {
            mCurrentRecordTime = System.currentTimeMillis();
            // SoundMeter gets only the file name, while the send, playback and delete code expects
            // the file at FileUtil.getVoiceDir + "/" + this name.
            String recordPath = mCurrentRecordTime + ".arm";
            Log.i(TAG, "onRecordStart: ");
            mSoundMeter = new SoundMeter();
            mSoundMeter.start(OnlineItemActivity.this, recordPath);
        }

        @Override
        public void onRecordComplete(final int currentTime) {
            Log.i(TAG, "onRecordComplete: ");
            if (mSoundMeter != null){
                mSoundMeter.stop(new SoundMeter.IStopListener() {
                    @Override
                    public void onStopSucceeded() {
                        showToast("发送语音咯！！！！");
                        // The length is stored before sendVoiceMsg runs, since that method reads
                        // mVioceTimeLength for the content text and duration.
                        mVioceTimeLength = currentTime;
                        sendVoiceMsg();
                    }

                    @Override
                    public void onStopFailed() {
                        showToast("录音时间太短");
                        String path = FileUtil.getVoiceDir(OnlineItemActivity.this) + "/" + mCurrentRecordTime + ".arm";
                        File file = new File(path);
                        if (file.exists()){
                            file.delete();
                        }
                    }
                });

            }
        }

        @Override
        public void onRecordCancle() {
            Log.i(TAG, "onRecordCancle: ");
            if (mSoundMeter != null){
                // Both stop outcomes delete the recorded file, so a cancelled clip never stays on
                // disk.
                mSoundMeter.stop(new SoundMeter.IStopListener() {
                    @Override
                    public void onStopSucceeded() {
                        String path = FileUtil.getVoiceDir(OnlineItemActivity.this) + "/" + mCurrentRecordTime + ".arm";
                        File file = new File(path);
                        if (file.exists()){
                            file.delete();
                        }
                    }

                    @Override
                    public void onStopFailed() {
                        String path = FileUtil.getVoiceDir(OnlineItemActivity.this) + "/" + mCurrentRecordTime + ".arm";
                        File file = new File(path);
                        if (file.exists()){
                            file.delete();
                        }
                    }
                });
            }
        }

        @Override
        public void onRecordPlay(final int curentTime) {
            final int currentTime = curentTime;
            Log.i(TAG, "onRecordPlay: "+currentTime);
            if (mSoundMeter != null){
                mSoundMeter.stop(new SoundMeter.IStopListener() {
                    @Override
                    public void onStopSucceeded() {
                        //显示语音预览ui 更新时间，显示播放按钮
                        mVioceTimeLength = currentTime;
                        hideVoiceUIInvisible();
                        showVoicePreUI();
                    }

                    @Override
                    public void onStopFailed() {
                        showToast("录音时间太短");
                        String path = FileUtil.getVoiceDir(OnlineItemActivity.this) + "/" + mCurrentRecordTime + ".arm";
                        File file = new File(path);
                        if (file.exists()){
                            file.delete();
                        }
                    }
                });
            }else {
                // Reached when play fires without a recording ever having been started.
                showToast("空对象");
            }
        }
    }

    private class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the send button's enabled state in step with each edit and holds the list on
            // the last message while typing.
            changeSendBtnShowUI();
            mListViewContent.setSelection(mMsgList.size()-1);
        }
    }

    @Override
    public void onBackPressed() {

        // The first back press only closes an open voice panel and stops playback; the screen is
        // left only when the panel is already closed.
        if (mPl.getBottomVisible()){
            mPl.setBottomVisible(false);
            setTestListenIvNotSelect();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCompletion() {
        // Called when test-listen playback finishes; it resets the icon, stops the player and
        // restores the full length label.
        setTestListenIvNotSelect();
    }
}
