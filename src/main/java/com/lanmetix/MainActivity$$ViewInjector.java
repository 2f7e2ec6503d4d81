/*
 * ButterKnife injector for MainActivity: inject looks up the required toolbar view in the source,
 * casts it to IptvToolbar and stores it in mToolbar, and reset nulls that field again.
 */
package com.lanmetix;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmetix.widget.IptvToolbar;

import dev.minibug.iptv.R;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewInjector<T extends com.lanmetix.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (IptvToolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
  }
}
