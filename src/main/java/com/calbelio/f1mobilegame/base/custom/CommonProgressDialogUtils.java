package com.calbelio.f1mobilegame.base.custom;

/**
 * Shows and closes one loading dialog. closeProgressDialog is called on every network reply, also
 * when nothing is showing or the activity is already gone.
 */
public class CommonProgressDialogUtils {

    private CommProgressDialog mProgressDialog;

    public void showDialog(CommProgressDialog dialog) {
        mProgressDialog = dialog;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showDialog(CommProgressDialog dialog, String msg) {
        dialog.setMessage(msg);
        showDialog(dialog);
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already removed together with its activity.
            }
        }
    }
}
