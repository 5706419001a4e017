/*
 * Lists the locally stored messages of one category for the signed-in teacher, marks that category
 * as read, and on tap fetches the tapped message's details from the server and opens the matching
 * detail screen. onCreate reads the category from the "type" extra and then runs iniView, which
 * loads the rows through DBAdapter into mList and builds a MsgAdapter. The adapter calls back into
 * onClickForMore, onLongClick and onCheckChange through MsgAdapter.IForMore. mList, mSelectId and
 * isMulChoice are shared between normal mode and multi-select delete mode. The adapter is rebuilt
 * on every mode change, because the mode is passed to its constructor. Every network branch shows
 * ldialog first and must hide it in each callback path; failures show a hint dialog built by
 * Convert.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.MsgAdapter;
import com.telnozo.intellicloudschool.db.DBAdapter;
import com.telnozo.intellicloudschool.db.RemindStore;
import com.telnozo.intellicloudschool.entity.ScheduleTake;
import com.telnozo.intellicloudschool.model.MsgModel;
import com.telnozo.intellicloudschool.model.SchoolNoticeModel;
import com.telnozo.intellicloudschool.model.TaskManagerDirModel;
import com.telnozo.intellicloudschool.model.TeacherTaskModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.others.Singleton;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own MsgAdapter.IForMore listener for row taps, long presses and checkbox changes,
 * and as the click listener for the cancel and delete icons of the selection bar.
 */
public class MessageDetailActivity extends BaseForLoginStateActivity implements MsgAdapter.IForMore, View.OnClickListener {
    /**
     * Rows in the order the cursor returned them; a list position from the adapter is used
     * directly as an index here, so this list and the adapter's list must stay the same object.
     */
    private List<MsgModel> mList = new ArrayList<>();
    /**
     * MsgModel objects ticked in multi-select mode; removal and the delete scan both compare with
     * equals against entries of mList.
     */
    private List<MsgModel> mSelectId = new ArrayList<>();
    private ListView mListMsg;
    private MsgAdapter mAdapter;
    /**
     * Read only when a MsgAdapter is constructed, so flipping it has no visible effect until a new
     * adapter is set on the list.
     */
    private boolean isMulChoice = false;
    private List<Map<String, Object>> mDataList;
    private RelativeLayout mLayout;
    private TextView mTxtcount;
    private ImageView mCancle, mDelete;
    /**
     * Category code from the launching intent; values 1 to 6 pick both the title and the detail
     * request branch, and any other value leaves the default title and makes taps only show the
     * loading dialog.
     */
    private int mType = -1;
    private static final String TAG = "MessageDetailActivity";
    private Gson mGson;
    private LoadingDialog ldialog;
    private AlertDialog hintDialog;
    /**
     * Opened and closed around each use: once in iniView and once per deleted row.
     */
    private DBAdapter mDbAdapter;
    /**
     * Reassigned on every tap, because changeSp rebuilds the file name from the current teacher
     * id.
     */
    private SharedPreferences mRemindPrefs;

    //取本地存的SP文件中的教师id
    private String getTeacherId() {
        // The teacher id is stored as a string under "teacher_id"; when it is missing, "-1" is
        // returned and passed on to the database queries as the owner filter.
        SharedPreferences mPrefs = getSharedPreferences("UserPrefsFile",
                Context.MODE_PRIVATE);
        String id = mPrefs.getString("teacher_id", "-1");
        return id;
    }

