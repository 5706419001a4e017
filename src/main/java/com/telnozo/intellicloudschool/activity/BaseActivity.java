package com.telnozo.intellicloudschool.activity;

/**
 * The same template screen as BaseAbsActivity, under the name ShowTextActivity extends.
 */
public abstract class BaseActivity extends BaseAbsActivity {
}
