package com.telnozo.intellicloudschool.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh layout around a ListView that also reports load-more: a pull up while the
 * list's last row is shown, and no load is running, calls onLoad. setLoading(true) marks a load
 * as running and shows a spinner row at the list's end; setLoading(false) ends it.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener mOnLoadListener;
    private ListView mListView;
    private View mFooter;
    private boolean mLoading;
    private float mDownY;
    private final int mTouchSlop;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        ListView list = getListView();
        if (list == null) {
            return;
        }
        if (mFooter == null) {
            mFooter = new ProgressBar(getContext());
        }
        list.removeFooterView(mFooter);
        if (loading) {
            list.addFooterView(mFooter, null, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mDownY - event.getY() > mTouchSlop
                && !mLoading && !isRefreshing() && mOnLoadListener != null) {
            ListView list = getListView();
            if (list != null && list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1) {
                setLoading(true);
                mOnLoadListener.onLoad();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private ListView getListView() {
        if (mListView == null) {
            mListView = findList(this);
        }
        return mListView;
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child
                    : child instanceof ViewGroup ? findList((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
