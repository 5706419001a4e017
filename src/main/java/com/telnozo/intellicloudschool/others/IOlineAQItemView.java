/*
 * Declares the screen operations that OnlineAQItemPresenter drives for a one-to-one chat. The
 * presenter reads the typed text with getEditTextContent, pushes a just-sent row with
 * updateListView, and fills the list from conversation history with initListView. The remaining
 * methods switch between the send, voice and photo-picking UI and are left to the implementing
 * screen.
 */
package com.telnozo.intellicloudschool.others;

import android.view.View;

import com.telnozo.intellicloudschool.model.MsgBean;

import java.util.List;

/**
 * The presenter receives one instance of this interface in its constructor and makes every screen
 * change through it.
 */
public interface IOlineAQItemView {
    /**
     * 为了方便显示信息用的
     */
    void showToast(String message);

    /**
     * 设置语音的长度
     */
    void setVoiceTimeLength(int voiceTimeLength);

    /**
     * 返回编辑框里面的内容
     */
    String getEditTextContent();

    /**
     * 清空编辑框的内容
     */
    void emptyEtContent();

    /**
     * 隐藏软键盘
     */
    void hideSoftInput(View view);

    /**
     * 切换至语音按钮显示
     */
    void changeVoiceBtnShowUI();

    /**
     * 切换至发送按钮显示
     */
    void changeSendBtnShowUI();

    /**
     * 初始化发送按钮的样式
     */
    void initSendBtnUI();

    /**
     * 隐藏语音按钮用的UI
     */
    void hideVoiceBtnShowUI();

    /**
     * 去图片选择的界面
     */
    void toPhotoPicAc();

    /**
     * 显示出语音的界面
     */
    void showVoicePreUI();

    /**
     * 隐藏语音的界面
     */
    void hideVoicePreUI();

    /**
     * 显示出语音的各个变化的UI
     */
    void showVoiceUIVisible();

    /**
     * 隐藏语音的各个变化的UI
     */
    void hideVoiceUI();

    /**
     * 隐藏语音的各个变化的UI,只将其设置为看不见，不占空间
     */
    void hideVoiceUIInvisible();

    /**
     * 更改语音的UI
     */
    void changeVoiceUI();

    /**
     * 更改语音试听的UI
     */
    void changeTestListenUI();

    /**
     * 还原语音试听的UI
     */
    void setTestListenIvNotSelect();

    /**
     * 设置语音试听的UI
     */
    void setTestListenIvSelect();

    /**
     * 初始化ListView
     */
    void initListView(List<MsgBean> datas);

    /**
     * 更新ListView
     */
    void updateListView(MsgBean msgBean);

    /**
     * 更新ListView
     */
    void updateListView(List<MsgBean> msgBeanList);

}
