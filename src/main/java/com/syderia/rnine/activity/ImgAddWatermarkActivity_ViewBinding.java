/*
 * ButterKnife binding that fills ImgAddWatermarkActivity's eight view fields from the window's
 * view tree and clears them on unbind. Every lookup is required and typed, so a missing id, or a
 * view of another class, fails at bind time. No click handlers are wired here; the activity sets
 * its own listeners in init.
 */
package com.syderia.rnine.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderia.rnine.view.sticker.StickerHolderView;

import video.watermarking.master.R;

public class ImgAddWatermarkActivity_ViewBinding implements Unbinder {
  private ImgAddWatermarkActivity target;

  @UiThread
  public ImgAddWatermarkActivity_ViewBinding(ImgAddWatermarkActivity target) {
    // Looks views up from the decor view, which covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImgAddWatermarkActivity_ViewBinding(ImgAddWatermarkActivity target, View source) {
    this.target = target;

    // The topbar and banner ids resolve from video.watermarking.master.R and the rest from
    // com.syderia.rnine.R. Each must match the R class named in the activity's @BindView.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.root = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.root, "field 'root'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.container, "field 'container'", FrameLayout.class);
    target.img = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.img, "field 'img'", ImageView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.stickerView, "field 'stickerView'", StickerHolderView.class);
    target.list = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.list, "field 'list'", RecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    target.bannerView2 = Utils.findRequiredViewAsType(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ImgAddWatermarkActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    // Unlike the feedback binding, there is no listener to detach.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.root = null;
    target.container = null;
    target.img = null;
    target.stickerView = null;
    target.list = null;
    target.bannerView = null;
    target.bannerView2 = null;
  }
}
