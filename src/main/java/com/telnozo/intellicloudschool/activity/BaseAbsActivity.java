package com.telnozo.intellicloudschool.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Template screen: onCreate sets getLayout(), shows or hides the action bar (with
 * getActionBarTitle() when that is not null), then runs initView() and initData(). The options
 * menu is getMenuLayout() (0 = none); home finishes the screen and any other item goes to
 * clickMenuItem.
 */
public abstract class BaseAbsActivity extends BaseForLoginStateActivity {

    public abstract int getLayout();

    public abstract void initView();

    public abstract void initData();

    public abstract boolean shouldHaveActionBar();

    public abstract int getMenuLayout();

    public abstract void clickMenuItem(MenuItem item);

    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (shouldHaveActionBar()) {
                if (getActionBarTitle() != null) {
                    actionBar.setTitle(getActionBarTitle());
                }
            } else {
                actionBar.hide();
            }
        }
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuLayout() != 0) {
            getMenuInflater().inflate(getMenuLayout(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            clickMenuItem(item);
        }
        return true;
    }
}
