/*
 * View contract for main, empty and loading states, a loading dialog, and error messages.
 */
package com.calbelio.f1mobilegame.base;

public interface BaseView {

    void stateMain();

    void stateEmpty();

    void stateLoading();

    void showLoading();
    void showLoading(String msg);
    void closeLoading();
    void showErrorMsg(String errMsg);

}
