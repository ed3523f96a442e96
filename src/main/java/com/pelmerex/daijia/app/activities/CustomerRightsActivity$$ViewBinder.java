/*
 * Binds CustomerRightsActivity's cardShowInRights field for ButterKnife. bind looks up the
 * required view card_show_in_rights and casts it into the field, and unbind sets the field back to
 * null.
 */
package com.pelmerex.daijia.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.pelmerex.daijia.R;

public class CustomerRightsActivity$$ViewBinder<T extends CustomerRightsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_show_in_rights, "field 'cardShowInRights'");
    target.cardShowInRights = finder.castView(view, R.id.card_show_in_rights, "field 'cardShowInRights'");
  }

  @Override public void unbind(T target) {
    target.cardShowInRights = null;
  }
}
