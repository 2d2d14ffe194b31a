// Stand-in for the MSA device-id SDK (com.bun.miitmdid), a device service no registry serves.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
  void onSupport(IdSupplier supplier);
}
