package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * Adds photos to an album ("album_id"): the photos come from the picker, the intro is typed, and
 * done uploads them; a stored upload returns RESULT_OK.
 */
public class ClassPhotoAddActivity extends BaseForLoginStateActivity {
    private static final int REQUEST_PICK_CODE = 10;
    private int mAlbumId;
    private boolean useOrigin;
    private final ArrayList<String> mImgPath = new ArrayList<>();
    private ArrayAdapter<String> mGridAdapter;
    private EditText mEtIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_add);
        mAlbumId = getIntent().getIntExtra("album_id", -1);
        mEtIntro = (EditText) findViewById(R.id.et_photo_intro);
        mGridAdapter = new ArrayAdapter<String>(this, R.layout.item_photo, mImgPath) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_photo, parent, false);
                Glide.with(ClassPhotoAddActivity.this).load(getItem(position)).placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error).centerCrop().into((ImageView) view.findViewById(R.id.imageView));
                return view;
            }
        };
        ((GridView) findViewById(R.id.grid_photo)).setAdapter(mGridAdapter);
        findViewById(R.id.bt_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(ClassPhotoAddActivity.this);
                intent.setSelectModel(SelectModel.MULTI);
                intent.setShowCarema(true);
                intent.setSelectedPaths(mImgPath);
                intent.setUseOrigin(useOrigin);
                startActivityForResult(intent, REQUEST_PICK_CODE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            RemoteApi.postPotosAdd(mAlbumId, mEtIntro.getText().toString(), mImgPath, useOrigin,
                    new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Convert.ToastNetErrorUtil(ClassPhotoAddActivity.this);
                        }

                        @Override
                        public void onResponse(int code, String body) {
                            if (code != 200) {
                                Convert.hanldHttpCode(code, ClassPhotoAddActivity.this, ClassPhotoAddActivity.this);
                                return;
                            }
                            JSONObject res = JSON.parseObject(body);
                            if ("success".equals(res.getString("status"))) {
                                Convert.ToastUtil("添加成功", ClassPhotoAddActivity.this);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Convert.ToastUtil(res.getString("error"), ClassPhotoAddActivity.this);
                            }
                        }
                    });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_CODE && resultCode == RESULT_OK) {
            mImgPath.clear();
            mImgPath.addAll(data.getStringArrayListExtra("select_result"));
            useOrigin = data.getBooleanExtra("use_origin", false);
            mGridAdapter.notifyDataSetChanged();
        }
    }
}
