/*
 * Shows the activity_submit_newgame layout through SimpleActivity; its setup, click and sub-view
 * hooks do nothing, so the screen only displays that layout.
 */
package com.calbelio.f1mobilegame.home.search.submitnewgame;

import android.view.View;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.SimpleActivity;

public class SubmitNewGameActivity extends SimpleActivity {
    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_submit_newgame;
    }

    @Override
    protected void bindSubView() {

    }
}
