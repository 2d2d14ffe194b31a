// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: checks, and asks nothing.
package com.hjq.permissions;

public final class Permission {
  public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
}
