/*
 * Shows the message notification settings layout with no behaviour attached, since view setup,
 * sub-view binding and click handling are all empty.
 */
package com.calbelio.f1mobilegame.mine.messagenoti;

import android.view.View;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.SimpleActivity;

/**
 * 消息通知设置
 */
public class MessageNotiActivity extends SimpleActivity {

    @Override
    protected int bindLayout() {
        return R.layout.activity_message_noti;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void bindSubView() {

    }

    @Override
    public void onClick(View v) {

    }

}
