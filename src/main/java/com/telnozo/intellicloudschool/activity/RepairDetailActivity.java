/*
 * Shows one repair request from a map passed in the extras and lets the user move it to its next
 * status. An admin can receive it through RepairReceiveActivity (request code 0), and a non-admin
 * can complete it through RepairCompleteActivity (request code 1). When either returns RESULT_OK,
 * onActivityResult writes the new status and remark into the same map, redraws with initView and
 * rebuilds the menu. isChanged then makes both the home button and back report RESULT_OK, which
 * the admin list uses to reload. initView must run before the menu is built, because the menu
 * reads status.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 报修详情界面
 */
public class RepairDetailActivity extends BaseForLoginStateActivity {

    /**
     * Set once a child screen returns RESULT_OK; decides whether leaving this screen reports
     * RESULT_OK.
     */
    private Boolean isChanged = false;
    /**
     * Once true the menu is built empty, so no further action is offered after a receive or a
     * complete.
     */
    private boolean isCallBack = false;
    private CircleTextImageView statusIv;
    private TextView titleTv;
    private TextView applierTv;
    private TextView phoneTv;
    private TextView applyTimeTv;
    private TextView receiverTv;
    private TextView receiveStatusTv;
    private TextView receiveRemarkTv;
    private TextView teacherRemarkTv;
    private ImageView repairAttachIv;

    private HashMap<String, Object> data;
    private Boolean isAdmin;
    /**
     * Copied from data in initView and read by onCreateOptionsMenu.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repair_detail);

        Bundle bundle = getIntent().getExtras();

        isAdmin = bundle.getBoolean("isAdmin");
        // When opened from RepairAdminActivity, every value in this map is a String, with JSON
        // nulls turned into the text "null".
        data = (HashMap<String, Object>) bundle.getSerializable("data");

        statusIv = (CircleTextImageView) findViewById(R.id.iv_repair_status);
        titleTv = (TextView) findViewById(R.id.tv_repair_title);
        applierTv = (TextView) findViewById(R.id.tv_teacher_name);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        applyTimeTv = (TextView) findViewById(R.id.tv_apply_time);
        receiverTv = (TextView) findViewById(R.id.tv_receiver);
        receiveStatusTv = (TextView) findViewById(R.id.tv_received_status);
        receiveRemarkTv = (TextView) findViewById(R.id.tv_receive_remark);
        teacherRemarkTv = (TextView) findViewById(R.id.tv_teacher_remark);
        repairAttachIv = (ImageView) findViewById(R.id.img_repair);

        // Fills the views and sets status, which onCreateOptionsMenu needs later.
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isCallBack)
            return true;

        // Admins get the receive menu only when verify_abled is "1", and non-admins get done only
        // when status is exactly 已确认; every other case shows no items.
        if (isAdmin && data.get("verify_abled").toString().equals("1")) {
            getMenuInflater().inflate(R.menu.menu_repair_admin, menu);
        } else if (!isAdmin && status.equals("已确认")){
            getMenuInflater().inflate(R.menu.menu_done, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            // The empty intent only carries RESULT_OK; the caller reloads instead of reading data
            // from it.
            if (isChanged) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);

                finish();

                return true;
            }

            finish();
            return true;
        }

        Intent intent;
        Bundle bundle;

        if (item.getItemId() == R.id.receive) {
            intent = new Intent(this, RepairReceiveActivity.class);
            bundle = new Bundle();
            // The id text is parsed to an int here, so a non-numeric id throws
            // NumberFormatException.
            bundle.putInt("id", Integer.parseInt(data.get("id").toString()));
            intent.putExtras(bundle);

            startActivityForResult(intent, 0);
        } else if (item.getItemId() == R.id.done) {
            intent = new Intent(this, RepairCompleteActivity.class);

            bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(data.get("id").toString()));
            intent.putExtras(bundle);

            startActivityForResult(intent, 1);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result leaves the map and the menu unchanged.
        if (resultCode == RESULT_OK) {
            isCallBack = true;

            if (requestCode == 0) {
                // Copies into the map what the receive screen just sent, so the view updates
                // without fetching the request again.
                this.data.put("status", "已确认");
                this.data.put("admin_remark", data.getStringExtra("remark"));
                // The receiver is the name stored in UserPrefsFile; String.valueOf turns a missing
                // name into the text "null".
                this.data.put("receiver_name", String.valueOf(getSharedPreferences("UserPrefsFile", MODE_PRIVATE).getString("name", null)));
            } else if (requestCode == 1) {
                this.data.put("status", "已完成");
                this.data.put("teacher_remark", data.getStringExtra("remark"));
            }

            this.isChanged = true;

            this.initView();
            // Rebuilds the menu, which now comes back empty because isCallBack is set.
            this.invalidateOptionsMenu();
        }
    }

    void initView() {

        status = this.data.get("status").toString();

        statusIv.setText(status);

        titleTv.setText(data.get("title").toString());
        applierTv.setText("报修人：" + data.get("teacher_name").toString());
        phoneTv.setText("联系电话：" + data.get("teacher_phone").toString());
        applyTimeTv.setText("报修时间：" + data.get("long_apply_time").toString());
        receiverTv.setText("受理对象：" + data.get("receiver_name").toString());
        // Any status other than 未确认 is shown as received.
        receiveStatusTv.setText("受理状态：" + (status.equals("未确认") ? "未受理" : "已受理"));
        // Strips the text "null" that a JSON null became when turned into a string, so an absent
        // remark shows blank.
        receiveRemarkTv.setText("受理备注：" + data.get("admin_remark").toString().replace("null", ""));
        teacherRemarkTv.setText(data.get("teacher_remark").toString().replace("null", ""));

        // Each initView call, including the one after a child result, downloads the attachment
        // again.
        if (!TextUtils.isEmpty(data.get("file_url").toString())) {
            RemoteApi.getRemoteImage(data.get("file_url").toString(), new OkHttpClientManager.BytesResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(RepairDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(int httpCode, byte[] bytes) {
                    String error = "";

                    if (httpCode == 200) {
                        try {
                            // decodeByteArray returns null for bytes it cannot decode, which
                            // leaves the image view empty.
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                            repairAttachIv.setImageBitmap(bitmap);
                            // Tapping the thumbnail opens a dialog with the same bitmap at a
                            // larger size; tapping the dialog's content closes it.
                            repairAttachIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LayoutInflater factory = LayoutInflater.from(RepairDetailActivity.this);
                                    final View textEntryView = factory.inflate(R.layout.dialog_photo_entry, null);
                                    final AlertDialog dialog = new AlertDialog.Builder(RepairDetailActivity.this).create();

                                    ImageView image = (ImageView) textEntryView.findViewById(R.id.large_image);
                                    image.setImageBitmap(bitmap);

                                    dialog.setView(textEntryView);
                                    dialog.show();

                                    textEntryView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            error = "程序发生错误：" + e.getMessage();
                        }
                    } else {
                        error = "http code：" + httpCode;

                        Convert.hanldHttpCode(httpCode, RepairDetailActivity.this, RepairDetailActivity.this);
                    }

                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout.
            repairAttachIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the home-button path, so both ways out report a change to the caller.
        if (isChanged)
            setResult(RESULT_OK);

        super.onBackPressed();
    }
}
