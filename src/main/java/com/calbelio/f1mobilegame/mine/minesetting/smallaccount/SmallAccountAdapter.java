/*
 * Fills one row of item_smallaccount from one SmallAccountBean. The constructor passes the
 * context, the row list and the layout to CommonAdapter, and setConverView sets the row's icon and
 * three text views from the bean.
 */
package com.calbelio.f1mobilegame.mine.minesetting.smallaccount;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;

import java.util.List;

public class SmallAccountAdapter extends CommonAdapter<SmallAccountBean> {

    public SmallAccountAdapter(Context context, List<SmallAccountBean> mDatas) {
        super(context, mDatas, R.layout.item_smallaccount);
    }

    @Override
    public void setConverView(CommonViewHolder viewHolder, SmallAccountBean userSmallaccountlist) {
        ImageView iv_game_icon = (ImageView) viewHolder.getView(R.id.iv_game_icon);
        TextView tv_game_name = (TextView) viewHolder.getView(R.id.tv_game_name);
        TextView tv_smallaccount_name = (TextView) viewHolder.getView(R.id.tv_smallaccount_name);
        TextView tv_smallaccount_level = (TextView) viewHolder.getView(R.id.tv_smallaccount_level);

        // Glide loads the icon from gameIcon and shows the placeholder image until it arrives.
        Glide.with(context)
                .load(userSmallaccountlist.gameIcon)
                .placeholder(R.mipmap.ysf_image_placeholder_loading)
                .into(iv_game_icon);
        tv_game_name.setText(userSmallaccountlist.gameName);
        // The server name goes into the view named for the small-account name.
        tv_smallaccount_name.setText(userSmallaccountlist.serverName);
        // Joins role name, a space, roleLevel and the suffix 级; for example, roleName "Ann" and
        // roleLevel "30" give "Ann 30级". Java string concatenation prints a null field as "null".
        tv_smallaccount_level.setText(userSmallaccountlist.roleName+" "+userSmallaccountlist.roleLevel+"级");
    }
}
