/*
 * The admin's meetings (admin tile 会议考勤), paged through QuickAdapter. Each meeting expands into
 * four actions: show its sign-in QR code (the platform's display page, for the room's screen), its
 * sign-in status (AttenSignInStatusActivity, titled with the signed-in count), its retroactive
 * applications (a list to approve or reject) and deleting it. The add menu creates a meeting:
 * pick the attendees, then name it.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.QuickAdapter;
import com.telnozo.intellicloudschool.adapter.RetroactiveListAdapter;
import com.telnozo.intellicloudschool.model.AdminLvSecondModel;
import com.telnozo.intellicloudschool.model.AttendenceListModel;
import com.telnozo.intellicloudschool.model.RetroactiveListModel;
import com.telnozo.intellicloudschool.net.NetString;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AdminAttendenceActivity extends BaseForLoginStateActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final int REQUEST_ATTENDEES = 1;
    /** AdminLvSecondModel item ids, as QuickAdapter names them. */
    private static final int TYPE_QRCODE_CREATE = 1001;
    private static final int TYPE_ATTEN_LIST = 1002;
    private static final int TYPE_RETROACTIVE_LIST = 1003;
    private static final int TYPE_ATTEN_DELETE = 1004;
    private RecyclerView mRv;
    private QuickAdapter mAdapter;
    private final List<MultiItemEntity> mData = new ArrayList<>();
    private View errorView;
    private int mCurrPageIndex = 1;
    private int mPageNum;
    /** The teachers a meeting can invite (ids and names), loaded when the add menu is first used. */
    private final List<String> mTeacherIds = new ArrayList<>();
    private final ArrayList<String> mTeacherNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_atten_list);
        mRv = (RecyclerView) findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuickAdapter(mData);
        mAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRv.getParent(), false));
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRv.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(mCurrPageIndex++);
            }
        });
        mRv.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) instanceof AdminLvSecondModel) {
                    // the meeting is the nearest first-level row above its action
                    int parent = position;
                    while (!(mData.get(parent) instanceof AttendenceListModel.RowsBean)) {
                        parent--;
                    }
                    onAction((AttendenceListModel.RowsBean) mData.get(parent), ((AdminLvSecondModel) mData.get(position)).getItemId());
                }
            }
        });
        loadData(mCurrPageIndex++);
    }

    private void loadData(final int pageIndex) {
        RemoteApi.getAttendenceList(pageIndex, 10, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                failed(pageIndex);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    failed(pageIndex);
                    Convert.hanldHttpCode(code, AdminAttendenceActivity.this, AdminAttendenceActivity.this);
                    return;
                }
                AttendenceListModel model = JSON.parseObject(body, AttendenceListModel.class);
                mPageNum = model.getPage_num();
                for (AttendenceListModel.RowsBean row : model.getRows()) {
                    row.addSubItem(action(TYPE_QRCODE_CREATE, "生成二维码", 0));
                    row.addSubItem(action(TYPE_ATTEN_LIST, "签到情况（" + row.getSign_in_number() + "/" + row.getTeacher_number() + "）", 0));
                    row.addSubItem(action(TYPE_RETROACTIVE_LIST, "补签申请", row.getApply_number()));
                    row.addSubItem(action(TYPE_ATTEN_DELETE, "删除会议", 0));
                }
                mAdapter.addData(model.getRows());
                mAdapter.loadMoreComplete();
            }
        });
    }

    private static AdminLvSecondModel action(int id, String title, int retroCount) {
        AdminLvSecondModel model = new AdminLvSecondModel();
        model.setItemId(id);
        model.setTitle(title);
        model.setRetroCount(retroCount);
        return model;
    }

    private void failed(int pageIndex) {
        mCurrPageIndex = pageIndex;
        if (mData.isEmpty()) {
            mAdapter.setEmptyView(errorView);
        } else {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (mCurrPageIndex > mPageNum) {
            mAdapter.loadMoreEnd();
        } else {
            loadData(mCurrPageIndex++);
        }
    }

    /** Reloads from the first page, after a meeting was added or deleted. */
    private void reload() {
        mData.clear();
        mAdapter.notifyDataSetChanged();
        mCurrPageIndex = 1;
        loadData(mCurrPageIndex++);
    }

    private void onAction(final AttendenceListModel.RowsBean meeting, int itemId) {
        switch (itemId) {
            case TYPE_QRCODE_CREATE:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NetString.showQRCodeUrl(meeting.getId()))));
                break;
            case TYPE_ATTEN_LIST:
                startActivity(new Intent(this, AttenSignInStatusActivity.class).putExtra("conference_id", meeting.getId()));
                break;
            case TYPE_RETROACTIVE_LIST:
                showRetroList(meeting);
                break;
            case TYPE_ATTEN_DELETE:
                Convert.createModalTwoBtnDialog(this, "提示", "是否删除会议“" + meeting.getTitle() + "”？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RemoteApi.postAttenDelete(new Answer() {
                                    @Override
                                    void onSuccess(JSONObject jo) {
                                        reload();
                                    }
                                }, new OkHttpClientManager.Param("conference_id", String.valueOf(meeting.getId())));
                            }
                        }, null);
                break;
        }
    }

    /** The meeting's retroactive applications; tapping a pending one approves or rejects it. */
    private void showRetroList(final AttendenceListModel.RowsBean meeting) {
        RemoteApi.getRetroList(meeting.getId(), 1, 100, new Answer() {
            @Override
            void onAnswer(String body) {
                final RetroactiveListModel model = JSON.parseObject(body, RetroactiveListModel.class);
                final RecyclerView list = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_retro_list, null);
                final RetroactiveListAdapter adapter = new RetroactiveListAdapter(model.getApply_list());
                list.setLayoutManager(new LinearLayoutManager(AdminAttendenceActivity.this));
                list.setAdapter(adapter);
                list.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter a, View view, int position) {
                        final RetroactiveListModel.ApplyListBean apply = adapter.getItem(position);
                        if ("未审核".equals(apply.getStatus())) {
                            check(meeting, apply, adapter);
                        }
                    }
                });
                Convert.createModalTwoBtnDialog(list, AdminAttendenceActivity.this, "补签申请",
                        model.getApply_list().isEmpty() ? "暂无补签申请" : null, "关闭", null, null, null);
            }
        });
    }

    private void check(final AttendenceListModel.RowsBean meeting, final RetroactiveListModel.ApplyListBean apply,
                       final RetroactiveListAdapter adapter) {
        DialogInterface.OnClickListener decide = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                final boolean pass = which == DialogInterface.BUTTON_POSITIVE;
                RemoteApi.postCheckRetro(new Answer() {
                    @Override
                    void onSuccess(JSONObject jo) {
                        apply.setStatus(pass ? "审核通过" : "审核未通过");
                        adapter.notifyDataSetChanged();
                        meeting.setApply_number(meeting.getApply_number() - 1);
                        meeting.getSubItem(2).setRetroCount(meeting.getApply_number());
                        mAdapter.notifyDataSetChanged();
                    }
                }, new OkHttpClientManager.Param("apply_id", String.valueOf(apply.getApply_id())),
                        new OkHttpClientManager.Param("pass", pass ? "1" : "0"));
            }
        };
        Convert.createModalTwoBtnDialog(this, apply.getTeacher_name() + "的补签申请", apply.getReason(), "通过", "驳回", decide, decide);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.nav_add) {
            return super.onOptionsItemSelected(item);
        }
        RemoteApi.getAttendenceObjList(new Answer() {
            @Override
            void onAnswer(String body) throws JSONException {
                JSONArray teachers = new JSONObject(body).getJSONArray("teacher_list");
                mTeacherIds.clear();
                mTeacherNames.clear();
                for (int i = 0; i < teachers.length(); i++) {
                    mTeacherIds.add(teachers.getJSONObject(i).getString("id"));
                    mTeacherNames.add(teachers.getJSONObject(i).getString("name"));
                }
                Intent intent = new Intent(AdminAttendenceActivity.this, MultiSelectActivity.class);
                intent.putExtra("title", "请选择参会人员");
                intent.putStringArrayListExtra("list", mTeacherNames);
                intent.putIntegerArrayListExtra("selectedList", new ArrayList<Integer>());
                startActivityForResult(intent, REQUEST_ATTENDEES);
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ATTENDEES || resultCode != RESULT_OK) {
            return;
        }
        final StringBuilder ids = new StringBuilder();
        for (int index : data.getExtras().getIntegerArrayList("value")) {
            ids.append(ids.length() == 0 ? "" : ",").append(mTeacherIds.get(index));
        }
        final EditText title = (EditText) getLayoutInflater().inflate(R.layout.dialog_conference_title, null);
        Convert.createModalTwoBtnDialog(title, this, "新建会议", null, "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RemoteApi.postAttendenceCreate(new Answer() {
                    @Override
                    void onSuccess(JSONObject jo) {
                        Convert.CustomToast("会议已创建", AdminAttendenceActivity.this);
                        reload();
                    }
                }, new OkHttpClientManager.Param("title", title.getText().toString()),
                        new OkHttpClientManager.Param("teacher_ids", ids.toString()));
            }
        }, null);
    }

    /**
     * The answers of this screen's requests: a network error or another code than 200 is reported,
     * a 200 goes to onAnswer, which for the posts hands a "success" on to onSuccess and shows
     * anything else's "error".
     */
    private abstract class Answer extends OkHttpClientManager.ResultCallback {
        @Override
        public void onError(Request request, Exception e) {
            Convert.ToastNetErrorUtil(AdminAttendenceActivity.this);
        }

        @Override
        public void onResponse(int code, String body) {
            if (code != 200) {
                Convert.hanldHttpCode(code, AdminAttendenceActivity.this, AdminAttendenceActivity.this);
                return;
            }
            try {
                onAnswer(body);
            } catch (JSONException e) {
                Convert.CustomToast("数据解析失败", AdminAttendenceActivity.this);
            }
        }

        void onAnswer(String body) throws JSONException {
            JSONObject jo = new JSONObject(body);
            if ("success".equals(jo.getString("status"))) {
                onSuccess(jo);
            } else {
                Convert.CustomToast(jo.getString("error"), AdminAttendenceActivity.this);
            }
        }

        void onSuccess(JSONObject jo) {
        }
    }
}
