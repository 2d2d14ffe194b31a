// Stand-in for the drama content SDK (com.bytedance.sdk.dp), a content service and player no registry serves.
package com.bytedance.sdk.dp;

/** A drama of the catalogue (dramas.json beside this file, which has no cover images). */
public class DPDrama {
  public long id;
  public String title;
  public String coverImage;
  public String desc;
  public int total;
}
