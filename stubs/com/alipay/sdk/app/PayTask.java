// Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service: nothing is paid here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
  /** 6001 (the user left without paying) unless a test's own call sets another status. */
  private static String resultStatus = "6001";

  public PayTask(Activity activity) {
  }

  public static void setResultStatusForTest(String status) {
    resultStatus = status;
  }

  /**
   * orderInfo and showPayLoading are ignored here, while Alipay's own call pays that order.
   */
  public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", resultStatus);
    result.put("result", "");
    result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
    return result;
  }
}
