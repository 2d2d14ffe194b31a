// Stand-in for the drama content SDK (com.bytedance.sdk.dp), a content service and player no registry serves.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DPSdk {
  private static List<DPDrama> catalogue;

  public interface StartListener {
    void onStartComplete(boolean isSuccess, String message);
  }

  public interface DramaCallback {
    void onError(int code, String msg);

    void onSuccess(List<DPDrama> dramas);
  }

  /** Loads the catalogue that this stand-in ships. */
  public static void start(Context context, StartListener listener) {
    try (InputStreamReader in = new InputStreamReader(DPSdk.class.getResourceAsStream("dramas.json"), "UTF-8")) {
      catalogue = Arrays.asList(new Gson().fromJson(in, DPDrama[].class));
      listener.onStartComplete(true, "ok");
    } catch (Exception e) {
      listener.onStartComplete(false, e.toString());
    }
  }

  public static boolean isStartSuccess() {
    return catalogue != null;
  }

  /** The dramas of the catalogue with these ids, or the first count dramas when ids is null. */
  public static void requestDrama(List<Long> ids, int count, DramaCallback callback) {
    if (!isStartSuccess()) {
      callback.onError(-1, "sdk not started");
      return;
    }
    List<DPDrama> found = new ArrayList<>();
    for (DPDrama drama : catalogue) {
      if (found.size() < count && (ids == null || ids.contains(drama.id))) {
        found.add(drama);
      }
    }
    callback.onSuccess(found);
  }

  /** Opens the player at episode index; episodes after freeSet are locked for lockSet more. */
  public static void openDramaDetail(Context context, DPDrama drama, int index, int freeSet, int lockSet) {
    // freeSet and lockSet are ignored here, so no episode is ever locked, unlike the SDK's player,
    // which locks them.
    context.startActivity(new Intent(context, DPDramaPlayerActivity.class)
        .putExtra(DPDramaPlayerActivity.EXTRA_TITLE, drama.title)
        .putExtra(DPDramaPlayerActivity.EXTRA_INDEX, index)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
