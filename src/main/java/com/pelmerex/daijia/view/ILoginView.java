/*
 * Callbacks that a login screen implements: read the tel and yzm inputs, show countdown text,
 * toasts and loading state.
 */
package com.pelmerex.daijia.view;

public interface ILoginView {
    String geTel();

    String getYzm();

    void clearTelInput();

    void yzmCountDown(String format);

    void toProtocolActivity();

    void enableBtn(boolean enable);

    void showToast(int resId);

    void showToast(String msg);

    void loginIn();

    void showLoading();

    void hideLoading();
}
