/*
 * Shows a single notice passed in by the list screen and lets the user open its attachment for
 * preview when the file type allows it. initView finds the views and reads the notice from the
 * "data" extra. initData then fills in the type badge, title, publisher, time, intro and
 * attachment name. A click listener is added only when an attachment name exists. It works out the
 * file extension and either opens AttachmentPreviewActivity with the attachment URL or shows a
 * toast saying the format cannot be previewed.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.SchoolNoticeModel;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.PreviewAttachmentUtil;
import com.thinkcool.circletextimageview.CircleTextImageView;

public class TeacherNoticeDetailActivity extends BaseForLoginStateActivity {

    private static final String TAG = "TeacherNoticeDetailActivity";
    private CircleTextImageView mCTI_NoticeType;
    private TextView mTv_Title;
    private TextView mTv_Publisher;
    private TextView mTv_PublishTime;
    private TextView mTv_Intro;
    private TextView mTv_Attachment;
    private SchoolNoticeModel mModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail_notice);
        initView();
        initData();
    }

    private void initView() {
        mCTI_NoticeType = (CircleTextImageView) findViewById(R.id.civ_notice_type);
        mTv_Title = (TextView) findViewById(R.id.tv_title);
        mTv_Attachment = (TextView) findViewById(R.id.tv_attachment_name);
        mTv_Publisher = (TextView) findViewById(R.id.tv_publisher);
        mTv_PublishTime = (TextView) findViewById(R.id.tv_publish_time);
        mTv_Intro = (TextView) findViewById(R.id.tv_intro);
        // getExtras() must be non-null, so this activity must be started with the bundle that
        // holds the notice under "data".
        mModel = (SchoolNoticeModel) getIntent().getExtras().get("data");
    }

    private void initData() {
        // Removes every occurrence of that literal text from the type so the round badge shows a
        // shorter label; getType must not return null.
        String type = mModel.getType().replaceAll("通知","");
        mCTI_NoticeType.setText(type);
        mTv_Title.setText(mModel.getTitle());

        String attachmentName = mModel.getAttachmentName();
        // A null or empty attachment name shows a placeholder, and no click listener is added
        // below.
        if (TextUtils.isEmpty(attachmentName)) {
            mTv_Attachment.setText("无");
        } else {
            mTv_Attachment.setText(attachmentName);
        }
        // append keeps any text the layout already puts in this view and adds the publisher after
        // it.
        mTv_Publisher.append(mModel.getPublisher());
        mTv_PublishTime.setText(mModel.getTime());
        Spanned spanned = Html.fromHtml(mModel.getDesc());
        // Joining the Spanned result to a String keeps only its plain text, dropping the HTML
        // styling, and the tabs indent the intro.
        mTv_Intro.append("\t\t\t\t\t\t"+spanned);
        if (!TextUtils.isEmpty(attachmentName)) {
            mTv_Attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String attachmentName = mModel.getAttachmentName();
                    // Takes the text after the last dot as the extension, for example "plan.docx"
                    // gives "docx"; with no dot, lastIndexOf returns -1 and the whole name is
                    // used.
                    String suffix = attachmentName.substring(attachmentName.lastIndexOf(".") + 1, attachmentName.length());
                    if (PreviewAttachmentUtil.isContainString(suffix)) {
                        Intent intent = new Intent(TeacherNoticeDetailActivity.this,AttachmentPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("attachment_url",mModel.getAttachmentUrl());
                        bundle.putString("suffix",suffix);
                        // The "origin" extra tells the preview screen which screen opened it.
                        bundle.putString("origin","teacher_notice");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Convert.ToastUtil("该格式文件无法预览",TeacherNoticeDetailActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
