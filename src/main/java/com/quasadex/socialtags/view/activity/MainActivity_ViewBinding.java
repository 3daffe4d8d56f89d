/*
 * Binds MainActivity's view fields and dimension values from a root view in the constructor, and
 * clears the views again in unbind. It extends the search binding, so the constructor first lets
 * the parent bind searchView. unbind clears this class's fields before the parent clears its own,
 * and each instance may be unbound once.
 */
package com.quasadex.socialtags.view.activity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.fenlavo.common.view.widget.dots.DotsTextView;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.widget.BottomView;
import com.quasadex.socialtags.view.widget.GeneratorView;
import com.quasadex.socialtags.view.widget.h_textview.HTextView;

public final class MainActivity_ViewBinding extends SearchActivity_ViewBinding {
  private MainActivity target;

  /**
   * The target is kept only so unbind can reach it; both the constructor and unbind set the
   * activity's fields directly.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each findRequired call fails with an exception naming the field when the id is missing from
    // source. The AsType calls also fail when the view has another type, so a layout change breaks
    // binding here.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.app_root_layout, "field 'rootLayout'", ViewGroup.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'container'", FrameLayout.class);
    target.dotsTextView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'dotsTextView'", DotsTextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.badge_text_view, "field 'nameTextView'", HTextView.class);
    target.badgeImageView = Utils.findRequiredViewAsType(source, R.id.badge_image_view, "field 'badgeImageView'", ImageView.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", RelativeLayout.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", BottomView.class);
    target.shadowLayer = Utils.findRequiredView(source, R.id.shadow_layer, "field 'shadowLayer'");
    target.generatorView = Utils.findRequiredViewAsType(source, R.id.tags_generator_view, "field 'generatorView'", GeneratorView.class);

    // Dimensions are read in pixels from the source view's resources, and they stay set after
    // unbind since it clears only the views.
    Resources res = source.getContext().getResources();
    target.margin = res.getDimensionPixelSize(R.dimen.m_size);
    target.elevation = res.getDimensionPixelSize(R.dimen.l_size);
    target.minBannerHeight = res.getDimensionPixelSize(R.dimen.xxxhp_size);
  }

  @Override
  public void unbind() {
    // Taking and nulling this.target first makes a second unbind call throw instead of clearing
    // twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.container = null;
    target.dotsTextView = null;
    target.loadingView = null;
    target.nameTextView = null;
    target.badgeImageView = null;
    target.bottomContainer = null;
    target.bottomView = null;
    target.shadowLayer = null;
    target.generatorView = null;

    super.unbind();
  }
}
