/*
 * Runtime-permission glue for WelcomeActivity. downApkWithPermissionCheck runs downApk directly
 * when both storage permissions are granted, otherwise it requests them with code 1.
 * onRequestPermissionsResult then runs downApk or deniedDownApk.
 */
package com.telnozo.intellicloudschool.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  private static final int REQUEST_DOWNAPK = 1;

  private static final String[] PERMISSION_DOWNAPK = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private WelcomeActivityPermissionsDispatcher() {
  }

  static void downApkWithPermissionCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNAPK)) {
      target.downApk();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_DOWNAPK, REQUEST_DOWNAPK);
    }
  }

  /**
   * Other request codes are ignored. If any permission in the result is not granted, deniedDownApk
   * runs.
   */
  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOWNAPK:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.downApk();
      } else {
        target.deniedDownApk();
      }
      break;
      default:
      break;
    }
  }
}
