/*
 * A picker screen that loads a list of teachers and returns the tapped entry's name and id as its
 * result. The "admin" extra chooses which list field is parsed. In admin mode, group entries are
 * read from mng_group_list. Otherwise teachers are read from teacher_list and tagged with the
 * first letter of their pinyin name. In that mode a side bar of letters scrolls to the first entry
 * with that letter. A loading footer is visible while the request runs, and the adapter reads
 * mDataList directly.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.SortModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.SideBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTakeTeacherActivity extends BaseForLoginStateActivity {
    @BindView(R.id.sidrbar)
    SideBar mSidrbar;

    /**
     * Inflated without a parent. It only carries the loading indicator shown below the rows.
     */
    private View mFooter;

    private FrameLayout mLoading;
    private ListView mExchangeLv;
    private List<SortModel> mDataList;

    /**
     * Read once in onCreate and defaults to false. ScheduleTakeDisActivity sets no such extra, so
     * from there the teacher_list mode runs.
     */
    private boolean adimn;

    private int mTotal;

    private LinkedHashMap<Integer, String> mClassList;
    private ScheduleTakeTeacherAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_take_teacher);
        ButterKnife.bind(this);
        adimn = getIntent().getBooleanExtra("admin", false);
        mDataList = new ArrayList<>();
        mClassList = new LinkedHashMap<Integer, String>();
        mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) mFooter.findViewById(R.id.loading);
        mExchangeLv = (ListView) findViewById(R.id.take_teacher);
        // Added before setAdapter, which older Android versions require for a footer to appear.
        mExchangeLv.addFooterView(mFooter, null, false);

        mAdapter = new ScheduleTakeTeacherAdapter();
        mExchangeLv.setAdapter(mAdapter);

        // The request is asynchronous. The list shows only the footer until onResponse fills
        // mDataList and notifies the adapter.
        initData();

        mExchangeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into mDataList; the footer row is not selectable.
                SortModel sortModel = mDataList.get(position);
                // These keys are the ones ScheduleTakeDisActivity reads back for both teacher
                // slots.
                Intent intent = new Intent();
                intent.putExtra("teacher_name", sortModel.getName());
                intent.putExtra("teacher_id", sortModel.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData() {
        mLoading.setVisibility(View.VISIBLE);
        RemoteApi.getScheduleTakeTeacher(adimn, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.setVisibility(View.GONE);
                // The exception text is shown as-is. The list stays empty because nothing was
                // added.
                Toast.makeText(ScheduleTakeTeacherActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int httpCode, String response) {
                String msg = "";
                if (httpCode != 200) {
                    // Example: a 500 response gives the toast "http code：500", shown alongside
                    // whatever hanldHttpCode does.
                    msg = "http code：" + httpCode;
                    Convert.hanldHttpCode(httpCode, ScheduleTakeTeacherActivity.this, ScheduleTakeTeacherActivity.this);
                } else {
                    try {
                        if (adimn) {
                            // Admin entries get only a name and id, with no sort letter. The side
                            // bar is not made visible in this branch.
                            JSONObject obj = new JSONObject(response);
                            JSONArray array = obj.getJSONArray("mng_group_list");
                            for (int i = 0; i < array.length(); i++) {
                                SortModel sortModel = new SortModel();
                                JSONObject studentObj = array.getJSONObject(i);
                                String name = studentObj.getString("teacher_names");
                                int id = studentObj.getInt("id");
                                sortModel.setName(name);
                                sortModel.setId(id);
                                mDataList.add(sortModel);
                            }
                            // An empty array shows the list's empty view instead of a blank list.
                            if (mDataList.size() == 0) {
                                Convert.setEmptyView(mExchangeLv, ScheduleTakeTeacherActivity.this);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mSidrbar.setVisibility(View.VISIBLE);
                            JSONObject obj = new JSONObject(response);
                            JSONArray array = obj.getJSONArray("teacher_list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject studentObj = array.getJSONObject(i);
                                String tel = studentObj.getString("phone");
                                // Upper-case first letter of the pinyin name; an empty pinyin
                                // and anything outside A–Z is grouped under "#".
                                String pinyin = studentObj.getString("pinyin_of_name");
                                // Examples: "li" gives "L"; "3d" gives "3", which fails the A–Z
                                // match below and becomes "#".
                                String sortString = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
                                String name = studentObj.getString("name");
                                int id = studentObj.getInt("id");
                                SortModel sortModel = new SortModel();
                                sortModel.setName(name);
                                sortModel.setTel(tel);
                                sortModel.setId(id);
                                if (sortString.matches("[A-Z]")) {
                                    sortModel.setSortLetters(sortString.toUpperCase());
                                } else {
                                    sortModel.setSortLetters("#");
                                }
                                // Entries keep the server's order and are not sorted here. A
                                // letter's entries end up adjacent only if the server sends them
                                // that way.
                                mDataList.add(sortModel);
                            }
                            if (mDataList.size() == 0) {
                                Convert.setEmptyView(mExchangeLv, ScheduleTakeTeacherActivity.this);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Registered only after the data arrives, so side bar touches before
                            // loading finishes do nothing.
                            mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                                @Override
                                public void onTouchingLetterChanged(String s) {
                                    // A letter with no matching teacher returns -1, and the list
                                    // then stays where it is.
                                    int position = mAdapter.getPositionForSection(s.charAt(0));
                                    if (position != -1) {
                                        mExchangeLv.setSelection(position);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Entries parsed before the bad item stay in mDataList. Notifying shows
                        // that partial list along with the error toast.
                        msg = "程序发生错误：" + e.getMessage();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // msg is set for a non-200 code or a malformed response.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    public class ScheduleTakeTeacherAdapter extends BaseAdapter {
        /**
         * A linear scan from the top that returns the first row whose sort letter starts with the
         * given char code. For example, 'L' matches the first "L…" entry. It is only called from
         * the side bar listener, which exists only in teacher_list mode, where every entry has a
         * sort letter.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mDataList.get(i).getSortLetters().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id. Callers use position, not this id, to reach
            // mDataList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Rows are recycled: a new row is inflated and its holder stored as the tag only when
            // no old view is passed in. Otherwise the holder stored on the recycled view is
            // reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_take_teacher, parent, false);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.mTeacherName.setText(mDataList.get(position).getName());
            return convertView;
        }

        /**
         * Its TextView field is filled by the generated ViewHolder binding when the constructor
         * calls ButterKnife.bind.
         */
        class ViewHolder {
            @BindView(R.id.teacher_name)
            TextView mTeacherName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
