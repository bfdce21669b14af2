/*
 * Home screen with a row of category tabs above a ViewPager2 of category pages. loadHomeData is
 * requested from the presenter in initInject, and initView creates the adapter over the
 * still-empty categoryGameBeans list. When data arrives, loadHomeDataSuccess puts a leading entry
 * in front of the server categories, builds one tab and one HomeCategoryPageBean per category, and
 * hands the list to the adapter. Paging follows only tab clicks, because swiping is disabled.
 */
package com.calbelio.f1mobilegame.home;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.View {
    private CommonTabLayout tablayout_home;
    private ViewPager2 vp_home;

    private HomeCategoryGamePageAdapter pagerAdapter;

    private ArrayList<CustomTabEntity> entities = new ArrayList<>();
    /**
     * The same list instance is passed to the adapter's constructor and later filled in place, so
     * both hold one shared list.
     */
    private List<HomeCategoryPageBean> categoryGameBeans = new ArrayList<>();

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initInject() {

        mPresenter.loadHomeData();
    }

    @Override
    protected void initView(View v) {

        tablayout_home = v.findViewById(R.id.tablayout_home);

        vp_home = v.findViewById(R.id.vp_home);

        createView();
    }




    private void createView() {
        pagerAdapter = new HomeCategoryGamePageAdapter(categoryGameBeans, getActivity().getSupportFragmentManager());

        vp_home.setAdapter(pagerAdapter);

        vp_home.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            /**
             *
             * @param position  当前页面，及你点击滑动的页面
             * @param positionOffset    当前页面偏移的百分比
             * @param positionOffsetPixels  当前页面偏移的像素位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * 此方法是页面跳转完后得到调用
             * @param position  你当前选中的页面
             */
            @Override
            public void onPageSelected(int position) {

            }

        });

        // With swiping disabled, pages change only through tab selection calling setCurrentItem.
        vp_home.setUserInputEnabled(false);
        //设置ViewPager
        tablayout_home.setOnTabSelectListener(new OnTabSelectListener() {
                                                  @Override
                                                  public void onTabSelect(int position) {
                                                      vp_home.setCurrentItem(position);
                                                  }

                                                  @Override
                                                  public void onTabReselect(int position) {

                                                  }
                                              }
        );
    }


    /**
     * Finds the page bean whose categoryId matches the message; if several match, the last one
     * wins. It returns without action when none match, for example an id no tab has. Refresh
     * resets the page to 1, and load-more adds one, so page 2 becomes 3.
     */
    private void receiveRefreshMessage(HomeGameRefreshMessage message){

        HomeCategoryPageBean homeCategoryPageBean=null;
        for (HomeCategoryPageBean categoryGameBean : categoryGameBeans) {

            if(categoryGameBean.categoryId==message.categoryId){

                homeCategoryPageBean=categoryGameBean;
            }

        }
        if(homeCategoryPageBean==null)return;

        if(message.isRefresh){
            homeCategoryPageBean.currentPage=1;
        }
        else{
            homeCategoryPageBean.currentPage++;
        }
    }


    @Override
    public void loadHomeDataSuccess(HomeGameBean homeGameBean) {

        // Inserts a "推荐" category with id -1 at index 0 of the response's own list, shifting
        // server categories right; three server categories give four tabs.
        HomeGameBean.CategorysBean categorysBean=new HomeGameBean.CategorysBean();
        categorysBean.name="推荐";
        categorysBean.id=-1;
        homeGameBean.categorys.add(0,categorysBean);

        // Appends to entities and categoryGameBeans without clearing them first.
        for (int i = 0; i < homeGameBean.categorys.size(); i++) {

            CustomEntity customEntity=new CustomEntity(homeGameBean.categorys.get(i).name);
            entities.add(customEntity);
        }






        for (int i = 0; i < homeGameBean.categorys.size(); i++) {
            HomeCategoryPageBean pageBean = new HomeCategoryPageBean();
            pageBean.categoryId=homeGameBean.categorys.get(i).id;

            // Only the inserted leading page receives the response's featured game, games and
            // banners; the other pages carry just their categoryId.
            if(i==0){
                pageBean.todayGame = homeGameBean.todayGame;
                pageBean.gameList = homeGameBean.gameList;
                pageBean.banners = homeGameBean.banners;

            }

            categoryGameBeans.add(pageBean);
        }

        tablayout_home.setTabData(entities);



        // Tabs are set first and then the adapter gets the list, so tab index i and page i refer
        // to the same category.
        pagerAdapter.updateGameBeans(categoryGameBeans);
    }


}
