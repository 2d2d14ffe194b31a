// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: checks, and asks nothing.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class XXPermissions {
  private final Activity activity;
  private List<String> permissions;

  private XXPermissions(Activity activity) {
    this.activity = activity;
  }

  public static XXPermissions with(Activity activity) {
    return new XXPermissions(activity);
  }

  public static boolean isGranted(Context context, String... permissions) {
    for (String permission : permissions) {
      if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  public XXPermissions permission(String... names) {
    // Replaces the list on each call; the library adds to it instead.
    permissions = Arrays.asList(names);
    return this;
  }

  /** Reports whether all are granted already; the system's request dialog is not shown. */
  public void request(OnPermissionCallback callback) {
    if (isGranted(activity, permissions.toArray(new String[0]))) {
      callback.onGranted(permissions, true);
    } else {
      // never is always false here, unlike the library.
      callback.onDenied(permissions, false);
    }
  }
}
