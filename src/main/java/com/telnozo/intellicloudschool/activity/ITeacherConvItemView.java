/*
 * Declares what a teacher conversation item screen must support: receiving list and title data
 * with a total count, opening a chat by id, and showing toasts, loading and empty states.
 */
package com.telnozo.intellicloudschool.activity;

import com.telnozo.intellicloudschool.model.QuestionListTitleBean;
import com.telnozo.intellicloudschool.model.TeachConvItmesModel;

import java.util.List;

public interface ITeacherConvItemView {

    void updateList(List<TeachConvItmesModel> mList, int totalRecordCount, List<QuestionListTitleBean> mqTitle);

    void toChatAc(String id);

    void showToast(String toastTxt);

    void showLoaing();

    void hideLoading();

    void showEmptyView(String emptyTxt);

    void hideEmptyView();
}
