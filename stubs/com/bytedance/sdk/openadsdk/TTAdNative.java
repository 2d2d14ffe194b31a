// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: no ads are fetched.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
  public TTAdNative(Context context) {
  }

  public interface CSJSplashAdListener {
    void onSplashLoadSuccess();

    void onSplashLoadFail(CSJAdError error);

    void onSplashRenderSuccess(CSJSplashAd ad);

    void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
  }

  public interface RewardVideoAdListener {
    void onError(int code, String message);

    void onRewardVideoCached(TTRewardVideoAd ad);
  }

  /** Hands over a reward video once the SDK has started. */
  public void loadRewardVideoAd(String codeId, RewardVideoAdListener listener) {
    // Answers at once with a fresh ad and no network load, unlike the real SDK.
    if (TTAdSdk.isSdkReady()) {
      listener.onRewardVideoCached(new TTRewardVideoAd());
    } else {
      listener.onError(4001, "sdk not started");
    }
  }
}
