/*
 * Shows one article. The id comes from the intent, and the presenter fetches the details.
 * loadArticleDetailSuccess wraps the HTML body in a mobile page, loads it into the WebView, sets
 * the title bar and keeps the bean. The game details button then opens the linked game, but only
 * after the details have arrived.
 */
package com.calbelio.f1mobilegame.recover.information.details;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.gamedetails.GameDetailsActivity;
import com.calbelio.f1mobilegame.recover.information.InfomationListBean;

public class InfomationDetailsActivity extends BaseActivity<InfomationDetailsPresenter> implements
        InfomationDetailsContract.View{
    private WebView wv_article_details;
    private int articleId;
    private InfomationListBean.ListBean detailBean;
    @Override
    protected int bindLayout()
    {
        return R.layout.activity_infomation_details;
    }
    @Override
    protected void initView()
    {
        // Defaults to 0 when the extra is missing, and that 0 is still sent to the server.
        articleId = getIntent().getIntExtra("articleId" , 0);
        wv_article_details = findViewById(R.id.wv_article_details);
        findViewById(R.id.tv_game_details).setOnClickListener(this);
        WebSettings webSettings = wv_article_details.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
    }

    @Override
    public void onClick(View v) {
        if(R.id.tv_game_details == v.getId()) go2GameDetails();
    }

    private void go2GameDetails() {
        // Before the reply arrives detailBean is null, and a gameId below 1 means no linked game,
        // so in both cases the tap does nothing.
        if(detailBean != null && detailBean.gameId >= 1){
            Intent intent = new Intent(InfomationDetailsActivity.this , GameDetailsActivity.class);
            intent.putExtra("gameId" , detailBean.gameId);
            startActivity(intent);
        }
    }

    @Override
    protected InfomationDetailsPresenter createPresenter() {
        return new InfomationDetailsPresenter();
    }

    @Override
    protected void bindSubView() {

    }

    @Override
    protected void initEventAndData() {
        mPresenter.loadArticleDetails("" + articleId);
    }

    @Override
    public void loadArticleDetailSuccess(InfomationListBean.ListBean detailBean) {
        // The content is treated as an HTML fragment, so it goes inside the page built by
        // getHtmlData before it is loaded as UTF-8 HTML.
        wv_article_details.loadDataWithBaseURL(null ,getHtmlData(detailBean.content) ,"text/html" , "utf-8" , null);
        titleBar_title_tv.setText(detailBean.title);
        this.detailBean = detailBean;
    }

    /**
     * The viewport locks the page to the device width with no user zoom, and the style scales
     * every image to full width and removes default margins.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }
}
