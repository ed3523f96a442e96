/*
 * Looks up each of LoginActivity's seven bound views by id in the given source and stores it, cast
 * to the field's type, on the target. Five of them also get a click listener that forwards to the
 * target's single click method: the back image, the clear button, the code button, the login
 * button and the protocol text. The two text inputs only get field assignments. unbind clears the
 * same seven fields, so the activity holds no view references afterwards.
 */
package com.pelmerex.daijia.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmerex.daijia.R;

public class LoginActivity$$ViewBinder<T extends com.pelmerex.daijia.app.activities.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description if the layout has no view with
    // this id. Every listed id must therefore exist in the layout set before binding.
    view = finder.findRequiredView(source, R.id.login_back, "field 'loginBack' and method 'click'");
    // castView reports a view of the wrong type as an error naming the field, rather than as a
    // later ClassCastException.
    target.loginBack = finder.castView(view, R.id.login_back, "field 'loginBack'");
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself, so a
    // double tap reaches click only once; click then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tel_input_in_login, "field 'telInputInLogin'");
    target.telInputInLogin = finder.castView(view, R.id.tel_input_in_login, "field 'telInputInLogin'");
    view = finder.findRequiredView(source, R.id.btn_clear_input_in_login, "field 'btnClearInputInLogin' and method 'click'");
    target.btnClearInputInLogin = finder.castView(view, R.id.btn_clear_input_in_login, "field 'btnClearInputInLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.yzm_input_in_login, "field 'yzmInputInLogin'");
    target.yzmInputInLogin = finder.castView(view, R.id.yzm_input_in_login, "field 'yzmInputInLogin'");
    view = finder.findRequiredView(source, R.id.btn_gain_yzm_in_login, "field 'btnGainYzmInLogin' and method 'click'");
    target.btnGainYzmInLogin = finder.castView(view, R.id.btn_gain_yzm_in_login, "field 'btnGainYzmInLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_in_login, "field 'btnLoginInLogin' and method 'click'");
    target.btnLoginInLogin = finder.castView(view, R.id.btn_login_in_login, "field 'btnLoginInLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pelmerex_protocol_in_login, "field 'pelmerexProtocolInLogin' and method 'click'");
    target.pelmerexProtocolInLogin = finder.castView(view, R.id.pelmerex_protocol_in_login, "field 'pelmerexProtocolInLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields that bind assigned; the listeners set on the views are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.loginBack = null;
    target.telInputInLogin = null;
    target.btnClearInputInLogin = null;
    target.yzmInputInLogin = null;
    target.btnGainYzmInLogin = null;
    target.btnLoginInLogin = null;
    target.pelmerexProtocolInLogin = null;
  }
}
