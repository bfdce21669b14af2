/*
 * Fills one download row with the game's icon, title and size. Every field has an else branch that
 * clears or blanks its view, so a recycled row never keeps the previous game's data.
 */
package com.calbelio.f1mobilegame.mine.download;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;
import com.calbelio.f1mobilegame.datastore.DownloadLocalDataBean;

import java.util.List;

public class MineDownloadAdapter extends CommonAdapter<DownloadLocalDataBean> {

    public MineDownloadAdapter(Context context, List<DownloadLocalDataBean> data) {
        super(context, data, R.layout.item_download_game);
    }

    @Override
    public void setConverView(CommonViewHolder holder, DownloadLocalDataBean bean) {
        ImageView iv_game_icon = (ImageView) holder.getView(R.id.iv_game_icon);
        TextView tv_game_title = (TextView) holder.getView(R.id.tv_game_title);
        TextView tv_game_size = (TextView) holder.getView(R.id.tv_game_size);
        if (!TextUtils.isEmpty(bean.icon)){
            Glide.with(context).load(bean.icon)
                    .placeholder(R.mipmap.ysf_image_placeholder_loading).into(iv_game_icon);
        }else {
            // Clearing the ImageView cancels any Glide load still pending from the row's earlier
            // use and removes its old image.
            Glide.with(context).clear(iv_game_icon);
        }
        if (!TextUtils.isEmpty(bean.name)){
            tv_game_title.setText(bean.name);
        }else {
            tv_game_title.setText("");
        }
        if (bean.totalSize>0){
            // Integer division floors bytes to whole megabytes. For example, 5,500,000 / 1024 =
            // 5371, then 5371 / 1024 = 5, which shows "5MB". Any size from 1 byte up to 1,048,575
            // bytes shows "0MB".
            tv_game_size.setText((bean.totalSize/1024/1024)+"MB");
        }else {
            tv_game_size.setText("");
        }

    }
}
