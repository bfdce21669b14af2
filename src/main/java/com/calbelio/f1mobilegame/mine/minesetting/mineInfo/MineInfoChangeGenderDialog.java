/*
 * A dialog where the user picks a gender. It reports 1 for man or 2 for woman through the
 * listener, then closes. Tapping the placeholder view or outside the dialog closes it without
 * reporting anything.
 */
package com.calbelio.f1mobilegame.mine.minesetting.mineInfo;

import android.view.View;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseDialogFragment;

/**
 * 修改性别对话框
 */

public class MineInfoChangeGenderDialog extends BaseDialogFragment implements View.OnClickListener {
    @Override
    protected int initLayout() {
        return R.layout.dialog_select_gender;
    }


    @Override
    protected boolean isTransparent() {
        return false;
    }

    @Override
    protected boolean clickOutsideIsCancel() {
        return true;
    }

    @Override
    protected void initView() {
        dialogView.findViewById(R.id.view_place).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_gender_man).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_gender_woman).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * A pick with no listener set still closes the dialog, but the choice is lost.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_place) {
            dismiss();
        } else if (id == R.id.tv_gender_man) {
            if (listener!=null){
                listener.selectGender(1);
            }
            dismiss();
        } else if (id == R.id.tv_gender_woman) {
            if (listener!=null){
                listener.selectGender(2);
            }
            dismiss();
        }
    }

    /**
     * The caller sets this after show(). The settings activity does so right after showing the
     * dialog.
     */
    public ChangeGenderDialigListener listener;
    public void setListener(ChangeGenderDialigListener listener) {
        this.listener = listener;
    }

    /**
     * The gender codes it passes, 1 and 2, are the ones the settings screen maps to its labels.
     */
    public interface ChangeGenderDialigListener{
        void selectGender(int gender);
    }
}
