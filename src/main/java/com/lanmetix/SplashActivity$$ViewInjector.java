/*
 * ButterKnife injector for SplashActivity: inject binds the two login fields and routes clicks on
 * the submit button to onClickLogin, and reset clears the fields again.
 */
package com.lanmetix;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.minibug.iptv.R;

// Generated code from Butter Knife. Do not modify!
public class SplashActivity$$ViewInjector<T extends com.lanmetix.SplashActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_username, "field 'mUsername'");
    target.mUsername = (EditText) finder.castView(view, R.id.login_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'mPassword'");
    target.mPassword = (EditText) finder.castView(view, R.id.login_password, "field 'mPassword'");
    // The button is required only for its listener, so no field keeps it and reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.login_submit, "method 'onClickLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener drops further clicks until the main looper runs again, so a
        // double tap logs in once.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickLogin();
        }
      });
  }

  @Override public void reset(T target) {
    target.mUsername = null;
    target.mPassword = null;
  }
}
