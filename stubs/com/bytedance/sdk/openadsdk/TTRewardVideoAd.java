// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves: no ads are fetched.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
  private RewardAdInteractionListener listener;

  public interface RewardAdInteractionListener {
    void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
  }

  public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
    this.listener = listener;
  }

  /** The video is taken as watched to its end: the reward arrives at once. */
  public void showRewardVideoAd(Activity activity) {
    // Reward type 0 and a null extra bundle are fixed values here.
    if (listener != null) {
      listener.onRewardArrived(true, 0, null);
    }
  }
}
