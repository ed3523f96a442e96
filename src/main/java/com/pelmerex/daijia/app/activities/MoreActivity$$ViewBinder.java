/*
 * Binds MoreActivity's three row layouts and its logout button by id into the target's fields, and
 * unbind sets those four fields back to null. No click listeners are attached here; MoreActivity
 * sets them itself after binding. Each lookup fails with an error naming the field if the id is
 * missing from the layout.
 */
package com.pelmerex.daijia.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pelmerex.daijia.R;

public class MoreActivity$$ViewBinder<T extends com.pelmerex.daijia.app.activities.MoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_us_in_more, "field 'aboutUsInMore'");
    target.aboutUsInMore = finder.castView(view, R.id.about_us_in_more, "field 'aboutUsInMore'");
    view = finder.findRequiredView(source, R.id.protocol_in_more, "field 'protocolInMore'");
    target.protocolInMore = finder.castView(view, R.id.protocol_in_more, "field 'protocolInMore'");
    view = finder.findRequiredView(source, R.id.address_in_more, "field 'addressInMore'");
    target.addressInMore = finder.castView(view, R.id.address_in_more, "field 'addressInMore'");
    view = finder.findRequiredView(source, R.id.check_out, "field 'checkOut'");
    target.checkOut = finder.castView(view, R.id.check_out, "field 'checkOut'");
  }

  @Override public void unbind(T target) {
    target.aboutUsInMore = null;
    target.protocolInMore = null;
    target.addressInMore = null;
    target.checkOut = null;
  }
}
