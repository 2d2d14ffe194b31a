// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: no ads are fetched.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
  private static String appId;
  private static boolean started;

  public interface Callback {
    void success();

    void fail(int code, String msg);
  }

  public static void init(Context context, String adAppId) {
    appId = adAppId;
  }

  /** Starts once init has given an app id. */
  public static void start(Callback callback) {
    // Success depends only on a non-empty app id here, with no real SDK start-up.
    started = appId != null && !appId.isEmpty();
    if (started) {
      callback.success();
    } else {
      callback.fail(4000, "init first, with an app id");
    }
  }

  public static boolean isSdkReady() {
    return started;
  }
}
