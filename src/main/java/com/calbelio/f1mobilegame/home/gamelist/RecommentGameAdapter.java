/*
 * Binds one CalbelioGameBean to each row of item_recomment_game. A row shows the title, an icon
 * loaded with Glide, a play-count line, the next server-opening time, a discount badge and a label
 * taken from the theme or the tags.
 */
package com.calbelio.f1mobilegame.home.gamelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;
import com.calbelio.f1mobilegame.base.utils.UiUtils;
import com.calbelio.f1mobilegame.home.CalbelioGameBean;

import java.util.List;

public class RecommentGameAdapter extends CommonAdapter<CalbelioGameBean> {
    private Context mConntext;
    public RecommentGameAdapter(Context context,List<CalbelioGameBean> list) {
        super(context, list, R.layout.item_recomment_game);
        this.mConntext = context;
    }

    @Override
    public void setConverView(CommonViewHolder holder, CalbelioGameBean data) {
        ImageView iv_game_icon = (ImageView) holder.getView(R.id.iv_game_icon);
        TextView tv_game_title = (TextView) holder.getView(R.id.tv_game_title);
        TextView tv_playnumbers = (TextView) holder.getView(R.id.tv_playnumbers);
        TextView tv_opentime = (TextView) holder.getView(R.id.tv_opentime);
        TextView tv_game_recomment = (TextView) holder.getView(R.id.tv_game_recomment);
        TextView tv_game_discount = (TextView) holder.getView(R.id.tv_game_discount);

        // For example, playNumber 120, gameCategory "RPG" and theme "Xianxia" give "120
        // 人在玩｜RPG·Xianxia".
        tv_playnumbers.setText(data.playNumber+" 人在玩｜"+data.gameCategory+"·"+data.theme);
        if(!TextUtils.isEmpty(data.recentOpenTime)){
            // The stored time is parsed with the full pattern yyyy-MM-dd HH:mm:ss, then shown with
            // only month, day, hour and minute, followed by 开服.
            Long time = UiUtils.getTimestamp(data.recentOpenTime,"yyyy-MM-dd HH:mm:ss");
            tv_opentime.setText(UiUtils.getStrTime(time,"MM-dd HH:mm")+"开服");
        }else{
            // The text is cleared rather than left alone, so that a reused row view does not keep
            // an earlier game's time.
            tv_opentime.setText("");
        }
        // The badge appears only for values below 1: a discount of 0.8 shows as "0.8折", and 1 or
        // above hides it.
        if(data.discount<1){
           tv_game_discount.setVisibility(View.VISIBLE);
           tv_game_discount.setText(data.discount+"折");
        }else{
            tv_game_discount.setVisibility(View.GONE);
        }
        // The theme takes precedence over the tags. When both are empty the label is cleared, for
        // the same reuse reason as the open time.
        if(!TextUtils.isEmpty(data.theme)){
            tv_game_recomment.setText(data.theme);
        }else if(!TextUtils.isEmpty(data.tags)){
            tv_game_recomment.setText(data.tags);
        }else{
            tv_game_recomment.setText("");
        }


        tv_game_title.setText(data.name);
        Glide.with(mConntext).load(data.icon).into(iv_game_icon);
    }
}
