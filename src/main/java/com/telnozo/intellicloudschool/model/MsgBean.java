/*
 * Describes one chat message: its direction, its kind and the matching payload. The payload is
 * text content, a voice path with a duration, or image and thumbnail URLs. Each message also has a
 * time String and a flag for whether it was sent. typeFrom and typeMsg are plain ints with no
 * checks on their values.
 */
package com.telnozo.intellicloudschool.model;

public class MsgBean {
    /**
     * Values 0 and 1 are meant for typeFrom, and 2 to 4 for typeMsg, so the two ranges do not
     * overlap.
     */
    public static final int TYPE_RECEIVED = 0;// 接收的消息
    public static final int TYPE_SEND = 1;// 发送的消息
    public static final int TYPE_TEXT = 2;// 文本
    public static final int TYPE_VOICE = 3;// 语音
    public static final int TYPE_IMGE = 4;// 图片

    private String content;// 发送或者接受文本内容
    private String time;// 时间
    private int typeFrom;// 消息发送or接收标记
    private int typeMsg;// 消息类型：文本，语音，图片
    private int voiceDuration;//语音的长度
    private String voicePathOrUrl;//语音的路径
    public String getBmpContentThumbUrl() {
        return bmpContentThumbUrl;
    }

    public void setBmpContentThumbUrl(String bmpContentThumbUrl) {
        this.bmpContentThumbUrl = bmpContentThumbUrl;
    }

    private String bmpContentThumbUrl;//缩略图的地址
    private boolean haveSend;//已经发送成功
    private String bmpContentUrl;//图片的地址

    public String getBmpContentUrl() {
        return bmpContentUrl;
    }

    public void setBmpContentUrl(String bmpContentUrl) {
        this.bmpContentUrl = bmpContentUrl;
    }

    public boolean isHaveSend() {
        return haveSend;
    }

    public void setHaveSend(boolean haveSend) {
        this.haveSend = haveSend;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getVoicePathOrUrl() {
        return voicePathOrUrl;
    }

    public void setVoicePathOrUrl(String voicePathOrUrl) {
        this.voicePathOrUrl = voicePathOrUrl;
    }

    /**
     * Sets only the two type codes; content, time and payload fields stay null or 0 and haveSend
     * stays false until the setters run. Neither argument is checked against the constants above.
     */
    public MsgBean(int typeFrom, int typeMsg) {
        super();
        this.typeFrom = typeFrom;
        this.typeMsg = typeMsg;
    }

    public MsgBean() {
        super();
    }


    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    public int getTypeMsg() {
        return typeMsg;
    }

    public void setTypeMsg(int typeMsg) {
        this.typeMsg = typeMsg;
    }

    public String getContent() {
        return content;
    }


}
