/*
 * Shows a month picker for filtering bills by time. The day column is hidden, and dates after the
 * moment the dialog is built can't be chosen. The confirm button hands the chosen year and month
 * to a listener set through setListener and then closes the dialog. Cancel closes without calling
 * anything, and a caller that sets no listener sees confirm just close the dialog.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck.bill;

import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseDialogFragment;

//筛选账单 时间
public class BillSelectTimeDialog extends BaseDialogFragment implements View.OnClickListener{
    private BillSelectTimeListener listener;
    private DatePicker dp_billtime_select;

    @Override
    protected int initLayout() {
        return R.layout.fragment_billtime_select;
    }

    @Override
    protected void initView() {
        dp_billtime_select = dialogView.findViewById(R.id.dp_billtime_select);
        //实现DatePicker隐藏天
        hideDay(dp_billtime_select);
        // System.currentTimeMillis() is read once here, so the limit is the moment the view is
        // built, not the moment the user confirms.
        dp_billtime_select.setMaxDate(System.currentTimeMillis());//设置最大时间
        dialogView.findViewById(R.id.tv_time_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_time_certain).setOnClickListener(this);
    }
    //隐藏DatePicker的day
    private void hideDay(DatePicker mDatePicker) {
        try {
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = mDatePicker.findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected boolean clickOutsideIsCancel() {
        return false;
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }

    @Override
    protected void initData() {

    }

    public void setListener(BillSelectTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_certain:
                if(listener != null){
                    // getMonth() is zero-based, so picking March sends month 2, and a listener has
                    // to add one to show it as 3.
                    listener.clickCertainBtn(dp_billtime_select.getYear(),dp_billtime_select.getMonth() );
                }
                dismiss();
                break;
            case R.id.tv_time_cancel:
                dismiss();
                break;
        }
    }

    public interface BillSelectTimeListener {
        void clickCertainBtn(int year, int month);
    }
}
