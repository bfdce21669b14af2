/*
 * Holds one page of articles as parsed from the server: total is the full item count across pages,
 * and each ListBean carries one article, and is also used alone for detail replies.
 */
package com.calbelio.f1mobilegame.recover.information;

import java.io.Serializable;
import java.util.List;

public class InfomationListBean implements Serializable {
    public int total;
    public List<ListBean> list;
    public class ListBean implements Serializable{
        public int id;
        public String title;
        public String content;
        public String type;
        public String publish_time;
        public String game_img;
        public int gameId;
    }
}
