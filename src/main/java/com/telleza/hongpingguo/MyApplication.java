/*
 * The Application subclass exposes itself through a static instance and owns a main-thread Handler
 * for delayed tasks. On every start it initialises the utility library; when the user agreed on an
 * earlier launch, it also starts the ad SDK, the drama SDK and tracking. The public init methods
 * let the consent path start the same services later.
 */
package com.telleza.hongpingguo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.bytedance.sdk.dp.DPDrama;
import com.reyun.tracking.sdk.Tracking;
import com.telleza.hongpingguo.media.AdSDKHelper;
import com.telleza.hongpingguo.media.MediaInitHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so it is null before the application has been created.
     */
    public static MyApplication instance;
    /** Filled by MediaInitHelper once the drama SDK has started. */
    public List<DPDrama> vipDramas = new ArrayList<>();
    /**
     * Bound to the main looper, so postDelay runs its task on the main thread whichever thread
     * calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // Consent given on an earlier launch: start now what SplashActivity starts on consent.
        if (UserManager.INSTANCE.getUserProtocolState()) {
            initAdSDK();
            initTracking();
        }
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /** The ad SDK, then the drama SDK once the ad SDK is up. */
    public void initAdSDK() {
        // The drama SDK starts only from the ad SDK's success callback; if the ad SDK fails, the
        // drama SDK is not started either.
        AdSDKHelper.INSTANCE.init(this, "YOUR_CSJ_APP_ID", () -> {
            MediaInitHelper.INSTANCE.init(this);
            return Unit.INSTANCE;
        });
    }

    public void initTracking() {
        Tracking.initWithKeyAndChannelId(this, "YOUR_TRACKING_KEY", "_default_");
    }
}
