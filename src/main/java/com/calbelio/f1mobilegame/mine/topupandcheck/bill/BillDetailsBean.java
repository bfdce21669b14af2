/*
 * One page of bill results for either tab, which BillActivity also keeps as that tab's cache.
 * There, list grows as pages are appended, page holds the last page added, and total is compared
 * with the list size to decide whether more rows remain.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck.bill;

import java.io.Serializable;
import java.util.List;

/**
 * 账单 DetailsBean
 */
public class BillDetailsBean implements Serializable{

    /**
     * Starts at 1; BillActivity overwrites it with each page it stores.
     */
    public int page = 1;
    public int total;
    public List<BillDetailsItemBean> list;

    /**
     * 一个消费信息单独的Bean
     */
    public class BillDetailsItemBean implements Serializable {

        public String order_no;
        public String money;
        public String game_name;
        public String server_name;
        public String role_name;

        public String pay_time;
        public String pay_way;
        public String product_price;

        public String user_id;
        public String pay_type;
        public String type;
        public String game_money;

        //Others 用作区分充值and消费
        public boolean isCost;

    }
}
