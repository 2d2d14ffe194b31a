/*
 * Holds typed references to the views of the item_vip_card layout: a FrameLayout root containing
 * an ImageView, a LinearLayout and three TextViews. Both inflate overloads end in bind. Bind looks
 * up each child by ID in a fixed order and builds the binding only when all five are found;
 * otherwise it throws, naming the first ID it could not find.
 */
package com.telleza.hongpingguo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.hongpingguo.R;

public final class ItemVipCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCorner;

  @NonNull
  public final LinearLayout rootParent;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvTitle;

  private ItemVipCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCorner,
      @NonNull LinearLayout rootParent, @NonNull TextView tvMoney, @NonNull TextView tvOrigin,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCorner = ivCorner;
    this.rootParent = rootParent;
    this.tvMoney = tvMoney;
    this.tvOrigin = tvOrigin;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater cannot resolve the root's layout params against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false even when attachToParent is true, because addView
    // below does the attaching. The parent is still passed so the root's layout params are
    // generated from it.
    View root = inflater.inflate(R.layout.item_vip_card, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found. For example, if tv_money is absent, id equals R.id.tv_money at the break and the
    // message names that resource.
    missingId: {
      id = R.id.iv_corner;
      ImageView ivCorner = ViewBindings.findChildViewById(rootView, id);
      if (ivCorner == null) {
        break missingId;
      }

      id = R.id.rootParent;
      LinearLayout rootParent = ViewBindings.findChildViewById(rootView, id);
      if (rootParent == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_origin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the passed view to be a FrameLayout; any other view type throws
      // ClassCastException here.
      return new ItemVipCardBinding((FrameLayout) rootView, ivCorner, rootParent, tvMoney,
          tvOrigin, tvTitle);
    }
    // This converts the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