    /**
     * Message codes for the handler, used to show the "nothing selected" popup and then remove it
     * after a delay.
     */
    private static final int POPUP_SHOW = 0;
    private static final int POPUP_HIDE = 1;
    private PopupWindow popupWindow;
    /**
     * Created during field initialisation on the thread that builds the activity, so its messages
     * run on that thread's looper and may touch the popup window.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // POPUP_HIDE falls through into default, which only breaks, so each code performs a
            // single action.
            switch (msg.what) {
                case POPUP_SHOW:
                    showPop(popupWindow);
                    break;
                case POPUP_HIDE:
                    hidePop(popupWindow);
                default:
                    break;
            }
            // Returning false reports the message as not consumed, so Handler.handleMessage also
            // runs; the base Handler's version does nothing.
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Creates the DBAdapter before iniView, which opens it; the layout must be set before
        // iniView looks up its views.
        super.onCreate(savedInstanceState);
        mDbAdapter = new DBAdapter(this);
        setContentView(R.layout.activity_message_detail);
        // The launching intent must carry extras, or getExtras() returns null; if the extras lack
        // "type", getInt yields 0 and no title case matches.
        mType = getIntent().getExtras().getInt("type");
        //设置标题
        initTitle(mType);
        // Runs once per creation and fills mList; nothing here reloads it later, so the list shows
        // the cache as it was at creation, after the server's reminds have joined it.
        RemindStore.sync(this, new int[]{mType}, new Runnable() {
            @Override
            public void run() {
                iniView();
            }
        });

    }

    private void iniView() {
        // Created here with its text and reused by every detail request; onClickForMore only
        // rebuilds it when onDestroy has cleared it.
        ldialog = new LoadingDialog(this, "请等待...");
        mDataList = new ArrayList<>();
        mListMsg = (ListView) findViewById(R.id.lv_msg_detail);
        // Gives the list a view to show when the cursor returns no rows.
        Convert.setEmptyView(mListMsg, this);
        mLayout = (RelativeLayout) findViewById(R.id.relative);
        mTxtcount = (TextView) findViewById(R.id.txtcount);
        mCancle = (ImageView) findViewById(R.id.cancle);
        mDelete = (ImageView) findViewById(R.id.delete);
        mCancle.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mGson = Singleton.INSTANCE.getGson();
        // The database stays open for the query, the read-flag update and the adapter setup, and
        // is closed at the end of this method.
        mDbAdapter.open();
        //获取缓存在本地的该类型消息数据
        Cursor c = mDbAdapter.getMsgByType(mType + "", getTeacherId());
        while (c.moveToNext()) {
            // Fixed column positions: 0 is the local auto id, 2 the title, 3 the content, 4 the
            // sender role, 5 the time, 7 the server id and 8 the read flag, all read as strings; a
            // non-numeric id column throws NumberFormatException.
            int autoId = Integer.valueOf(c.getString(0));
            String title = c.getString(2);
            String time = c.getString(5);
            String content = c.getString(3);
            int id = Integer.valueOf(c.getString(7));
            String role = c.getString(4);
            // Boolean.valueOf gives true only for the text "true", ignoring case; anything else,
            // including null, becomes false.
            boolean isRead = Boolean.valueOf(c.getString(8));
            MsgModel m = new MsgModel();
            m.setAutoId(autoId);
            m.setTime(time);
            m.setTitle(title);
            m.setContent(content);
            m.setId(id);
            m.setRole(role);
            m.setRead(isRead);
            mList.add(m);
        }
        c.close();
        //修改所有同类消息数据库改为已读
        mDbAdapter.updateMsgByType(mType + "", "true", getTeacherId());

        // The update above runs after the rows were copied, so each MsgModel keeps the read state
        // it had before this screen opened, while the database now holds "true" for the whole
        // category.
        mAdapter = new MsgAdapter(this, mList, mType, mTxtcount, isMulChoice);
        mAdapter.setIForMoreListener(this);
        mListMsg.setAdapter(mAdapter);
        // Scrolls to the last row; with an empty list, getCount() - 1 is -1.
        mListMsg.setSelection(mListMsg.getCount() - 1);
        // Closing here ends the database session opened at the start of iniView; deletions reopen
        // it themselves.
        mDbAdapter.close();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps the category code to a fixed screen title; codes outside 1 to 6 keep whatever title the
     * activity already had.
     */
    private void initTitle(int position) {
        switch (position) {
            case 1:
                //校内通知
                setTitle("校内通知");
                break;

            case 2:
                //任务
                setTitle("任务");
                break;

            case 3:
                //请假
                setTitle("请假");
                break;

            case 4:
                //报修
                setTitle("报修");
                break;

            case 5:
                //教师调课
                setTitle("调课");
                break;

            case 6:
                //代课
                setTitle("代课");
                break;
            default:

                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button ends the screen the same way as back: it dismisses the loading
        // dialog and returns RESULT_OK with the viewed category under "type", so the caller learns
        // which category was opened.
        if (item.getItemId() == android.R.id.home) {
            ldialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            Intent it = new Intent();
            it.putExtras(bundle);
            // The result must be set before finish() so that it is delivered with the finish.
            setResult(Activity.RESULT_OK, it);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called again after each invalidateOptionsMenu when entering or leaving multi-select; it
        // only logs, and the menu itself stays empty because onCreateOptionsMenu inflates nothing.
        Log.i(TAG, "onPrepareOptionsMenu: " );
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onBackPressed() {
        // Dismisses the loading window before the activity goes away, then sets the same "type"
        // result as the home button.
        ldialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        Intent it = new Intent();
        it.putExtras(bundle);
        // The result is set before super.onBackPressed(), which finishes the activity and delivers
        // it.
        setResult(Activity.RESULT_OK, it);
        super.onBackPressed();
    }

    @Override
    public void onClickForMore(int position, CheckBox cb) {

        // ldialog is null only after onDestroy has run, so it is recreated here before any branch
        // calls show() or hide().
        if (ldialog == null) {
            ldialog = new LoadingDialog(this, "请等待...");
        }

        // In multi-select mode a tap flips the row's checkbox and sends no request; the selection
        // list itself is updated through onCheckChange.
        if (isMulChoice) {
            //若为多选模式，切换checkbox的选中状态
            if (cb.isChecked()) {
                // Flips the current checked state: a checked box becomes unchecked and an
                // unchecked one checked.
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }

        } else {
            //取得该条消息的任务和类型，查询port接口
            MsgModel msgModel = mList.get(position);
            // The server id from column 7 of the cache, not the local auto id; every detail
            // request is keyed by it.
            int id = msgModel.getId();
            // The sender role string decides which endpoint is called; a null role throws a
            // NullPointerException at the first equals below, except in category 6, which compares
            // with the literal first.
            String role = msgModel.getRole();
            //一旦点击则在Sp文件里面删除该消息条目
            changeSp(id);
            // changeSp above has already dropped the reminder entry before the request is made, so
            // the entry is gone even when the request later fails; from here on, each callback
            // path is expected to hide this dialog.
            ldialog.show();
            //判断mType
            switch (mType) {
                //校内通知
                case 1:
                    // The administrator role ("管理员") selects the admin endpoint, the teacher role
                    // ("教师") the personal one; any other role hides the loading dialog and shows a
                    // short toast.
                    if (role.equals("管理员")) {
                        // Both callbacks of this request are empty, so nothing in this branch
                        // hides the loading dialog or opens a screen.
                        RemoteApi.getNoticeById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                            }
                        });

                    } else if (role.equals("教师")) {
                        // The teacher notice endpoint takes the callback first and the id last,
                        // unlike the other RemoteApi calls here.
                        RemoteApi.getPersonNoticeById(new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                Log.i(TAG, "onResponse: notice " + responseBody);
                                // Only HTTP 200 is parsed; any other code shows the hint dialog
                                // without reading the body.
                                if (code == 200) {
                                    try {
                                        JSONObject json = new JSONObject(responseBody);
                                        JSONArray array = json.getJSONArray("rows");
                                        // Only the first element of "rows" is used; an empty array
                                        // throws JSONException, which ends in the hint dialog.
                                        JSONObject jsonData = array.getJSONObject(0);
                                        SchoolNoticeModel schoolNorticeModel = new SchoolNoticeModel();
                                        String nType = jsonData.getString("notice_type");
                                        // Drops the last two characters, so a four-character value
                                        // keeps its first two; a value shorter than two characters
                                        // throws StringIndexOutOfBoundsException, which the
                                        // JSONException handler does not catch.
                                        nType = nType.substring(0, nType.length() - 2);/*去掉末尾两个字符*/
                                        String title = jsonData.getString("title");
                                        String publisher = jsonData.getString("publisher");
                                        String date = jsonData.getString("publish_time");
                                        String intro = jsonData.getString("intro");
                                        schoolNorticeModel.setType(nType);
                                        schoolNorticeModel.setTitle(title);
                                        schoolNorticeModel.setPublisher(publisher);
                                        schoolNorticeModel.setTime(date);
                                        schoolNorticeModel.setDesc(intro);
                                        schoolNorticeModel.setAttachmentName(jsonData.getString("attachment_name"));
                                        schoolNorticeModel.setAttachmentUrl(jsonData.getString("attachment_url"));

                                        // The parsed notice is passed as a Parcelable under
                                        // "data", and the loading dialog is hidden only after the
                                        // detail screen has been started.
                                        Intent intent = new Intent(MessageDetailActivity.this, TeacherNoticeDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("data", schoolNorticeModel);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        ldialog.hide();


                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                    }

                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }
                            }
                        }, id);

                    } else {
                        // Reached when the role is neither administrator nor teacher, so no
                        // request is made.
                        ldialog.hide();
                        Toast.makeText(this, "notice is error", Toast.LENGTH_SHORT).show();
                    }

                    break;

                //任务
                case 2:
                    if (role.equals("管理员")) {
                        // Admin task details come back in "data_list"; the first entry is copied
                        // field by field into a TaskManagerDirModel.DataListBean.
                        RemoteApi.getTaskByAdminById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Log.i(TAG, "onError: andmin task");
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                Log.i(TAG, "onResponse: code is " + code);
                                Log.i(TAG, "onResponse: body is " + responseBody);
                                // A missing key or a value of the wrong type makes org.json throw
                                // JSONException, which hides the loading dialog and shows the
                                // hint.
                                if (code == 200) {
                                    try {
                                        JSONObject json = new JSONObject(responseBody);
                                        JSONArray arrayTask = json.getJSONArray("data_list");
                                        JSONObject jsonData = arrayTask.getJSONObject(0);
                                        TaskManagerDirModel.DataListBean taskModel = new TaskManagerDirModel.DataListBean();
                                        // This id is read from the response and shadows the
                                        // message id of the enclosing method inside this callback.
                                        int id = jsonData.getInt("id");
                                        String title = jsonData.getString("title");
                                        String publisher = jsonData.getString("publisher");
                                        String pubDate = jsonData.getString("publish_date");
                                        String intro = jsonData.getString("intro");
                                        String deadline = jsonData.getString("deadline");
                                        // org.json's getInt also accepts numeric strings, so flags
                                        // sent as "1" or 1 both parse; a non-numeric value throws
                                        // JSONException.
                                        int isForwardable = jsonData.getInt("is_forwardable");
                                        int isAttachment = jsonData.getInt("have_attachment");
                                        //任务是否要求提交成绩
                                        int isForScore = jsonData.getInt("perform_assess");
                                        //是否短信通知
                                        int isForMessage = jsonData.getInt("sms_notice");
                                        // Group and receiver names are taken as single strings and
                                        // copied into the bean without further parsing.
                                        String groups = jsonData.getString("groups_name");
                                        String teachers = jsonData.getString("receivers_name");
                                        taskModel.setId(id);
                                        taskModel.setTitle(title);
                                        taskModel.setPublisher(publisher);
                                        taskModel.setIntro(intro);
                                        taskModel.setPublish_date(pubDate);
                                        taskModel.setDeadline(deadline);
                                        taskModel.setIs_forwardable(isForwardable);
                                        taskModel.setHave_attachment(isAttachment);
                                        taskModel.setPerform_assess(isForScore);
                                        taskModel.setSms_notice(isForMessage);
                                        taskModel.setGroups_name(groups);
                                        taskModel.setReceivers_name(teachers);
                                        Intent intent = new Intent(MessageDetailActivity.this, TaskManagerDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("data", taskModel);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        ldialog.hide();


                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                    }

                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }


                            }
                        });
                    } else if (role.equals("教师")) {
                        // Teacher task details also arrive in "data_list", but the bean gains
                        // reply_status and leaves out the SMS flag the admin branch reads.
                        RemoteApi.getTeacherTaskById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                Log.i(TAG, "onResponse: task  " + responseBody);
                                if (code == 200) {
                                    try {
                                        JSONObject json = new JSONObject(responseBody);
                                        JSONArray arrayData = json.getJSONArray("data_list");

                                        // isNull(0) is true both for an empty array and for a JSON
                                        // null in the first slot, so either case shows the hint
                                        // instead of throwing.
                                        if(arrayData.isNull(0)) {
                                            ldialog.hide();
                                            hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                            hintDialog.show();

                                        }else {
                                            JSONObject jsonData = arrayData.getJSONObject(0);
                                            TeacherTaskModel.DataListBean model = new TeacherTaskModel.DataListBean();
                                            // Shadows the outer message id within this callback;
                                            // the bean carries the id the server returned.
                                            int id = jsonData.getInt("id");
                                            String title = jsonData.getString("title");
                                            String publisher = jsonData.getString("publisher");
                                            String date = jsonData.getString("publish_date");
                                            String intro = jsonData.getString("intro");
                                            String deadline = jsonData.getString("deadline");
                                            String replyState = jsonData.getString("reply_status");
                                            int isAddTask = jsonData.getInt("is_forwardable");
                                            int isAttachment = jsonData.getInt("have_attachment");
                                            int isFeedback = jsonData.getInt("perform_assess");
                                            model.setId(id);
                                            model.setTitle(title);
                                            model.setPublisher(publisher);
                                            model.setIntro(intro);
                                            model.setPublish_date(date);
                                            model.setDeadline(deadline);
                                            model.setReply_status(replyState);
                                            model.setIs_forwardable(isAddTask);
                                            model.setHave_attachment(isAttachment);
                                            model.setPerform_assess(isFeedback);
                                            Intent intent = new Intent(MessageDetailActivity.this, TeacherTaskDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("data", model);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            ldialog.hide();

                                        }



                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                    }

                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }
                            }
                        });
                    } else {
                        ldialog.hide();
                        Toast.makeText(this, "task error", Toast.LENGTH_SHORT).show();
                    }

                    break;

                //请假
                case 3:
                    if (role.equals("管理员")) {
                        // Admin leave details come under "data" and are passed on as a generic map
                        // rather than a typed model, with "isAdmin" set to true.
                        RemoteApi.getLeaveIndexById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                if (code == 200) {
                                    Log.i(TAG, "onResponse: admin " + responseBody);
                                    // Created outside the try so that the code after the catch can
                                    // still reference it.
                                    Map<String, Object> data = new HashMap<String, Object>();
                                    try {
                                        JSONObject json = new JSONObject(responseBody);
                                        // The admin leave endpoint wraps its rows in "data", while
                                        // the teacher endpoint below uses "rows".
                                        JSONArray arrayData = json.getJSONArray("data");
                                        JSONObject jsonData = arrayData.getJSONObject(0);
                                        // Copies every key of the first row into the map as-is;
                                        // the values may be strings, numbers, booleans, nested
                                        // JSON or JSONObject.NULL.
                                        Iterator<String> iter = jsonData.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next().toString();
                                            Object value = jsonData.get(key);
                                            data.put(key, value);
                                        }

                                        // Replaces each value with its toString() so the map holds
                                        // only Strings before it goes into the Bundle; a JSON null
                                        // becomes the text "null" and the number 3 becomes "3".
                                        Iterator it = data.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry entry = (Map.Entry) it.next();
                                            entry.setValue(entry.getValue().toString());
                                        }

                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                        return;
                                    }
                                    // These lines sit after the try and run only when parsing
                                    // succeeded, because the catch returns early.
                                    Log.i(TAG, "onResponse: " + data.toString());
                                    Intent intent = new Intent(MessageDetailActivity.this, LeaveDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The map is put in as a Serializable; HashMap is
                                    // Serializable, and after the conversion every value is a
                                    // String.
                                    bundle.putSerializable("data", (Serializable) data);
                                    bundle.putBoolean("isAdmin", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    ldialog.hide();

                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }
                            }
                        });


                    } else if (role.equals("教师")) {
                        // Teacher leave details come back under "rows"; the same map-and-stringify
                        // steps are used, but the screen is started inside the try, so a parse
                        // failure does not open it.
                        RemoteApi.getMyLeaveById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                if (code == 200) {
                                    Log.i(TAG, "onResponse: teacher " + responseBody);
                                    Map<String, Object> data = new HashMap<String, Object>();
                                    try {
                                        JSONObject json = new JSONObject(responseBody);
                                        JSONArray arrayData = json.getJSONArray("rows");
                                        JSONObject jsonData = arrayData.getJSONObject(0);
                                        Iterator<String> iter = jsonData.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next().toString();
                                            Object value = jsonData.get(key);
                                            data.put(key, value);
                                        }
                                        Iterator it = data.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry entry = (Map.Entry) it.next();
                                            entry.setValue(entry.getValue().toString());
                                        }
                                        Log.i(TAG, "onResponse: " + data.toString());
                                        Intent intent = new Intent(MessageDetailActivity.this, LeaveDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", (Serializable) data);
                                        // "isAdmin" false tells LeaveDetailActivity that the
                                        // viewer is the applicant and not an administrator.
                                        bundle.putBoolean("isAdmin", false);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        ldialog.hide();

                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                    }
                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }
                            }
                        });
                    } else {
                        ldialog.hide();
                        Toast.makeText(this, "leave error", Toast.LENGTH_SHORT).show();
                    }

                    break;

                //报修
                case 4:
                    if (role.equals("管理员")) {
                        // Repair details, for both roles, come from "data_list" and go to
                        // RepairDetailActivity as a string map.
                        RemoteApi.getAdminRepairIndexById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                Log.i(TAG, "onResponse: repair admin " + code + "  " + responseBody);
                                if (code == 200) {
                                    try {
                                        Map<String, Object> data = new HashMap<String, Object>();
                                        JSONObject json = new JSONObject(responseBody);
                                        // Only the first entry is used; an empty array throws
                                        // JSONException and leads to the hint dialog.
                                        JSONArray arrayData = json.getJSONArray("data_list");
                                        JSONObject jsonData = arrayData.getJSONObject(0);
                                        Iterator<String> iter = jsonData.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next().toString();
                                            Object value = jsonData.get(key);
                                            data.put(key, value);
                                        }

                                        //解析完成后再到intent添加
                                        Intent intent = new Intent(MessageDetailActivity.this, RepairDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        // Converts every value to its String form so the map can
                                        // go into the Bundle.
                                        Iterator it = data.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry entry = (Map.Entry) it.next();
                                            entry.setValue(entry.getValue().toString());
                                        }
                                        // Repeats the conversion; every value is already a String
                                        // by now, so this pass leaves the map unchanged.
                                        Iterator it1 = data.entrySet().iterator();
                                        while (it1.hasNext()) {
                                            Map.Entry entry = (Map.Entry) it1.next();
                                            entry.setValue(entry.getValue().toString());
                                        }
                                        // The admin flag is set before the map; the order of
                                        // Bundle puts does not matter to the reader.
                                        bundle.putBoolean("isAdmin", true);
                                        bundle.putSerializable("data", (Serializable) data);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        ldialog.hide();

                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                    }
                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }
                            }
                        });

                    } else if (role.equals("教师")) {
                        // Same parsing as the admin repair branch, with "isAdmin" false.
                        RemoteApi.getTeacherRepairsById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                Log.i(TAG, "onResponse: repair teacher " + code + "  " + responseBody);
                                if (code == 200) {
                                    try {
                                        Map<String, Object> data = new HashMap<String, Object>();
                                        JSONObject json = new JSONObject(responseBody);
                                        JSONArray arrayData = json.getJSONArray("data_list");
                                        JSONObject jsonData = arrayData.getJSONObject(0);
                                        Iterator<String> iter = jsonData.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next().toString();
                                            Object value = jsonData.get(key);
                                            data.put(key, value);
                                        }

                                        //解析完成后再到intent添加
                                        Intent intent = new Intent(MessageDetailActivity.this, RepairDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        Iterator it = data.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry entry = (Map.Entry) it.next();
                                            entry.setValue(entry.getValue().toString());
                                        }
                                        Iterator it1 = data.entrySet().iterator();
                                        while (it1.hasNext()) {
                                            Map.Entry entry = (Map.Entry) it1.next();
                                            entry.setValue(entry.getValue().toString());
                                        }
                                        bundle.putBoolean("isAdmin", false);
                                        bundle.putSerializable("data", (Serializable) data);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        ldialog.hide();

                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                    }

                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }
                            }
                        });

                    } else {
                        ldialog.hide();
                        Toast.makeText(this, "repair error", Toast.LENGTH_SHORT).show();
                    }

                    break;

                //调课
                case 5:
                    if (role.equals("管理员")) {
                        // Admin course-swap details come under "rows"; the first row is turned
                        // into a string map and passed to ScheduleExchangeDetailActivity with
                        // "isAdmin" true.
                        RemoteApi.getScheduleExchangeAdminById(id, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }

                            @Override
                            public void onResponse(int code, String responseBody) {
                                if (code == 200) {
                                    Log.i(TAG, "onResponse: admin " + responseBody);
                                    Map<String, Object> data = new HashMap<String, Object>();
                                    try {
                                        JSONObject json = new JSONObject(responseBody);
                                        // An empty "rows" array throws JSONException here, which
                                        // leads to the hint dialog.
                                        JSONArray arrayData = json.getJSONArray("rows");
                                        JSONObject jsonData = arrayData.getJSONObject(0);
                                        Iterator<String> iter = jsonData.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next().toString();
                                            Object value = jsonData.get(key);
                                            data.put(key, value);
                                        }
                                        Iterator it = data.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry entry = (Map.Entry) it.next();
                                            entry.setValue(entry.getValue().toString());
                                        }
                                        Intent intent = new Intent(MessageDetailActivity.this, ScheduleExchangeDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", (Serializable) data);
                                        // Passed alongside the map so the detail screen can tell
                                        // an administrator's view from a teacher's.
                                        bundle.putBoolean("isAdmin", true);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        ldialog.hide();

                                    } catch (JSONException e) {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                        e.printStackTrace();
                                    }
                                }else {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }
                            }
                        });

                    } else if (role.equals("教师")) {
                        //被驳回的调课消息直接提示，不再请求详情
                        if (msgModel.getTitle().contains("驳回")) {
                            // The check is a substring match on the cached title, so any title
                            // containing the rejection text ("驳回") takes this path, and no request
                            // is sent.
                            Log.i(TAG, "onClickForMore: refuse");
                            hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                            hintDialog.show();
                            ldialog.hide();
                        } else {
                            // Non-rejected teacher course swaps are fetched from the personal
                            // endpoint, whose body carries a "count" field next to "rows".
                            RemoteApi.getMyScheduleExchangeById(id, new OkHttpClientManager.ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ldialog.hide();
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                }

                                @Override
                                public void onResponse(int code, String responseBody) {
                                    if (code == 200) {
                                        Log.i(TAG, "onResponse: teacher " + responseBody);
                                        Map<String, Object> data = new HashMap<String, Object>();
                                        try {
                                            JSONObject json = new JSONObject(responseBody);
                                            // getInt throws JSONException when "count" is missing,
                                            // which leads to the hint dialog.
                                            int count = json.getInt("count");
                                            if (count == 0) {
                                                ldialog.hide();
                                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                                hintDialog.show();
                                                return;
                                            }
                                            // Parsing continues only when count is not zero; an
                                            // empty "rows" array still makes getJSONObject(0)
                                            // throw JSONException, and the catch shows the hint
                                            // dialog.
                                            JSONArray arrayData = json.getJSONArray("rows");
                                            JSONObject jsonData = arrayData.getJSONObject(0);
                                            Iterator<String> iter = jsonData.keys();
                                            while (iter.hasNext()) {
                                                String key = iter.next().toString();
                                                Object value = jsonData.get(key);
                                                data.put(key, value);
                                            }
                                            Iterator it = data.entrySet().iterator();
                                            while (it.hasNext()) {
                                                Map.Entry entry = (Map.Entry) it.next();
                                                entry.setValue(entry.getValue().toString());
                                            }
                                            Log.i(TAG, "onResponse: " + data.toString());
                                            Intent intent = new Intent(MessageDetailActivity.this, ScheduleExchangeDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("data", (Serializable) data);
                                            bundle.putBoolean("isAdmin", false);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            ldialog.hide();

                                        } catch (JSONException e) {
                                            ldialog.hide();
                                            hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                            hintDialog.show();
                                            e.printStackTrace();
                                        }

                                    }else {
                                        ldialog.hide();
                                        hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                        hintDialog.show();
                                    }
                                }
                            });
                        }
                    } else {
                        ldialog.hide();
                        Toast.makeText(this, "exchange error", Toast.LENGTH_SHORT).show();
                    }

                    break;

                //代课
                case 6:
                    // The only category with a single endpoint for both roles: the administrator
                    // role is sent as "admin", and every other role, including an unexpected one,
                    // is sent as "teacher".
                    RemoteApi.getScheduleTakeDetailById(id, ("管理员".equals(role)) ? "admin" : "teacher", new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ldialog.hide();
                            hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                            hintDialog.show();
                        }

                        @Override
                        public void onResponse(int code, String responseBody) {
                            if (code == 200) {
                                try {
                                    JSONObject json = new JSONObject(responseBody);
                                    // The detail object is nested two levels deep, under "data"
                                    // and then under "data" again; a missing level throws
                                    // JSONException.
                                    JSONObject data = json.getJSONObject("data");
                                    JSONObject data1 = data.getJSONObject("data");

                                    // The inner object is turned back into text and mapped by Gson
                                    // onto ScheduleTake.DataBean.DataListBean using the shared
                                    // Gson from Singleton.
                                    ScheduleTake.DataBean.DataListBean bean = mGson.fromJson(data1.toString(), ScheduleTake.DataBean.DataListBean.class);

                                    Intent i = new Intent(MessageDetailActivity.this, ScheduleTakeDetailActivity.class);
                                    Bundle b = new Bundle();
                                    b.putParcelable("scheduleTake", bean);
                                    // Only the admin view gets the "admin" flag and the "verify"
                                    // flag, the latter taken from the bean's isVerify_abled(); a
                                    // teacher's Bundle has neither key.
                                    if ("管理员".equals(role)) {
                                        b.putBoolean("admin", true);
                                        b.putBoolean("verify", bean.isVerify_abled());
                                    }
                                    i.putExtras(b);
                                    startActivity(i);
                                } catch (JSONException e) {
                                    hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                    hintDialog.show();
                                    e.printStackTrace();
                                }
                                // Hidden after the try as well, so a JSONException in this branch
                                // shows the hint and also hides the loading dialog.
                                ldialog.hide();

                            }else {
                                ldialog.hide();
                                hintDialog = Convert.createHintDialog(MessageDetailActivity.this);
                                hintDialog.show();
                            }


                        }
                    });

                    break;

                default:

                    break;
            }

        }
    }

    //长按
    @Override
    public void onLongClick(int position) {
        //当前是多选模式
        isMulChoice = true;
        // Makes the system call onPrepareOptionsMenu again so the options menu reflects the new
        // mode.
        invalidateOptionsMenu();
        // Starts the new selection from empty, so ticks left from an earlier session are dropped.
        mSelectId.clear();
        // Shows the bar holding the count text and the cancel and delete icons.
        mLayout.setVisibility(View.VISIBLE);
        //初始化可见check
        for (int i = 0; i < mList.size(); i++) {
            // Resets the current adapter's visiblecheck entry to 0 for each index from 0 to
            // mList.size() - 1; the adapter is replaced on the next lines.
            mAdapter.visiblecheck.put(i, 0);
        }
        // A new adapter is needed because the multi-select flag is only read by the MsgAdapter
        // constructor.
        mAdapter = new MsgAdapter(this, mList, mType, mTxtcount, isMulChoice);
        mAdapter.setIForMoreListener(this);
        mListMsg.setAdapter(mAdapter);
        // Resets the counter text, which reads "0 items selected", to match the cleared selection.
        mTxtcount.setText("共选择了0项");

    }


    @Override
    public void onCheckChange(int position, boolean isChecked) {
        // Adds or removes the MsgModel at this position; three ticks followed by one untick leave
        // two entries and the text "共选择了2项" (2 items selected).
        if (isChecked) {
            mSelectId.add(mList.get(position));
        } else {
            // List.remove(Object) drops the first element that is equal to the argument, or does
            // nothing if there is none.
            mSelectId.remove(mList.get(position));
        }
        // The counter always shows the current size of mSelectId.
        mTxtcount.setText("共选择了" + mSelectId.size() + "项");
    }

    //一旦点击，则删除sp文件中的数据条目
    private void changeSp(int id) {
        // The reminder file name is built from the teacher id in "UserPrefsFile"; a teacher_id of
        // "15" gives "RemindPrefsFile_15", and a missing id gives "RemindPrefsFile_-1".
        SharedPreferences mPrefs = getSharedPreferences("UserPrefsFile",
                Context.MODE_PRIVATE);
        String teacherId = mPrefs.getString("teacher_id", "-1");
        String remindPrefsName = "RemindPrefsFile" + "_" + teacherId;
        mRemindPrefs = getSharedPreferences(remindPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mRemindPrefs.edit();
        // Reads the stored list with fastjson; a missing key falls back to "[]", so the loop below
        // simply does not run.
        com.alibaba.fastjson.JSONArray remindList = JSON.parseArray(mRemindPrefs.getString("remindList", "[]"));
        for (int i = 0; i < remindList.size(); i ++) {
            com.alibaba.fastjson.JSONObject dataListBean = remindList.getJSONObject(i);
            // fastjson's getIntValue returns 0 when "id" is absent, so an entry without an id only
            // matches a message whose id is 0.
            int intValue = dataListBean.getIntValue("id");
            if (intValue == id) {
                // Removes only the first entry with a matching id; the break keeps the loop from
                // stepping over indexes that shifted after the removal.
                remindList.remove(dataListBean);
                break;
            }
        }
        // The list is written back even when nothing was removed, so the stored text is rewritten
        // in fastjson's output format.
        editor.putString("remindList", remindList.toString());
        // apply() writes to disk in the background and updates the in-memory preferences at once,
        // so later reads in this process see the change.
        editor.apply();

    }

    @Override
    public void onClick(View view) {
        // Handles the two icons on the selection bar: cancel leaves multi-select mode, and delete
        // removes the ticked rows or warns that none are ticked.
        switch (view.getId()) {
            case R.id.cancle:
                //取消多选框状态
                isMulChoice = false;
                // Refreshes the options menu for normal mode after the flag has been cleared.
                invalidateOptionsMenu();
                mSelectId.clear();
                // Rebuilding the adapter with the flag now false brings back the normal rows;
                // selections are discarded and nothing is deleted.
                mAdapter = new MsgAdapter(this, mList, mType, mTxtcount, isMulChoice);
                mAdapter.setIForMoreListener(this);
                mListMsg.setAdapter(mAdapter);
                mLayout.setVisibility(View.GONE);

                break;

            case R.id.delete:
                // With nothing ticked, a short popup is shown instead of deleting, and the screen
                // stays in multi-select mode.
                if (mSelectId.isEmpty()) {
                    // Inflated with a null parent, so the popup's root layout parameters are not
                    // applied; the window size is set in initPop instead.
                    View view1 = getLayoutInflater().inflate(R.layout.popupwindow, null);
                    view1.setAlpha((float) 0.8);
                    // Each press creates a new PopupWindow in the field, so the delayed hide acts
                    // on whichever popup is current when it runs.
                    popupWindow = initPop(view1);
                    // Showing goes through the handler, so the popup appears on a later pass of
                    // the message loop rather than inside this click.
                    handler.sendEmptyMessage(POPUP_SHOW);
                    Message msg = new Message();
                    msg.what = POPUP_HIDE;
                    // The hide message is delayed by 2000 ms, so the popup stays up for about two
                    // seconds.
                    handler.sendMessageDelayed(msg, 2000);
                } else {
                    // The mode flag is cleared before the list is rebuilt, so the new adapter
                    // below shows normal rows.
                    isMulChoice = false;
                    invalidateOptionsMenu();
                    //删除选中的消息,并且在数据库中删除
                    for (int i = 0; i < mSelectId.size(); i++) {
                        // For each selected message, mList is scanned for equal entries; every
                        // match is removed from the list and its cached row is deleted by its
                        // local auto id.
                        for (int j = 0; j < mList.size(); j++) {
                            if (mSelectId.get(i).equals(mList.get(j))) {
                                //获取数据库自增id
                                int autoId = mList.get(j).getAutoId();
                                // The row is removed from mList before its database row is
                                // deleted, using the auto id saved just above.
                                mList.remove(j);
                                String teacherId = getTeacherId();
                                mDbAdapter.open();
                                // Deletes by local auto id as text together with the teacher id;
                                // the return value is only logged.
                                boolean i1 = mDbAdapter.deleteMsg(autoId + "", teacherId);
                                Log.i(TAG, "onClick delete: " + i1);
                                mDbAdapter.close();
                            }
                        }
                    }
                    // The selection is cleared after the scan, then a new adapter over the
                    // shortened mList is set and the selection bar is hidden.
                    mSelectId.clear();
                    // A new adapter is needed again because the mode flag is only read at
                    // construction.
                    mAdapter = new MsgAdapter(this, mList, mType, mTxtcount, isMulChoice);
                    mAdapter.setIForMoreListener(this);
                    mListMsg.setAdapter(mAdapter);
                    mLayout.setVisibility(View.GONE);
                }

                break;

            default:

                break;

        }

    }

    /**
     * Builds a popup sized to its content; it is shown and hidden only through the handler
     * messages.
     */
    public PopupWindow initPop(View contentView) {
        PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches can dismiss the popup only when a background drawable is set, which is
        // why one is added on the next line.
        mPopWindow.setOutsideTouchable(true);
        // A BitmapDrawable over a null bitmap draws nothing, so the popup keeps its own content
        // look while still having a background.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        // 设置popWindow的显示和消失动画
        mPopWindow.setAnimationStyle(R.style.my_popupuwindow);
        return mPopWindow;
    }

    public void showPop(PopupWindow mPopWindow) {
        if (mPopWindow == null) {
            return;
        }
        // Anchored to the activity's content root, centred horizontally at the top and pushed down
        // by 80 dp, which Convert.dip2px converts to pixels for this screen.
        mPopWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.TOP, 0, Convert.dip2px(this, 80.0F));
    }

    public void hidePop(PopupWindow mPopWindow) {
        if (mPopWindow == null) {
            return;
        }
        // The null check above lets a POPUP_HIDE message arrive safely even if no popup was ever
        // built.
        mPopWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so their windows are not left attached to a destroyed
        // activity; the fields are cleared afterwards.
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
        if (ldialog != null) {
            ldialog.dismiss();
            ldialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu exists but is empty; the
        // home button still reaches onOptionsItemSelected.
        return true;
    }
}
