// Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk), an analytics service no registry serves:
// events go to the log only.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Tracking {
  private static Context app;

  public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
    app = context.getApplicationContext();
    Log.d("Tracking", "init " + appKey + " " + channelId);
  }

  public static void setEvent(String event) {
    Log.d("Tracking", "event " + event);
  }

  /** The device's ANDROID_ID, "" before init. */
  public static String getDeviceId() {
    String id = app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    return id == null ? "" : id;
  }
}
