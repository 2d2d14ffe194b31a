// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: no ads are fetched.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public class CSJSplashAd {
  private SplashAdListener splashAdListener;

  public interface SplashAdListener {
    void onSplashAdShow(CSJSplashAd ad);

    void onSplashAdClick(CSJSplashAd ad);

    void onSplashAdClose(CSJSplashAd ad, int closeType);
  }

  /** No ad to show. */
  public void showSplashView(ViewGroup container) {
  }

  public SplashAdListener getSplashAdListener() {
    return splashAdListener;
  }

  /**
   * Only stored: nothing here ever reports a show, click or close to it, unlike the real SDK.
   */
  public void setSplashAdListener(SplashAdListener listener) {
    splashAdListener = listener;
  }
}
