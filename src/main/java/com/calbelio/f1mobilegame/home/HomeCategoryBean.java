/*
 * A category's total count and one page of games.
 */
package com.calbelio.f1mobilegame.home;

import java.util.List;

public class HomeCategoryBean {

    public int total;

    public List<CalbelioGameBean> data;
}
