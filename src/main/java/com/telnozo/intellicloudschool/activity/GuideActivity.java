/*
 * Runs a full-screen, three-page image guide and then hands off to the login screen. The images
 * are shown in a ViewPager backed by GuideAdapter. Selecting a page records its index and
 * highlights the matching dot in the circle group. A touch listener measures each horizontal drag,
 * and a leftward drag of at least 120 pixels while the last page is selected starts LoginActivity
 * and finishes the guide.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

    private static final String TAG = "GuideActivity";

    private ViewPager mVpGuide;

    private ImageView mIvOne;
    private ImageView mIvTwo;
    private ImageView mIvThree;
    private GuideAdapter mAdapter;
    private List<ImageView> mList;
    /**
     * Starts at -1 because onPageSelected does not fire for the first page shown, so the last-page
     * test can pass only after the user has actually swiped there.
     */
    private int mCurrentPosition = -1;
    private ViewGroup mCirclGroup;

    /**
     * X coordinate at finger down. x1 holds it at finger up, so x - x1 is positive for a leftward
     * drag.
     */
    private float x = 0;
    private float x1 = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        mVpGuide = (ViewPager) findViewById(R.id.vp_guide);
        mIvOne = (ImageView) findViewById(R.id.iv_one);
        mIvTwo = (ImageView) findViewById(R.id.iv_two);
        mIvThree = (ImageView) findViewById(R.id.iv_three);
        mCirclGroup = (ViewGroup) findViewById(R.id.ll_circle_group);
        mList = new ArrayList<>();
        initList();
        mAdapter = new GuideAdapter(mList);
        mVpGuide.setAdapter(mAdapter);

        mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                mCurrentPosition = position;
                change(position);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        mVpGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x1 = event.getX();

                        // With three pages the last index is 2. For example, a drag from x 600
                        // down to x 450 gives 150, which is enough to leave.
                        if (mCurrentPosition == mList.size() - 1
                                && (x - x1) >= 120) {   // swipe left on the last page

                            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    default:
                        break;

                }
                // Returning false leaves the event to the ViewPager, so normal paging still works.
                return false;
            }
        });
    }

    private void initList() {
        if (mList == null) {
            return;
        }

        // Exactly three pages are built, matching the three guide drawables set below.
        for (int i = 0; i < 3; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mList.add(iv);
        }

        mList.get(0).setImageResource(R.drawable.guide_1);
        mList.get(1).setImageResource(R.drawable.guide_2);
        mList.get(2).setImageResource(R.drawable.guide_3);
    }

    private void change(int index) {
        // Every child of the group is cast to ImageView. The chosen index gets the selected dot
        // and all others the unselected one; the number of dots comes from the layout, not from
        // mList.
        for (int i = 0; i < mCirclGroup.getChildCount(); i++) {
            ImageView childAt = (ImageView) mCirclGroup.getChildAt(i);
            if (i == index) {
                childAt.setImageResource(R.drawable.ic_choseyuan);
            } else {
                childAt.setImageResource(R.drawable.ic_nochoseyuan);
            }
        }
    }
}
