package com.telnozo.intellicloudschool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.fragment.IndexFragment;
import com.telnozo.intellicloudschool.fragment.SetupFragment;

/**
 * The home screen that WelcomeActivity and LoginActivity open with the user's "permission" list:
 * the tile grid (IndexFragment, which builds its tiles from that list) and the settings
 * (SetupFragment), one shown at a time through the tabs at the bottom.
 */
public class HomeActivity extends BaseForLoginStateActivity implements View.OnClickListener {
    private Fragment mIndexFragment;
    private Fragment mSetupFragment;
    private TextView mTabIndex;
    private TextView mTabSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mTabIndex = (TextView) findViewById(R.id.tab_index);
        mTabSetup = (TextView) findViewById(R.id.tab_setup);
        mTabIndex.setOnClickListener(this);
        mTabSetup.setOnClickListener(this);

        mIndexFragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("permission", getIntent().getStringArrayListExtra("permission"));
        mIndexFragment.setArguments(args);
        mSetupFragment = new SetupFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_content, mIndexFragment)
                .add(R.id.home_content, mSetupFragment)
                .hide(mSetupFragment)
                .commit();
        mTabIndex.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        boolean index = v.getId() == R.id.tab_index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(index ? mIndexFragment : mSetupFragment).hide(index ? mSetupFragment : mIndexFragment).commit();
        mTabIndex.setSelected(index);
        mTabSetup.setSelected(!index);
        setTitle(index ? R.string.app_name : R.string.tab_setup);
    }
}
