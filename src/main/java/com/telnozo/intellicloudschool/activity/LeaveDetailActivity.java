/*
 * Shows one leave request, held as a string-keyed map passed in the launching intent, with its
 * attached images in a three-column grid. An admin can pass or reject the request, and anyone else
 * can edit it. initView draws everything from the data field and runs again whenever a child
 * screen returns RESULT_OK with new values. isChanged records that the map was altered here. Once
 * it is set, leaving by the home button or by back returns RESULT_OK with the list position and
 * the image-list JSON, and the admin menu is no longer offered.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.ImageInfo;
import com.telnozo.intellicloudschool.others.EnumHelper;
import com.telnozo.intellicloudschool.widget.preview.ImagePreviewActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeaveDetailActivity extends BaseForLoginStateActivity {
    /**
     * Request codes for the child screens; onActivityResult uses them to tell a pass, a reject and
     * an edit apart.
     */
    private static final int REQUEST_CODE_PASS = 0;
    private static final int REQUEST_CODE_REJECT = 1;
    private static final int REQUEST_CODE_CHANG = 2;
    @BindView(R.id.leave_images)
    RecyclerView leaveImages;
    private CircleTextImageView leaveTypeIv;
    private TextView applierTv;
    private TextView applyTimeTv;
    private TextView exceptionTypeTv;
    private TextView exceptionTimeTv;
    private TextView totalDaysTv;
    private TextView applyReasonTv;
    private TextView statusTv;
    private TextView replierTv;
    private TextView replyTimeTv;
    private TextView replyContentTv;
    private boolean isAdmin;
    private boolean isApproved;
    /**
     * Row index in the caller's list, sent back in the result; it is -1 when the intent carries no
     * position.
     */
    private int mPosition;
    /**
     * Raw image-list JSON taken from the map, kept so it can be returned to the caller as the
     * image_list extra.
     */
    private String list;
    private GridAdapter adapter;
    private HashMap<String, Object> data;
    private Gson mGson;
    /**
     * Set after any successful pass, reject or edit; it decides whether leaving returns a result
     * and whether the admin menu is offered.
     */
    private boolean isChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        // Only leaveImages is bound here; the other views are looked up below, and all of them
        // must be set before initView runs.
        ButterKnife.bind(this);
        // Expects extras in which data is the serializable leave map; isAdmin is false when
        // absent.
        Bundle bundle = getIntent().getExtras();
        mGson = new Gson();
        isAdmin = bundle.getBoolean("isAdmin");
        mPosition = bundle.getInt("position", -1);
        data = (HashMap<String, Object>) bundle.getSerializable("data");
        leaveTypeIv = (CircleTextImageView) findViewById(R.id.iv_leave_type);
        applierTv = (TextView) findViewById(R.id.tv_applier);
        applyTimeTv = (TextView) findViewById(R.id.tv_apply_time);
        exceptionTypeTv = (TextView) findViewById(R.id.tv_exception_type);
        exceptionTimeTv = (TextView) findViewById(R.id.tv_exception_time);
        totalDaysTv = (TextView) findViewById(R.id.tv_total_days);
        applyReasonTv = (TextView) findViewById(R.id.tv_apply_reason);
        statusTv = (TextView) findViewById(R.id.tv_status);
        replierTv = (TextView) findViewById(R.id.tv_replier);
        replyTimeTv = (TextView) findViewById(R.id.tv_reply_time);
        replyContentTv = (TextView) findViewById(R.id.tv_reply_content);


        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Admins get pass and reject only while the server marks the request with verify_abled 1
        // and nothing has been decided on this screen. Others get the edit action until the status
        // equals the text that a pass result writes.
        if (isAdmin && !isChanged && data.get("verify_abled").toString().equals("1")) {
            getMenuInflater().inflate(R.menu.menu_leave_admin, menu);
        } else if (!isAdmin && !data.get("status").toString().equals("通过")) {
            getMenuInflater().inflate(R.menu.menu_change, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Without changes the caller gets no result, so it does not reload its list.
            if (!isChanged) {
                finish();
                return true;
            }
            setResult(RESULT_OK, new Intent().putExtra("position", mPosition).putExtra("image_list", list));
            finish();
            return true;
        } else if (item.getItemId() == R.id.pass) {
            Intent intent = new Intent(this, LeaveApproveActivity.class);
            Bundle bundle = new Bundle();
            // The id is sent as an int, so a non-numeric id value throws NumberFormatException
            // here.
            bundle.putInt("id", Integer.parseInt(data.get("id").toString()));
            bundle.putBoolean("pass", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_PASS);
        } else if (item.getItemId() == R.id.reject) {
            Intent intent = new Intent(this, LeaveApproveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(data.get("id").toString()));
            bundle.putBoolean("pass", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_REJECT);
        } else if (item.getItemId() == R.id.change) {
            // LeaveApplyActivity receives the whole map and must return the edited map under data
            // for the REQUEST_CODE_CHANG branch.
            Intent intent = new Intent(this, LeaveApplyActivity.class);
            intent.putExtra("data", data);
            startActivityForResult(intent, REQUEST_CODE_CHANG);
        }
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled child screen leaves the view and the map untouched. The parameter named data
        // hides the field, so the map is reached as this.data.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHANG) {
                // An edit replaces the whole map and returns before any reply extras are read,
                // since it brings none.
                this.data = (HashMap<String, Object>) data.getSerializableExtra("data");
                initView();
                isChanged = true;
                return;
            } else {
                if (requestCode == REQUEST_CODE_PASS) {
                    this.data.put("status", "通过");
                    initView();
                } else if (requestCode == REQUEST_CODE_REJECT) {
                    this.data.put("status", "不通过");
                }
                // These reply extras are stored as sent, except that a missing replier_name is
                // stored as the string "null", so initView's toString() does not fail on it.
                this.data.put("replier_name", String.valueOf(data.getStringExtra("replier_name")));
                this.data.put("reply_time", data.getStringExtra("reply_time"));
                this.data.put("reply_content", data.getStringExtra("reply_content"));
            }
            initView();
            isChanged = true;
            // Rebuilds the menu so the admin actions disappear now that isChanged is set.
            invalidateOptionsMenu();
        }
    }

    void initView() {
        // isApproved is true as soon as any replier name text is present.
        isApproved = !TextUtils.isEmpty(data.get("replier_name").toString());
        applierTv.setText(data.get("teacher_name").toString());
        applyTimeTv.setText("申请时间：" + data.get("apply_time").toString());
        int iconNumber = Integer.parseInt(data.get("exception").toString());
        EnumHelper.LeaveType.valueOf(iconNumber);
        exceptionTypeTv.setText("请假类型：" + data.get("exception_name").toString());
        // Drops everything up to the first hyphen, so a year-month-day date keeps only month-day;
        // end is cut the same way so the two can be compared.
        String period = data.get("start_date").toString().substring(data.get("start_date").toString().indexOf("-") + 1);
        String end = data.get("end_date").toString().substring(data.get("end_date").toString().indexOf("-") + 1);

        // On a single day, equal day parts append that part, while different parts leave only the
        // day. Across several days, a 上午 start with a 下午 end gives start至end, and any other pair
        // keeps both parts, as in start+part至end+part.
        if (period.equals(end)) {
            if (data.get("start_day_part").equals(data.get("end_day_part"))) {
                period += data.get("start_day_part").toString();
            }
        } else {
            if (data.get("start_day_part").equals("上午") && data.get("end_day_part").equals("下午")) {
                period += ("至" + end);
            } else {
                period += data.get("start_day_part").toString() + "至" + end + data.get("end_day_part").toString();
            }
        }
        exceptionTimeTv.setText("请假时间：" + period);
        leaveTypeIv.setText(data.get("exception_name").toString());
        totalDaysTv.setText("请假天数：" + data.get("total_days").toString() + "天");
        applyReasonTv.setText("请假原因：" + data.get("apply_reason").toString());
        statusTv.setText("状态：" + data.get("status").toString());
        replierTv.setText("审批人：" + data.get("replier_name").toString());
        // A missing reply value can arrive as the text null; removing it shows an empty label
        // instead.
        replyTimeTv.setText("审核时间：" + data.get("reply_time").toString().replace("null", ""));
        replyContentTv.setText("审核备注：" + data.get("reply_content").toString().replace("null", ""));

        list = data.get("image_list").toString();
        List<ImageInfo> datas = new ArrayList<>();

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ImageInfo objects rather than plain maps.
        Type listType = new TypeToken<ArrayList<ImageInfo>>() {
        }.getType();
        datas = mGson.fromJson(list, listType);

        // The adapter and the grid are set up on the first call only; later refreshes swap the new
        // list into the existing adapter.
        if (adapter == null) {
            adapter = new GridAdapter(R.layout.item_photo, datas);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //获取ImageView在屏幕中的坐标
                    for (int i = 0; i < LeaveDetailActivity.this.adapter.getData().size(); i++) {
                        ImageInfo imageInfo = LeaveDetailActivity.this.adapter.getData().get(i);
                        View itemView = LeaveDetailActivity.this.adapter.getViewByPosition(leaveImages, position, R.id.imageView);
                        imageInfo.imageViewWidth = itemView.getWidth();
                        imageInfo.imageViewHeight = itemView.getHeight();
                        int[] locations = new int[2];
                        itemView.getLocationInWindow(locations);
                        imageInfo.imageViewX = locations[0];
                        imageInfo.imageViewY = locations[1];
                    }
                    // The preview receives the adapter's list, which must be Serializable, plus
                    // the tapped index as the image to open first.
                    Intent intent = new Intent(LeaveDetailActivity.this, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", (Serializable) LeaveDetailActivity.this.adapter.getData());
                    bundle.putInt("CURRENT_ITEM", position);
                    intent.putExtras(bundle);
                    LeaveDetailActivity.this.startActivity(intent);
                    // Zero animation resources turn off the default window transition when the
                    // preview opens.
                    LeaveDetailActivity.this.overridePendingTransition(0, 0);

                }
            });
            leaveImages.setLayoutManager(new GridLayoutManager(LeaveDetailActivity.this, ( int ) 3));
            leaveImages.setAdapter(adapter);

        } else {

            adapter.setNewData(datas);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the home button: a changed request returns the position and the image JSON to
        // the caller.
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("position", mPosition);
            intent.putExtra("image_list", list);
            setResult(RESULT_OK, intent);
            finish();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Grid cells for the attached images; taps are handled by the listener set in initView.
     */
    public class GridAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {
        public GridAdapter(int layoutResId, @Nullable List<ImageInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ImageInfo item) {
            ImageView imageView = helper.getView(R.id.imageView);
            // 加载图片
            Glide.with(mContext).load(item.getThumbnail_url())
                    .placeholder(R.mipmap.default_error)
                    .error(R.mipmap.default_error)
                    .centerCrop()
                    .crossFade()
                    .into(imageView);

        }
    }
}
