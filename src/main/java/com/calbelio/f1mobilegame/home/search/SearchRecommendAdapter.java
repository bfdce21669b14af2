/*
 * Adapts a list of strings into rows inflated from item_search_recommend_game through
 * CommonAdapter. setConverView binds nothing, so each row shows only its layout's static content.
 */
package com.calbelio.f1mobilegame.home.search;

import android.content.Context;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;

import java.util.List;

public class SearchRecommendAdapter extends CommonAdapter<String> {

    public SearchRecommendAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_search_recommend_game);
    }

    @Override
    public void setConverView(CommonViewHolder holder, String s) {

    }
}
