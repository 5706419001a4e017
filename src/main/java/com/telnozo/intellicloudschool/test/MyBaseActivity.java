package com.telnozo.intellicloudschool.test;

import com.telnozo.intellicloudschool.activity.BaseForLoginStateActivity;

/**
 * The app's base screen under the name PicBrowActivity extends.
 */
public class MyBaseActivity extends BaseForLoginStateActivity {
}
