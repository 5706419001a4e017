/*
 * Lets the user search teaching resources inside one folder and open a result for preview. The
 * folder arrives as the "params" extra and is turned once into a query map that every search sends
 * along with the typed text. Both the live-suggestion callback and the submit callback follow the
 * same path: searchBefore resets the screen and shows the spinner, RemoteApi.searchTeachSource
 * runs the request, and fillSearchResult turns the reply into rows of mFilterModelList, which
 * mAdapter shows. The spinner's visibility also serves as a busy flag, so a new search is ignored
 * until the current one hides it. Tapping a row opens AttachmentPreviewActivity when the file's
 * extension can be previewed.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.TeachSourceFilterAdapter;
import com.telnozo.intellicloudschool.model.SearchResultModel;
import com.telnozo.intellicloudschool.model.TeachSourceFilterModel;
import com.telnozo.intellicloudschool.model.TeachSourcesFolderModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.PreviewAttachmentUtil;
import com.telnozo.intellicloudschool.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseForLoginStateActivity implements AdapterView.OnItemClickListener{
    private static final String TAG = "SearchView_Activity";

    private SearchView mSearchView;
    private ListView mListView;
    private TextView mTvEmptyResult;
    private ProgressBar mLoading;
    private TextView mTvKeywords;

    private String[] mStrs = {"aaa", "bbb", "ccc", "ddd"};
    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place, so the adapter keeps
     * the same list object, and every change must be followed by notifyDataSetChanged.
     */
    private List<TeachSourceFilterModel> mFilterModelList = new ArrayList<>();
    private TeachSourceFilterAdapter mAdapter;
    /**
     * Folder that the search is limited to, read from the "params" extra; it is null when that
     * extra is absent.
     */
    private TeachSourcesFolderModel.ForderListBean mData;
    /**
     * Query fields that initParams builds from mData; null when mData is null, and sent unchanged
     * with every search request.
     */
    private HashMap<String,String> mHashMap;
    /**
     * Ids of files already added for the current search, used to drop repeats; searchBefore
     * empties it so each search starts fresh.
     */
    List<Integer> sourceIdList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps mFilterModelList directly, so later clear and add calls on that list
        // appear once notifyDataSetChanged is called.
        mAdapter = new TeachSourceFilterAdapter(this, mFilterModelList);

        setContentView(R.layout.custom_action_bar_layout);

        mSearchView = (SearchView) findViewById(R.id.searchView);
        mListView = (ListView) findViewById(R.id.listView);
        mTvEmptyResult = (TextView) findViewById(R.id.tv_empty_search);
        mLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mTvKeywords = (TextView) findViewById(R.id.tv_search_keywords);




        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mStrs));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mData = getIntent().getParcelableExtra("params");

        mHashMap = initParams(mData);

        //搜索
        mSearchView.setSearchViewListener(new SearchView.SearchViewListener() {

            @Override
            public void onRefreshAutoComplete(final String text){
                // A visible spinner means a request is still pending, so this text change is
                // dropped instead of starting a second, overlapping search.
                if (mLoading.getVisibility() == View.VISIBLE )
                    return;
                searchBefore();

                RemoteApi.searchTeachSource(text, mHashMap, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the spinner is hidden, which also opens the busy guard again,
                        // and a failure message takes the place of the results.
                        mLoading.setVisibility(View.GONE);
                        mTvEmptyResult.setVisibility(View.VISIBLE);
                        mTvEmptyResult.setText("搜索失败");
                    }

                    @Override
                    public void onResponse(int responseCode, String response) {
                        mLoading.setVisibility(View.GONE);
                        fillSearchResult(responseCode,response,text);
                    }
                });
            }


            @Override
            public void onSearch(final String text) {
                // Same busy guard as for suggestions: submitting while a request is pending does
                // nothing.
                if (mLoading.getVisibility() == View.VISIBLE )
                    return;
                searchBefore();

                RemoteApi.searchTeachSource(text, mHashMap, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoading.setVisibility(View.GONE);
                        mTvEmptyResult.setVisibility(View.VISIBLE);
                        mTvEmptyResult.setText("搜索失败");
                    }

                    @Override
                    public void onResponse(int responseCode, String response) {
                        mLoading.setVisibility(View.GONE);
                        fillSearchResult(responseCode, response, text);
                    }
                });
            }

            @Override
            public void onEmptySearch(){
                // Empty input needs no request. The screen is reset and the no-result message is
                // shown at once, and the spinner that searchBefore just showed is hidden again.
                searchBefore();
                mTvEmptyResult.setVisibility(View.VISIBLE);
                mTvEmptyResult.setText("无搜索结果");
                mLoading.setVisibility(View.GONE);

            }

        });
    }

    /**
     * Resets the screen before each search: it empties the rows and the id set, hides the message
     * and the keyword label, and shows the spinner that marks the search as busy.
     */
    private void searchBefore() {
        mFilterModelList.clear();
        mAdapter.notifyDataSetChanged();
        mTvEmptyResult.setVisibility(View.GONE);
        mTvKeywords.setVisibility(View.GONE);
        sourceIdList.clear();
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Turns one search reply into rows. A non-200 code is handed to Convert.hanldHttpCode and
     * nothing else changes. A status other than "success" shows the server's error text. Otherwise
     * fastjson parses the body into SearchResultModel, and each new_teach_file is copied into a
     * TeachSourceFilterModel.
     */
    private void fillSearchResult(int responseCode, String response, String text) {
        if (responseCode != 200) {
            Convert.hanldHttpCode(responseCode, this, this);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (!"success".equals(status)) {
                mTvEmptyResult.setVisibility(View.VISIBLE);
                String error = jsonObject.getString("error");
                if (error == null)
                    error = "无结果";
                mTvEmptyResult.setText(error);
            } else {
                // The keyword label is shown for every successful reply, even when the list turns
                // out to be empty.
                mTvKeywords.setText("“" + text + "”的搜索结果");
                mTvKeywords.setVisibility(View.VISIBLE);
                SearchResultModel searchResultModel = JSON.parseObject(response, SearchResultModel.class);
                List<SearchResultModel.DataListBean> dataList = searchResultModel.getData_list();

                if (dataList.size() == 0) {
                    mTvEmptyResult.setVisibility(View.VISIBLE);
                    mTvEmptyResult.setText("无搜索结果");
                } else {
                    mTvEmptyResult.setVisibility(View.GONE);
                    for (SearchResultModel.DataListBean dataListBean : dataList) {
                        // Example: ids 7, 9, 7 in one reply give two rows, 7 and 9, because the
                        // second 7 is already in sourceIdList.
                        int id = dataListBean.getNew_teach_file().getId();
                        // skip files that are already in the result list
                        if (sourceIdList.contains(id)) {
                            continue;
                        }
                        sourceIdList.add(id);
                        TeachSourceFilterModel model = new TeachSourceFilterModel();
                        model.setmPublisher(dataListBean.getNew_teach_file().getPublisher());
                        model.setmTitle(dataListBean.getNew_teach_file().getTitle());
                        model.setmType(dataListBean.getNew_teach_file().getType());
                        model.setmPublisheTime(dataListBean.getNew_teach_file().getPublish_time());
                        model.setmSubjectName(dataListBean.getNew_teach_file().getSubject_name());
                        model.setmAttachmentName(dataListBean.getNew_teach_file().getAttachment_name());
                        model.setmAttachmentUrl(dataListBean.getNew_teach_file().getAttachment_url());
                        model.setmId(dataListBean.getNew_teach_file().getId());
                        model.setmSourceType(dataListBean.getNew_teach_file().getFile_type());

                        mFilterModelList.add(model);
                    }
                    // A single notify after the loop refreshes the list once, not once per row.
                    mAdapter.notifyDataSetChanged();
                }

            }
        } catch (JSONException e) {
            // A body that is not valid JSON, or that lacks the "status" or "error" field, lands
            // here, because org.json getString throws when a key is missing.
            e.printStackTrace();
            mTvEmptyResult.setVisibility(View.VISIBLE);
            mTvEmptyResult.setText("无结果");
        }
    }

    /**
     * Builds the query map from the folder: class_id and dir_id become decimal strings and
     * dir_type is used as given. Example: class id 12 and dir id 3 give class_id "12" and dir_id
     * "3".
     */
    private HashMap<String, String> initParams(TeachSourcesFolderModel.ForderListBean data){
        if (data == null) {
            return null;
        }

        String class_id = String.valueOf(data.getClass_id());
        String dir_id = String.valueOf(data.getDir_id());
        String dir_type = data.getDir_type();

        HashMap<String,String> map = new HashMap<>();
        map.put("class_id",class_id);
        map.put("dir_id",dir_id);
        map.put("dir_type",dir_type);
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        TeachSourceFilterModel model = mAdapter.getItem(position);

        String attachmentName = model.getmAttachmentName();

        // The extension is everything after the last dot: "notes.pdf" gives "pdf". A name with no
        // dot gives the whole name, because lastIndexOf returns -1 and the substring then starts
        // at 0.
        String suffix = attachmentName.substring(attachmentName.lastIndexOf(".") + 1, attachmentName.length());
        // Only extensions that PreviewAttachmentUtil accepts open the preview screen; any other
        // extension gets a toast saying the file cannot be previewed.
        if (PreviewAttachmentUtil.isContainString(suffix)){
            Intent intent = new Intent(this, AttachmentPreviewActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("attachment_url",model.getmAttachmentUrl());
            bundle.putString("suffix",suffix);
            bundle.putInt("attachment_id", model.getmId());
            // Passes the preview screen the url, the extension, the file id and a fixed
            // "teacher_source" origin.
            bundle.putString("origin","teacher_source");

            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            Convert.CustomBottomToast("该格式文件无法预览",this);
        }


    }
}
