/*
 * Builds the list header from header_recomment_game: an image banner started at once, a card for
 * today's game, and entry points for search and the usage guide. All views are inflated and bound
 * once in initView, so later changes to the data passed in are not reflected. Clicks are forwarded
 * to a RecommentHeaderListener that is set after construction, and clicks do nothing until one is
 * set. The class implements LifecycleOwner so that it can be passed to addBannerLifecycleObserver.
 */
package com.calbelio.f1mobilegame.home.gamelist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.home.HomeGameBean;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * 推荐HeaderView
 */
public class RecommentGameHeaderView extends LinearLayout implements LifecycleOwner {
    /**
     * initView reads this bean's fields directly. The fragment builds a header only when its
     * todayGame is non-null.
     */
    private CalbelioGameBean todayBean;
    /**
     * The banner adapter is built over this list, and the click handler looks up items in it by
     * position, so the two stay aligned.
     */
    private List<HomeGameBean.BannersBean> bannersBeans;
    private Context context;
    /**
     * Set through setListener after construction. Every click handler checks it for null before
     * calling it.
     */
    private RecommentHeaderListener listener;
    public RecommentGameHeaderView(Context context, CalbelioGameBean todayBean, List<HomeGameBean.BannersBean> bannersBeans) {
        super(context);
        this.context = context;
        this.todayBean = todayBean;
        this.bannersBeans = bannersBeans;

        initView();
    }

    public RecommentGameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's layout attributes are not applied. It is
        // attached to this LinearLayout with addView further down.
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_recomment_game, null);
        TextView tv_today_game_name = (TextView) headerView.findViewById(R.id.tv_today_game_name);
        TextView tv_today_game_theme = (TextView) headerView.findViewById(R.id.tv_today_game_theme);
        TextView tv_today_game_playcount = (TextView) headerView.findViewById(R.id.tv_today_game_playcount);
        ImageView iv_today_game = (ImageView) headerView.findViewById(R.id.iv_today_game);
        FrameLayout fl_today_game = (FrameLayout) headerView.findViewById(R.id.fl_today_game);
        TextView tv_recomment_remind = (TextView) headerView.findViewById(R.id.tv_recomment_remind);
        Banner banner_home = (Banner) headerView.findViewById(R.id.banner_recomment);
        FrameLayout fl_home_banner = (FrameLayout) headerView.findViewById(R.id.fl_home_banner);
        TextView tv_use_study = (TextView) headerView.findViewById(R.id.tv_use_study);
        // Only the banner frame is hidden when there are no banners; the adapter is still set and
        // the banner still started.
        if(UiUtils.isEmpty(bannersBeans)){
            fl_home_banner.setVisibility(View.GONE);
        }else{
            fl_home_banner.setVisibility(View.VISIBLE);
        }
        banner_home.setAdapter(new BannerImageAdapter<HomeGameBean.BannersBean>(bannersBeans) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeGameBean.BannersBean data, int position, int size) {
                // Each image is drawn with corners rounded to a radius of 30 pixels, and the load
                // is tied to the item's own view.
                Glide.with(holder.itemView).load(data.imgurl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(context));
        banner_home.start();
        banner_home.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                if (listener != null) {
                    // position is used directly as an index into bannersBeans, so tapping the
                    // second image selects item 1.
                    listener.selectBanner(bannersBeans.get(position));
                }
            }
        });
        tv_today_game_name.setText(todayBean.name);
        tv_today_game_theme.setText(todayBean.theme);
        // For example, playNumber 350 shows as "350人在玩".
        tv_today_game_playcount.setText(todayBean.playNumber + "人在玩");
        Glide.with(context).load(todayBean.imgUrl).into(iv_today_game);
        // This follows the same precedence as the list rows: theme first, then tags. When both are
        // empty, the layout's own text stays.
        if (!TextUtils.isEmpty(todayBean.theme)) {
            tv_recomment_remind.setText(todayBean.theme);
        } else if (!TextUtils.isEmpty(todayBean.tags)) {
            tv_recomment_remind.setText(todayBean.tags);
        }
        addView(headerView);
        FrameLayout frameLayout = (FrameLayout) headerView.findViewById(R.id.fl_game_search);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickSearch();
                }

            }
        });

        fl_today_game.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Sends the gameId of the bean given at construction, which the fragment uses
                    // to open that game's detail screen.
                    listener.clickTodayGame(todayBean.gameId);
                }

            }
        });

        tv_use_study.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clickGo2UseStudy();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. The handlers read the field at click time, so setting it
     * after construction still takes effect.
     */
    public void setListener(RecommentHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public Lifecycle getLifecycle() {
        return new Lifecycle() {
            @Override
            public void addObserver(LifecycleObserver observer) {

            }

            @Override
            public State getCurrentState() {
                return null;
            }

            @Override
            public void removeObserver(LifecycleObserver observer) {

            }
        };
    }

    /**
     * Callbacks from the header to its host: a search tap, a tap on today's game with its gameId,
     * a banner tap with the tapped item, and the usage-guide link.
     */
    public interface RecommentHeaderListener {
        void clickSearch();

        void clickTodayGame(int gameId);

        void selectBanner(HomeGameBean.BannersBean bannersBean);

        void clickGo2UseStudy();
    }
}
