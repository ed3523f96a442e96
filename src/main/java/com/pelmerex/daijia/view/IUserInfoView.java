/*
 * Screen callbacks that set the tel, read the name, set and read the sex, and show toasts and
 * loading.
 */
package com.pelmerex.daijia.view;

public interface IUserInfoView {
    void setTel(String tel);

    void setSex(String sex);

    String getName();

    String getSex();

    void showToast(int resId);

    void showLoading();

    void hideLoading();
}
