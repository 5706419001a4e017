/*
 * Routes the APK download through a runtime storage permission check. downApkWithPermissionCheck
 * calls SetupFragment.downApk at once when both permissions are held and otherwise asks the
 * fragment to request them. onRequestPermissionsResult then sends the answer for REQUEST_DOWNAPK
 * to downApk or deniedDownApk.
 */
package com.telnozo.intellicloudschool.fragment;

import permissions.dispatcher.PermissionUtils;

final class SetupFragmentPermissionsDispatcher {
  private static final int REQUEST_DOWNAPK = 0;

  private static final String[] PERMISSION_DOWNAPK = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private SetupFragmentPermissionsDispatcher() {
  }

  static void downApkWithPermissionCheck(SetupFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOWNAPK)) {
      target.downApk();
    } else {
      target.requestPermissions(PERMISSION_DOWNAPK, REQUEST_DOWNAPK);
    }
  }

  static void onRequestPermissionsResult(SetupFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOWNAPK:
      // Every entry must be granted; a single denial takes the deniedDownApk branch.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.downApk();
        } else {
          target.deniedDownApk();
        }
      default:
      break;
    }
  }
}
