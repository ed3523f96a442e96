/*
 * Screen callbacks for toasts, a loading indicator and loading more cards.
 */
package com.pelmerex.daijia.view;

public interface IRightsView {
    void showToast(int resId);

    void loadMoreCard();

    void showLoading();

    void hideLoading();
}
