/*
 * Lets the user browse external storage, pick files and return their paths to the caller. Browsing
 * starts at the external storage root. getFileList lists a directory's subdirectories and files
 * into one shared FileAdapter. Tapping a directory row calls it again, and a back press calls it
 * with the remembered parentFile. File rows toggle a checked flag, either exclusively or freely
 * depending on the "isSingle" extra, and the done menu item gathers the checked rows' paths into
 * the "paths" extra of an OK result.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.FileAdapter;
import com.telnozo.intellicloudschool.model.FileState;
import com.telnozo.intellicloudschool.utils.DensityUtil;
import com.telnozo.intellicloudschool.utils.DirFileFilter;
import com.telnozo.intellicloudschool.utils.FileComparator;
import com.telnozo.intellicloudschool.utils.FileFileFilter;
import com.telnozo.intellicloudschool.utils.PreviewAttachmentUtil;
import com.telnozo.intellicloudschool.widget.DividerDecoration;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileActivity extends BaseForLoginStateActivity {
	@BindView(R.id.file_recycler)
	RecyclerView mRecycler;
	/**
	 * Created once, on the first getFileList call, and reused after that; later listings only swap
	 * its data.
	 */
	private FileAdapter adapter;
	List<FileState> allFiles = new ArrayList<>();

	/**
	 * Parent of the directory now shown. It is set on every listing and serves both as the back
	 * target and as the input to canBack.
	 */
	private File parentFile;
	private FileComparator fileComparator;
	/**
	 * Name of the external storage root's parent directory, which canBack uses as the marker for
	 * stopping navigation at the root.
	 */
	private String parentName;
	private boolean mSingle;

	@Override protected void onCreate(Bundle savedInstanceState) {
		// Read from the launching intent. When true, checking one file clears the check on every
		// other file in the list.
		mSingle = getIntent().getBooleanExtra("isSingle", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		ButterKnife.bind(this);
		setTitle("选择附件");
		initData();
	}

	private void initData() {
		parentName = Environment.getExternalStorageDirectory().getParentFile().getName();
		getFileList(Environment.getExternalStorageDirectory());
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		if (item.getItemId() == R.id.done) {
			// fromIterable and toList run synchronously here, so the consumer sets the result and
			// finishes before dispose is reached. Rows are taken in list order, and an empty
			// selection still returns OK with an empty list.
			Flowable.fromIterable(adapter.getData())
					.filter(new Predicate<FileState>() {
						@Override public boolean test(FileState state) throws Exception {
							return state.isChecked();
						}
					})
					.map(new Function<FileState, String>() {
						@Override public String apply(FileState state) throws Exception {
							return state.getFile().getPath();
						}
					})
					.toList()
					.subscribe(new Consumer<List<String>>() {
						@Override public void accept(List<String> paths) throws Exception {
							Intent intent = new Intent();
							// The cast relies on RxJava's toList collecting into an ArrayList by
							// default.
							intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
							if (!paths.isEmpty()) {
								// a GET_CONTENT caller (SourcesUploadActivity) reads the picked file from the data
								intent.setData(Uri.fromFile(new File(paths.get(0))));
							}
							setResult(RESULT_OK, intent);
							finish();
						}
					})
					.dispose();

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取路径下的文件
	 *
	 * @param file 路径
	 */
	private void getFileList(final File file) {
		// Recorded before listing so that a later back press reloads exactly this directory's
		// parent.
		parentFile = file.getParentFile();

		if (adapter == null) {
			adapter = new FileAdapter(allFiles);
			setAdapter(adapter);
		}

		// No scheduler is given, so listing and sorting run on the calling UI thread, and onNext
		// updates the adapter before this method returns.
		Flowable.create(new FlowableOnSubscribe<List<FileState>>() {
			@Override public void subscribe(FlowableEmitter<List<FileState>> e) throws Exception {
				// Directories and plain files are listed and sorted separately with the same
				// comparator, then handed to arrayToList with directories first.
				File[] dirs = file.listFiles(new DirFileFilter());
				if (dirs == null) {
					dirs = new File[0];
				}
				fileComparator = new FileComparator();
				Arrays.sort(dirs, fileComparator);
				File[] filenew = file.listFiles(new FileFileFilter());
				if (filenew == null) {
					filenew = new File[0];
				}
				Arrays.sort(filenew, fileComparator);
				e.onNext(PreviewAttachmentUtil.arrayToList(dirs, filenew));
				e.onComplete();
			}
		}, BackpressureStrategy.BUFFER).subscribe(new DisposableSubscriber<List<FileState>>() {
			@Override public void onNext(List<FileState> files) {
				adapter.setNewData(files);
			}

			@Override public void onError(Throwable t) {

			}

			@Override public void onComplete() {

			}
		});

	}

	/**
	 * 给recyclerView设置适配器
	 *
	 * @param adapter 适配器
	 */
	public void setAdapter(FileAdapter adapter) {
		// Only ever called once, from getFileList, so the listener and divider are attached a
		// single time; calling it again would stack another divider decoration.
		adapter.setOnItemClickListener((parent, view, position) -> {
			FileState fileState = (FileState) parent.getItem(position);
			if (fileState.getItemType() == 0) {  // item type 0 is a file, otherwise a directory
				if (mSingle) {
					// Toggles the tapped row first, then clears every other file row, since
					// directories carry no check state. The whole list is refreshed because more
					// than one row may have changed.
					fileState.setChecked(!fileState.isChecked());
					for (int i = 0; i < adapter.getData().size(); i++) {
						if (adapter.getData().get(i).getItemType() == 0 && i != position) {
							adapter.getData().get(i).setChecked(false);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					fileState.setChecked(!fileState.isChecked());
					// In multi-select mode only the tapped row changes, so only that row is
					// redrawn.
					parent.notifyItemChanged(position);
				}
			} else {
				File file = fileState.getFile();
				getFileList(file);
			}
		});

		mRecycler.setLayoutManager(new LinearLayoutManager(this));
		mRecycler.addItemDecoration(
				new DividerDecoration(1, DensityUtil.dip2px(this,
						12.0F), 0, Color.parseColor("#e3e3e3")));
		mRecycler.setAdapter(adapter);
	}

	@Override public void onBackPressed() {
		// Back climbs one directory at a time until the root is reached, then leaves the activity
		// without setting a result.
		if (canBack()) {
			fileBack();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * 返回
	 */
	private void fileBack() {
		getFileList(parentFile);
	}

	/**
	 * 判断是否可以返回
	 *
	 * @return 是否可以返回
	 */
	private boolean canBack() {
		// Compares names only. With the storage root at, say, /x/y/root, parentName is "y", so
		// while root itself is shown parentFile is /x/y and back exits.
		if (parentFile.getName().equals(parentName)) {
			return false;
		}
		return true;
	}
}
