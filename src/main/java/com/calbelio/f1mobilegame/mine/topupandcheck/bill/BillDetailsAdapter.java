/*
 * Draws one bill row in item_bill_info, choosing the 消费 or 充值 layout by the row's isCost flag,
 * which BillActivity sets on every item it receives. 消费 rows show game, server and role, money
 * with a minus sign, and the pay time and way. 充值 rows show a label chosen by type and game_money
 * with a plus sign.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck.bill;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;

import java.util.List;

public class BillDetailsAdapter extends CommonAdapter<BillDetailsBean.BillDetailsItemBean> {

    public BillDetailsAdapter(Context context, List<BillDetailsBean.BillDetailsItemBean> mDatas) {
        super(context, mDatas, R.layout.item_bill_info);
    }

    @Override
    public void setConverView(CommonViewHolder viewHolder, BillDetailsBean.BillDetailsItemBean bean) {
        TextView tv_game_name = (TextView) viewHolder.getView(R.id.tv_game_name);
        TextView tv_goods_paymoney = (TextView) viewHolder.getView(R.id.tv_goods_paymoney);
        TextView tv_goods_payway = (TextView) viewHolder.getView(R.id.tv_goods_payway);

        if (bean.isCost){ //消费
            // The three names are joined with no separator; for example, "GameA", "S1" and "Hero"
            // give "GameAS1Hero", and a null part shows as "null".
            tv_game_name.setText(bean.game_name+bean.server_name+bean.role_name);
            tv_goods_paymoney.setText("-"+bean.money);
            tv_goods_paymoney.setTextColor(Color.parseColor("#20c4a0"));
            tv_goods_payway.setText(bean.pay_time+" "+bean.pay_way);
        }else {//充值
            // A top-up row whose type is null or empty shows all three text views empty.
            if (!TextUtils.isEmpty(bean.type)){
                // Type codes are compared exactly, so any other value, including another letter
                // case, gets the plain 充值 label.
                if (bean.type.equals("PTB")){ //平台币
                    tv_game_name.setText("平台币充值");
                }else if (bean.type.equals("DB")){ //代币
                    tv_game_name.setText("代币充值");
                }else { //其他情况
                    tv_game_name.setText("充值");
                }
                // 充值 rows show game_money, not money, after a plus sign.
                tv_goods_paymoney.setText("+"+bean.game_money);
                tv_goods_paymoney.setTextColor(Color.parseColor("#ff0116"));
                tv_goods_payway.setText(bean.pay_time+" "+bean.pay_way);
            }else {
                // All three views are cleared because row views are reused; without this, text
                // from an earlier row would stay.
                tv_game_name.setText("");
                tv_goods_paymoney.setText("");
                tv_goods_payway.setText("");
            }
        }
    }
}
