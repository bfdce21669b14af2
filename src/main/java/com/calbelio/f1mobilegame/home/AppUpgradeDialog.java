/*
 * A confirm-or-cancel upgrade prompt that becomes a progress view once the user confirms.
 * updateDialog stores the version data that initView reads once to fill the reminder text and
 * button layout. Confirming calls the listener, then hides the reminder panel and shows the
 * progress panel. The caller then pushes progress through updateProcess. The back key and outside
 * taps do not close the dialog, so in the two-button layout only the cancel button dismisses it.
 */
package com.calbelio.f1mobilegame.home;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseDialogFragment;

public class AppUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tv_upgrade_remind, tv_upgrade_cancel, tv_upgrade_certain, tv_process;
    private LinearLayout ll_remind_upgrade, ll_upgrade_process;
    private FrameLayout fl_process;

    private UpgradeDialogListener listener;

    /**
     * Read only inside initView, so updateDialog must be called before the view is built for its
     * text and style to take effect.
     */
    private CheckVersionBean.DataBean dataBean;

    @Override
    protected void initView() {
        tv_upgrade_remind = dialogView.findViewById(R.id.tv_upgrade_remind);
        tv_upgrade_cancel = dialogView.findViewById(R.id.tv_upgrade_cancel);
        tv_upgrade_certain = dialogView.findViewById(R.id.tv_upgrade_certain);

        ll_remind_upgrade = dialogView.findViewById(R.id.ll_remind_upgrade);
        ll_upgrade_process = dialogView.findViewById(R.id.ll_upgrade_process);
        fl_process = dialogView.findViewById(R.id.fl_process);
        tv_process = dialogView.findViewById(R.id.tv_process);

        tv_upgrade_cancel.setOnClickListener(this);
        tv_upgrade_certain.setOnClickListener(this);

        if (dataBean != null) {
            tv_upgrade_remind.setText(dataBean.remind);
            // With style "2" the cancel button is removed and the confirm button's layout weight
            // becomes 2, so confirm fills the row alone.
            if (dataBean.style.equals("2")) {
                tv_upgrade_cancel.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_upgrade_certain.getLayoutParams();
                layoutParams.weight = 2;
                tv_upgrade_certain.setLayoutParams(layoutParams);
            }
        }


        // Consumes KEYCODE_BACK by returning true and passes every other key on, so back never
        // closes the prompt.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    public void updateDialog(CheckVersionBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_remind_upgrade;
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }

    /**
     * Returns early until initView has bound the views. The percentage becomes the bar's layout
     * weight and its label; for example, 40 sets weight 40 and shows "40%".
     */
    public void updateProcess(int process) {
        if (fl_process == null) return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_process.getLayoutParams();
        layoutParams.weight = process;
        fl_process.setLayoutParams(layoutParams);
        tv_process.setText(process + "%");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upgrade_cancel:
                dismiss();
                break;
            // The listener is notified first, then the reminder panel is swapped for the progress
            // panel while the dialog stays open.
            case R.id.tv_upgrade_certain:
                if (listener != null) {
                    listener.clickCertain();
                }
                ll_remind_upgrade.setVisibility(View.GONE);

                ll_upgrade_process.setVisibility(View.VISIBLE);

                break;
        }
    }

    public void setListener(UpgradeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Returning false tells the base dialog that touches outside the window do not cancel it.
     */
    @Override
    protected boolean clickOutsideIsCancel() {
        return false;
    }

    public interface UpgradeDialogListener {
        void clickCertain();
    }
}
