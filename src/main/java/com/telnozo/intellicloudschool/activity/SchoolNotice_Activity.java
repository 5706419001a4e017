/*
 * The admin's school notices (admin tile 校内通知). Without extras it lists the school's notices
 * (RemoteApi.getNoticeList, paged, pull to refresh, pull up for more) through NoticeAdapter; a row
 * opens TeacherNoticeDetailActivity. The add menu opens this screen again with "add" = true: the
 * send form. It loads the notice types and the teachers who may receive one
 * (RemoteApi.getAddSchoolNoticeParam), lets the admin pick a type and receivers, and sends the
 * notice with RemoteApi.postSchoolNotice; on success the list reloads its first page.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.NoticeAdapter;
import com.telnozo.intellicloudschool.model.SchoolNoticeModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.telnozo.intellicloudschool.widget.RefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SchoolNotice_Activity extends BaseForLoginStateActivity {

    private static final int PAGE_SIZE = 10;
    private boolean mAdd;
    private LoadingDialog mDialog;
    // list mode
    private List<SchoolNoticeModel> mNoticeModel = new ArrayList<>();
    private NoticeAdapter mAdapter;
    private RefreshLayout mRefresh;
    private TextView mTvEmpty;
    private int mCurrentPageIndex = 1;
    private int mPageNum;
    // send mode
    private EditText mTitleEt;
    private EditText mContentEt;
    private TextView mTypeTv;
    private TextView mReceiverTv;
    private ArrayList<String> mTypes = new ArrayList<>();
    private ArrayList<String> mTeacherIds = new ArrayList<>();
    private ArrayList<String> mTeacherNames = new ArrayList<>();
    private int mTypeIndex = -1;
    private ArrayList<Integer> mSelectedIndexes = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdd = getIntent().getBooleanExtra("add", false);
        mDialog = new LoadingDialog(this, "请稍等...");
        mDialog.setCancelable(false);
        if (mAdd) {
            setContentView(R.layout.activity_school_notice_add);
            initSendForm();
        } else {
            setContentView(R.layout.activity_teacher_notice);
            initList();
            loadPage(true);
        }
    }

    private void initList() {
        mRefresh = (RefreshLayout) findViewById(R.id.swipe_layout);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView list = (ListView) findViewById(R.id.country_lvcountry);
        mAdapter = new NoticeAdapter(this, mNoticeModel);
        list.setAdapter(mAdapter);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageIndex = 1;
                loadPage(true);
            }
        });
        mRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (mCurrentPageIndex >= mPageNum) {
                    mRefresh.setLoading(false);
                    Convert.ToastUtil("无更多可加载项", SchoolNotice_Activity.this);
                    return;
                }
                mCurrentPageIndex++;
                loadPage(false);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolNotice_Activity.this, TeacherNoticeDetailActivity.class);
                intent.putExtra("data", mNoticeModel.get(position));
                startActivity(intent);
            }
        });
    }

    private void loadPage(final boolean refresh) {
        mDialog.show();
        RemoteApi.getNoticeList(mCurrentPageIndex, PAGE_SIZE, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
                if (!refresh && mCurrentPageIndex > 1) {
                    mCurrentPageIndex--;
                }
                Toast.makeText(SchoolNotice_Activity.this, "获取通知列表失败，请保证您的网络良好", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                mDialog.hide();
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
                if (code != 200) {
                    Convert.hanldHttpCode(code, SchoolNotice_Activity.this, SchoolNotice_Activity.this);
                    if (!refresh && mCurrentPageIndex > 1) {
                        mCurrentPageIndex--;
                    }
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    mPageNum = object.getInt("page_num");
                    JSONArray rows = object.getJSONArray("rows");
                    if (refresh) {
                        mNoticeModel.clear();
                    }
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        SchoolNoticeModel model = new SchoolNoticeModel();
                        model.setTitle(row.getString("title"));
                        model.setDesc(row.getString("intro"));
                        model.setTime(row.getString("publish_time"));
                        model.setType(row.getString("notice_type"));
                        model.setPublisher(row.getString("publisher"));
                        model.setAttachmentName(row.getString("attachment_name"));
                        model.setAttachmentUrl(row.getString("attachment_url"));
                        mNoticeModel.add(model);
                    }
                    mTvEmpty.setVisibility(mNoticeModel.isEmpty() ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(SchoolNotice_Activity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initSendForm() {
        mTitleEt = (EditText) findViewById(R.id.et_notice_title);
        mContentEt = (EditText) findViewById(R.id.et_notice_content);
        mTypeTv = (TextView) findViewById(R.id.tv_notice_type);
        mReceiverTv = (TextView) findViewById(R.id.tv_notice_receiver);
        findViewById(R.id.rl_notice_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolNotice_Activity.this, SingleSelectActivity.class);
                intent.putStringArrayListExtra("list", mTypes);
                intent.putExtra("title", "请选择通知类型");
                intent.putExtra("selectIndex", mTypeIndex);
                startActivityForResult(intent, 0);
            }
        });
        findViewById(R.id.rl_notice_receiver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolNotice_Activity.this, MultiSelectActivity.class);
                intent.putStringArrayListExtra("list", mTeacherNames);
                intent.putExtra("title", "请选择接收人");
                intent.putIntegerArrayListExtra("selectedList", mSelectedIndexes);
                startActivityForResult(intent, 1);
            }
        });
        mDialog.show();
        RemoteApi.getAddSchoolNoticeParam(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Convert.ToastNetErrorUtil(SchoolNotice_Activity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                mDialog.hide();
                if (code != 200) {
                    Convert.hanldHttpCode(code, SchoolNotice_Activity.this, SchoolNotice_Activity.this);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray types = object.getJSONArray("notice_type_list");
                    for (int i = 0; i < types.length(); i++) {
                        mTypes.add(types.getString(i));
                    }
                    JSONArray teachers = object.getJSONArray("teacher_list");
                    for (int i = 0; i < teachers.length(); i++) {
                        mTeacherIds.add(teachers.getJSONObject(i).getString("id"));
                        mTeacherNames.add(teachers.getJSONObject(i).getString("name"));
                    }
                } catch (Exception e) {
                    Toast.makeText(SchoolNotice_Activity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (mAdd && requestCode == 0) {
            mTypeIndex = data.getIntExtra("value", -1);
            mTypeTv.setText(mTypes.get(mTypeIndex));
        } else if (mAdd && requestCode == 1) {
            mSelectedIndexes = data.getIntegerArrayListExtra("value");
            List<String> names = new ArrayList<>();
            for (int index : mSelectedIndexes) {
                names.add(mTeacherNames.get(index));
            }
            mReceiverTv.setText(names.size() == mTeacherNames.size() ? "全部" : TextUtils.join("，", names));
        } else if (!mAdd) {
            mCurrentPageIndex = 1;
            loadPage(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(mAdd ? R.menu.menu_done : R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_add) {
            startActivityForResult(new Intent(this, SchoolNotice_Activity.class).putExtra("add", true), 2);
            return true;
        }
        if (item.getItemId() == R.id.done) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        String errorMsg = "";
        if (TextUtils.isEmpty(mTitleEt.getText())) {
            errorMsg = "请填写标题";
        } else if (mTypeIndex < 0) {
            errorMsg = "请选择通知类型";
        } else if (mSelectedIndexes.isEmpty()) {
            errorMsg = "请选择接收人";
        } else if (TextUtils.isEmpty(mContentEt.getText())) {
            errorMsg = "请填写通知内容";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> receivers = new ArrayList<>();
        for (int index : mSelectedIndexes) {
            receivers.add(mTeacherIds.get(index));
        }
        mDialog.show();
        RemoteApi.postSchoolNotice(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Convert.ToastNetErrorUtil(SchoolNotice_Activity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                mDialog.hide();
                if (code != 200) {
                    Convert.hanldHttpCode(code, SchoolNotice_Activity.this, SchoolNotice_Activity.this);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if ("success".equals(object.getString("status"))) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(SchoolNotice_Activity.this, object.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(SchoolNotice_Activity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new OkHttpClientManager.Param("title", mTitleEt.getText().toString()),
                new OkHttpClientManager.Param("notice_type", mTypes.get(mTypeIndex)),
                new OkHttpClientManager.Param("intro", mContentEt.getText().toString()),
                new OkHttpClientManager.Param("receiver_id", TextUtils.join(",", receivers)));
    }

    @Override
    protected void onDestroy() {
        mDialog.dismiss();
        super.onDestroy();
    }
}
