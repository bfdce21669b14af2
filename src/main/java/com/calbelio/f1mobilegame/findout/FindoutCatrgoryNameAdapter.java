/*
 * Draws each category name in the side list: the selected row gets white text on a background
 * whose shape depends on its position, and the others get dark grey text and no background.
 */
package com.calbelio.f1mobilegame.findout;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;
import com.calbelio.f1mobilegame.home.HomeGameBean;

import java.util.List;

public class FindoutCatrgoryNameAdapter extends CommonAdapter<HomeGameBean.CategorysBean> {

    private List<HomeGameBean.CategorysBean> datas;

    public FindoutCatrgoryNameAdapter(Context context, List<HomeGameBean.CategorysBean> datas) {
        super(context, datas, R.layout.item_category_name);
        // The fragment clears and refills this same list in place, so datas.size() below follows
        // the current row count.
        this.datas = datas;
    }

    @Override
    public void setConverView(CommonViewHolder holder, HomeGameBean.CategorysBean item) {
        TextView tv_category_name = (TextView) holder.getView(R.id.tv_category_name);
        tv_category_name.setText(item.name);
        if (item.isSelected) {
            // Position 0 gets the top-right rounded shape and the last row the bottom-right one;
            // with a single row, position 0 is also the last and takes the top-right shape.
            if (holder.getPosition() == 0) {
                tv_category_name.setBackgroundResource(R.drawable.shape_topic_topright_corner_10);
            } else if (holder.getPosition() == datas.size() - 1) {
                tv_category_name.setBackgroundResource(R.drawable.shape_topic_bottomright_corner_10);
            } else {
                tv_category_name.setBackgroundResource(R.drawable.shape_topic);
            }
            tv_category_name.setTextColor(Color.WHITE);
        } else {
            tv_category_name.setBackground(null);
            tv_category_name.setTextColor(Color.parseColor("#333333"));
        }
    }
}
