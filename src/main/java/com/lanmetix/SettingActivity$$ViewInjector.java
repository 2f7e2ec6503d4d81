/*
 * Butter Knife injector for SettingActivity: inject binds the serial input and the clear-defaults
 * button to target fields and attaches debouncing click listeners that call the top-up,
 * clear-defaults and logout handlers. Each view is required, and castView checks the found view
 * against the field's type. reset nulls the two bound fields; BaseActivity triggers it from
 * onDestroy through ButterKnife.reset.
 */
package com.lanmetix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.minibug.iptv.R;

// Generated code from Butter Knife. Do not modify!
public class SettingActivity$$ViewInjector<T extends com.lanmetix.SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topup_serial, "field 'mSerialNumber'");
    target.mSerialNumber = (EditText) finder.castView(view, R.id.topup_serial, "field 'mSerialNumber'");
    // One lookup serves both a field and a click handler, so the listener is set on the same view
    // that was cast.
    view = finder.findRequiredView(source, R.id.system_clear_default, "field 'mSystemClearDefault' and method 'onClearDefaultClick'");
    target.mSystemClearDefault = (Button) finder.castView(view, R.id.system_clear_default, "field 'mSystemClearDefault'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClearDefaultClick();
        }
      });
    view = finder.findRequiredView(source, R.id.topup_serial_send, "method 'onTopupSend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTopupSend();
        }
      });
    view = finder.findRequiredView(source, R.id.system_logout, "method 'onClickSettingLogout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSettingLogout();
        }
      });
  }

  @Override public void reset(T target) {
    // Only the two bound fields are cleared; listeners set on the views are left in place.
    target.mSerialNumber = null;
    target.mSystemClearDefault = null;
  }
}
