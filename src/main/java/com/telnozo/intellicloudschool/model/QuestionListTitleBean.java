/*
 * Plain holder for one question's id, end status, title and start time, with only getters and
 * setters; ints start at 0 and strings at null until set.
 */
package com.telnozo.intellicloudschool.model;

public class QuestionListTitleBean {

    /**
     * questId : 问题子ID
     * questIsEnd : 该子ID问题状态
     * questTitle : 该子ID问题标题
     * startTime : 该子ID问题开始时间
     */

    private int questId;
    /**
     * Stored as a plain int; nothing here limits it to particular status values.
     */
    private int questIsEnd;
    private String questTitle;
    private String startTime;

    public int getQuestId() {
        return questId;
    }

    public void setQuestId(int questId) {
        this.questId = questId;
    }

    public int getQuestIsEnd() {
        return questIsEnd;
    }

    public void setQuestIsEnd(int questIsEnd) {
        this.questIsEnd = questIsEnd;
    }

    public String getQuestTitle() {
        return questTitle;
    }

    public void setQuestTitle(String questTitle) {
        this.questTitle = questTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
