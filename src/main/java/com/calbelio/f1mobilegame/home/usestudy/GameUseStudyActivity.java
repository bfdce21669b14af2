/*
 * Shows the activity_use_study layout through SimpleActivity and sets the inherited title bar text
 * in initView; its click and sub-view hooks do nothing.
 */
package com.calbelio.f1mobilegame.home.usestudy;

import android.view.View;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.SimpleActivity;

public class GameUseStudyActivity extends SimpleActivity {
    @Override
    protected void initView() {
        titleBar_title_tv.setText("使用教程");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_use_study;
    }

    @Override
    protected void bindSubView() {

    }
}
