package com.telnozo.intellicloudschool.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;

/**
 * Search box: an input and a search button. Each edit that leaves text asks for suggestions
 * (onRefreshAutoComplete); the button or the keyboard's search key submits the text (onSearch),
 * or reports onEmptySearch when the input is empty.
 */
public class SearchView extends LinearLayout {

    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text);

        void onEmptySearch();
    }

    private SearchViewListener mListener;
    private final EditText mInput;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_search_view, this);
        mInput = (EditText) findViewById(R.id.widget_search_input);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null && s.length() > 0) {
                    mListener.onRefreshAutoComplete(s.toString());
                }
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        findViewById(R.id.widget_search_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    private void submit() {
        if (mListener == null) {
            return;
        }
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            mListener.onEmptySearch();
        } else {
            mListener.onSearch(text);
        }
    }
}
