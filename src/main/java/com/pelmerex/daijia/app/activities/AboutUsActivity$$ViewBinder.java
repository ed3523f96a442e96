/*
 * Copies three views of the about-us layout into the activity's fields by resource id when bound,
 * and clears those fields on unbind.
 */
package com.pelmerex.daijia.app.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmerex.daijia.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required, then cast to the field's type; the quoted text names the
    // field in the error ButterKnife raises if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.version_in_about_us, "field 'versionInAboutUs'");
    target.versionInAboutUs = finder.castView(view, R.id.version_in_about_us, "field 'versionInAboutUs'");
    view = finder.findRequiredView(source, R.id.call_in_about_us, "field 'callInAboutUs'");
    target.callInAboutUs = finder.castView(view, R.id.call_in_about_us, "field 'callInAboutUs'");
    view = finder.findRequiredView(source, R.id.to_us_web, "field 'toUsWeb'");
    target.toUsWeb = finder.castView(view, R.id.to_us_web, "field 'toUsWeb'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once it is unbound.
    target.versionInAboutUs = null;
    target.callInAboutUs = null;
    target.toUsWeb = null;
  }
}
