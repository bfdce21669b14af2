/*
 * Shows a screen with two tappable entries, the registration agreement and the privacy policy.
 * Tapping either one opens WebViewActivity with a fixed title and page address passed as intent
 * extras.
 */
package com.calbelio.f1mobilegame.home.privatepolicy;

import android.content.Intent;
import android.view.View;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.SimpleActivity;
import com.calbelio.f1mobilegame.base.custom.WebViewActivity;

public class PrivatePolicyActivity extends SimpleActivity {


    @Override
    protected int bindLayout() {
        return R.layout.activity_privatepolicylist;
    }

    @Override
    protected void bindSubView() {

    }

    @Override
    protected void initView() {

        titleBar_title_tv.setText("隐私政策/注册协议");

        // Both entries route their clicks to this activity's onClick, which dispatches on the view
        // id.
        findViewById(R.id.tv_regist_policy).setOnClickListener(this);
        findViewById(R.id.tv_private_policy).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_regist_policy:
                go2WebviewActivity("注册协议","https://api.gameportal.example/news/990.html");
                break;
            case R.id.tv_private_policy:
                go2WebviewActivity("隐私政策","https://api.gameportal.example/news/68.html");
                break;
        }
    }



    /**
     * Passes the page title and address under the keys "title" and "url", so the receiving
     * activity has to read the same keys to show them.
     */
    private void go2WebviewActivity(String title ,String url){

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);

    }

}
