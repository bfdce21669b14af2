/*
 * A logout confirmation dialog that reports the user's choice through DialogListener. Each button
 * first notifies the listener, if one is set, and then dismisses the dialog. Taps outside the
 * dialog do not cancel it, because clickOutsideIsCancel returns false.
 */
package com.calbelio.f1mobilegame.mine.minesetting;

import android.view.View;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseDialogFragment;

public class DialogLogout extends BaseDialogFragment implements View.OnClickListener {

    private DialogListener listener;

    @Override
    protected boolean isTransparent() {
        return false;
    }

    @Override
    protected boolean clickOutsideIsCancel() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_logout_confirm;
    }

    @Override
    protected void initView() {
        dialogView.findViewById(R.id.tv_logout_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_logout_certain).setOnClickListener(this);
    }

    public interface DialogListener{

        void clickCancel();
        void clickCertain();

    }

    /**
     * The listener is read only when a button is clicked, so setting it after show() still works
     * as long as it happens before the first tap.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_logout_cancel) {
            if (listener!=null){
                listener.clickCancel();
            }
            // The dialog is dismissed whether or not a listener was set, so a missing listener
            // still lets it close.
            dismiss();
        } else if (id == R.id.tv_logout_certain) {
            if (listener!=null){
                listener.clickCertain();
            }
            dismiss();
        }

    }

}
