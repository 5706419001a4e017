// Stand-in for photopicker's PhotoPickerActivity (not served by any registry): lists the image files on external storage in a grid, lets the user pick up to the maximum (or take a photo) and returns the chosen paths.
package com.lidong.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoPickerActivity extends AppCompatActivity {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_USE_ORIGIN = "use_origin";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<File> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private boolean showCamera;
    private CheckBox mOrigin;
    private Button mDone;
    private BaseAdapter mAdapter;
    private ImageCaptureManager mCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        maxCount = in.getIntExtra(EXTRA_SELECT_COUNT, 9);
        showCamera = in.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        if (in.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST) != null) {
            selected.addAll(in.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST));
        }
        collectImages(Environment.getExternalStorageDirectory());
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mOrigin = new CheckBox(this);
        mOrigin.setText("原图");
        mOrigin.setChecked(in.getBooleanExtra(EXTRA_USE_ORIGIN, false));
        bar.addView(mOrigin, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDone = new Button(this);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        bar.addView(mDone);
        root.addView(bar);

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return showCamera && position == 0 ? null : images.get(position - (showCamera ? 1 : 0));
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout view = new FrameLayout(PhotoPickerActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                File file = (File) getItem(position);
                if (file == null) {
                    TextView camera = new TextView(PhotoPickerActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(0xff555555);
                    camera.setTextColor(0xffffffff);
                    view.addView(camera);
                    return view;
                }
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(PhotoPickerActivity.this).load(file).centerCrop().into(image);
                view.addView(image);
                CheckBox check = new CheckBox(PhotoPickerActivity.this);
                check.setChecked(selected.contains(file.getAbsolutePath()));
                check.setClickable(false);
                check.setFocusable(false);
                view.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = (File) mAdapter.getItem(position);
                if (file == null) {
                    takePhoto();
                } else if (selected.contains(file.getAbsolutePath())) {
                    selected.remove(file.getAbsolutePath());
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(PhotoPickerActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(file.getAbsolutePath());
                }
                refresh();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setTitle("图片");
        refresh();
    }

    private void collectImages(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) collectImages(f);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) images.add(f);
        }
    }

    private void refresh() {
        mDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
        mDone.setEnabled(!selected.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        if (mCapture == null) mCapture = new ImageCaptureManager(this);
        try {
            startActivityForResult(mCapture.dispatchTakePictureIntent(), REQUEST_CAMERA);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && new File(mCapture.getCurrentPhotoPath()).exists()) {
            selected.add(mCapture.getCurrentPhotoPath());
            returnSelection();
        }
    }

    private void returnSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected)
                .putExtra(EXTRA_USE_ORIGIN, mOrigin.isChecked()));
        finish();
    }
}
