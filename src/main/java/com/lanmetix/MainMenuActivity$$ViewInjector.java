/*
 * Butter Knife injector for MainMenuActivity: inject looks up four required views in the given
 * source and gives each one a debouncing click listener that calls the matching handler on the
 * target. findRequiredView fails if a view id is missing from the layout, and the debouncing
 * listener guards against repeated rapid clicks. No fields are bound, so reset has nothing to
 * clear.
 */
package com.lanmetix;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.minibug.iptv.R;

// Generated code from Butter Knife. Do not modify!
public class MainMenuActivity$$ViewInjector<T extends com.lanmetix.MainMenuActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument only describes the binding in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.layout_setting, "method 'onClickSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_iptv, "method 'onClickIptv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickIptv();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_vod, "method 'onClickVod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickVod();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_vip, "method 'onClickVip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickVip();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
