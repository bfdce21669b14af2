/*
 * Binds each played game to an item_mine_game row: Glide loads the icon with a loading
 * placeholder, and the name is set as text. The list passed in is the same one MineFragment
 * changes in place, so its notifyDataSetChanged calls redraw these rows.
 */
package com.calbelio.f1mobilegame.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;

import java.util.List;

public class MineGameAdapter extends CommonAdapter<CalbelioGameBean> {
    private Context mContext;
    public MineGameAdapter(Context context, List<CalbelioGameBean> datas) {
        super(context, datas, R.layout.item_mine_game);
        mContext = context;
    }

    @Override
    public void setConverView(CommonViewHolder mHolder, CalbelioGameBean mData) {
        ImageView iv_game_icon = (ImageView) mHolder.getView(R.id.iv_game_icon);
        TextView tv_game_name = (TextView) mHolder.getView(R.id.tv_game_name);
        Glide.with(mContext).load(mData.icon).placeholder(R.mipmap.ysf_image_placeholder_loading).into(iv_game_icon);
        tv_game_name.setText(mData.name);
    }

    /**
     * Returns false even when there are no rows, so a ListView using this adapter never switches
     * to an empty view.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
