/*
 * Applies for a retroactive sign-in to the meeting "conference_id" with a reason. On success it
 * returns RESULT_OK with the same "conference_id", so the list marks that meeting's apply row as
 * pending.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public class ApplyRetroactiveActivity extends BaseForLoginStateActivity {
    private EditText mEtReason;
    private int mConferenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_retroactive);
        mEtReason = (EditText) findViewById(R.id.et_reason);
        mConferenceId = getIntent().getIntExtra("conference_id", -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.done) {
            return super.onOptionsItemSelected(item);
        }
        RemoteApi.postRetroactive(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(ApplyRetroactiveActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, ApplyRetroactiveActivity.this, ApplyRetroactiveActivity.this);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(body);
                    if ("success".equals(jo.getString("status"))) {
                        setResult(RESULT_OK, new Intent().putExtra("conference_id", mConferenceId));
                        finish();
                    } else {
                        Convert.CustomToast(jo.getString("error"), ApplyRetroactiveActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new OkHttpClientManager.Param("conference_id", String.valueOf(mConferenceId)),
                new OkHttpClientManager.Param("reason", mEtReason.getText().toString()));
        return true;
    }
}
