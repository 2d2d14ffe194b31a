// Stand-in for the MSA device-id SDK (com.bun.miitmdid), a device service no registry serves.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
  private static boolean certified;

  public static boolean InitCert(Context context, String pem) {
    // Any non-empty pem passes here; the real SDK checks the certificate itself.
    certified = pem != null && !pem.isEmpty();
    return certified;
  }

  /** 0 when certified: the listener then hears of a supplier without ids; 1008616 otherwise. */
  public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
    if (!certified) {
      return 1008616;
    }
    listener.onSupport(new IdSupplier() {});
    return 0;
  }
}
