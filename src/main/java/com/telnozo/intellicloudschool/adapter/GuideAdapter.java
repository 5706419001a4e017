/*
 * Pages through a fixed list of caller-made ImageViews. Each view is added to the container when
 * the pager asks for its page and removed when the page is dropped. The view itself is the page
 * key, so isViewFromObject compares identity.
 */
package com.telnozo.intellicloudschool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class GuideAdapter extends PagerAdapter{
    private List<ImageView> mList;

    public GuideAdapter(List<ImageView> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the list entry at this position, which is the same view instantiateItem returned
        // for it.
        container.removeView(mList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
