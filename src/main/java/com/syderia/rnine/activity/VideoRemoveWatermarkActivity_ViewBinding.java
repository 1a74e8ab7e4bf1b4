/*
 * Butter Knife binding for VideoRemoveWatermarkActivity: it fills the five annotated view fields
 * from the given root and clears them again in unbind. There are no click bindings here, so unbind
 * only nulls fields. Each lookup throws if the id is missing or the view is not of the expected
 * type, naming the field in the message.
 */
package com.syderia.rnine.activity;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syderia.rnine.view.MCustomZoomView;

import video.watermarking.master.R;

public class VideoRemoveWatermarkActivity_ViewBinding implements Unbinder {
  private VideoRemoveWatermarkActivity target;

  public VideoRemoveWatermarkActivity_ViewBinding(VideoRemoveWatermarkActivity target) {
    // The decor view root makes every lookup search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public VideoRemoveWatermarkActivity_ViewBinding(VideoRemoveWatermarkActivity target,
      View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.mSurface = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.surface, "field 'mSurface'", SurfaceView.class);
    target.zoomView = Utils.findRequiredViewAsType(source, com.syderia.rnine.R.id.zoomView, "field 'zoomView'", MCustomZoomView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    target.bannerView2 = Utils.findRequiredViewAsType(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoRemoveWatermarkActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.mSurface = null;
    target.zoomView = null;
    target.bannerView = null;
    target.bannerView2 = null;
  }
}
