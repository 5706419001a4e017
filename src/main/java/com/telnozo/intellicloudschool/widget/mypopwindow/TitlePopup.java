package com.telnozo.intellicloudschool.widget.mypopwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under an anchor view listing its ActionItems; tapping one closes the popup and
 * reports the item and its position.
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final List<ActionItem> mItems = new ArrayList<>();
    private final ArrayAdapter<ActionItem> mAdapter;
    private OnItemOnClickListener mListener;

    public TitlePopup(Context context, int width, int height) {
        super(new ListView(context), width, height, true);
        ListView list = (ListView) getContentView();
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mItems);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(mItems.get(position), position);
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mListener = listener;
    }

    public void addAction(ActionItem action) {
        mItems.add(action);
        mAdapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
