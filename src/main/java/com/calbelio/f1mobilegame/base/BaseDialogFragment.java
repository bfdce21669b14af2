/*
 * Base for dialog fragments: it inflates the layout a subclass names, runs the subclass's view and
 * data setup, then shapes the dialog window from two subclass flags. When clickOutsideIsCancel is
 * false, the window fills its parent with padding around the content and cannot take focus until
 * it is shown. When it is true, a touch outside or the back key cancels the dialog. onStart then
 * sets the width to the screen width and clears the background, and dismiss hides the soft
 * keyboard when a TextView holds focus.
 */
package com.calbelio.f1mobilegame.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calbelio.f1mobilegame.base.utils.UiUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    public View dialogView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params on the layout file's root
        // are not applied. It is stored in dialogView before initView and initData run, so both
        // can look up children from it.
        dialogView = inflater.inflate(initLayout(), null);
        initView();
        initData();
        if (!clickOutsideIsCancel()) {
            // getDialog is used here without a check, so the fragment must be shown as a dialog,
            // not embedded as a plain fragment.
            final Window window = getDialog().getWindow();
            window.getDecorView().setPadding(UiUtils.dp2px(100.0f), UiUtils.dp2px(100.0f), UiUtils.dp2px(100.0f), UiUtils.dp2px(100.0f));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            if (getDialog() != null && window != null) {
                // 显示前不可获取焦点，显示后再恢复
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // The listener uses the same window reference. setOnShowListener replaces any show
                // listener set earlier on this dialog.
                getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                });
            }
        } else {
            // Setting both flags lets a tap outside the window and the back key each dismiss the
            // dialog.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        if (isTransparent()) {
            // The transparent background removes the window frame, and dimAmount 0 stops the
            // screen behind the dialog from darkening.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.dimAmount = 0.0f;
            getDialog().getWindow().setAttributes(lp);
        }
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置宽度
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        //宽度设为屏幕宽度
        getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
        //去除屏幕背景颜色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Layout resource id that onCreateView inflates into dialogView.
     */
    protected abstract int initLayout();

    /*
     * 初始化布局
     *
     * */
    protected abstract void initView();

    /**
     * 当this Fragment的主要的UI被初始化了，但是在View的状态恢复了，初始化实现其他类型的代码。
     */

    protected abstract void initData();

    /**
     * false gives the full-size window that is unfocusable until shown; true gives a dialog that
     * is cancelled by a touch outside or by back.
     */
    protected abstract boolean clickOutsideIsCancel();

    protected abstract boolean isTransparent();


    @Override
    public void dismiss() {
        View view;
        // The keyboard is hidden only while the dialog is showing and its focused view is a
        // TextView (EditText included). This happens before super.dismiss removes the window.
        if (getDialog() != null && getDialog().getCurrentFocus() != null && getDialog().isShowing()) {
            view = getDialog().getCurrentFocus();
            if (view instanceof TextView) {
                hideKeyboard(view);
            }
        }
        super.dismiss();
    }

    /**
     * 隐藏虚拟键盘
     */

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The isActive check skips the hide call when the input method manager reports that no
        // input is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void showInput(EditText editText) {
        editText.requestFocus();

        InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // requestFocus runs first so the forced show has a focused editor to attach to.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
