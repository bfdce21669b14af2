/*
 * Binds each article to a row of item_articles_list. The game image is loaded with Glide, which
 * shows a placeholder until the image arrives. The title, type and publish time strings are set as
 * they come from the server, with no formatting.
 */
package com.calbelio.f1mobilegame.recover.information;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;

import java.util.List;

public class InfomationListAdapter extends CommonAdapter<InfomationListBean.ListBean> {
    public InfomationListAdapter(final Context context , List<InfomationListBean.ListBean> articles) {
        super(context, articles , R.layout.item_articles_list);
    }

    @Override
    public void setConverView(CommonViewHolder holder, InfomationListBean.ListBean bean) {
        ImageView imageView = holder.getView(R.id.iv_infomation_icon);
        TextView title = holder.getView(R.id.tv_infomation_title);
        TextView type = holder.getView(R.id.tv_infomation_type);
        TextView publish_time = holder.getView(R.id.tv_infomation_time);
        // Each bind starts a new load for the row's image view, so a recycled row shows the
        // placeholder and then its new image.
        Glide.with(context).load(bean.game_img).placeholder(R.mipmap.ysf_image_placeholder_loading).into(imageView);
        title.setText(bean.title);
        type.setText(bean.type);
        publish_time.setText(bean.publish_time);
    }
}
