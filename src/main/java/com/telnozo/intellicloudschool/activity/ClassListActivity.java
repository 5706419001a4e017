package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.ActiveListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the head teacher's classes passed in "class_list"; the picked class opens the screen that
 * "from" names (class_active: the class's activities, class_album: its albums) with its class_id.
 */
public class ClassListActivity extends BaseForLoginStateActivity {

    private List<ActiveListModel.ClassListBean> mClassList;
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        mClassList = (ArrayList<ActiveListModel.ClassListBean>) getIntent().getSerializableExtra("class_list");
        mFrom = getIntent().getStringExtra("from");
        List<String> names = new ArrayList<>();
        for (ActiveListModel.ClassListBean bean : mClassList) {
            names.add(bean.getName());
        }
        ListView lvClass = (ListView) findViewById(R.id.lv_class_list);
        lvClass.setAdapter(new ArrayAdapter<>(this, R.layout.item_single_select, R.id.item_text, names));
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> target = "class_album".equals(mFrom) ? ClassAlbumActivity.class : ClassActiveActivity.class;
                Intent intent = new Intent(ClassListActivity.this, target);
                intent.putExtra("class_id", String.valueOf(mClassList.get(position).getId()));
                startActivity(intent);
            }
        });
    }
}
