/*
 * Draws each top-up amount cell of item_topup_number. Each cell is styled by the bean's selected
 * flag, so after every notifyDataSetChanged the grid shows which amount is picked.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;

import java.util.List;

public class TopupNumberAdapter extends CommonAdapter<TopupNumberBean> {

    public TopupNumberAdapter(Context context, List<TopupNumberBean> mDatas) {
        super(context, mDatas, R.layout.item_topup_number);
    }

    @Override
    public void setConverView(CommonViewHolder viewHolder, TopupNumberBean bean) {
        TextView tv_topup_number = (TextView) viewHolder.getView(R.id.tv_topup_number);
        // Appending an empty string turns the number into text; a null number would show as
        // "null".
        tv_topup_number.setText(bean.number+"");
        // Both branches set the text colour and the background, so a reused cell never keeps the
        // look of the row it showed before.
        if (bean.selected){
            tv_topup_number.setTextColor(Color.WHITE);
            tv_topup_number.setBackgroundResource(R.drawable.shape_topic_corner_25);
        }else {
            tv_topup_number.setTextColor(Color.parseColor("#333333"));
            tv_topup_number.setBackgroundResource(R.drawable.shape_f7f7f7_corner_22);
        }
    }
}
