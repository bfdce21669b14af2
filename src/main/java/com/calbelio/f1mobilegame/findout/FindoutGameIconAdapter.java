/*
 * Fills each cell of the discovery game grid with a game's name and its icon, which Glide loads
 * from item.icon while a placeholder image shows.
 */
package com.calbelio.f1mobilegame.findout;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;

import java.util.List;

public class FindoutGameIconAdapter extends CommonAdapter<CalbelioGameBean> {

    public FindoutGameIconAdapter(Context context, List<CalbelioGameBean> datas) {
        super(context, datas, R.layout.item_findout_gameicon);
    }

    @Override
    public void setConverView(CommonViewHolder holder, CalbelioGameBean item) {
        ImageView iv_game_icon = (ImageView) holder.getView(R.id.iv_game_icon);
        TextView tv_game_name = (TextView) holder.getView(R.id.tv_game_name);
        // Glide ties the load to the context's lifecycle, and a new into() on a reused cell's
        // ImageView cancels that view's earlier load.
        Glide.with(context).load(item.icon).placeholder(R.mipmap.ysf_image_placeholder_fail).into(iv_game_icon);
        tv_game_name.setText(item.name);
    }

}
