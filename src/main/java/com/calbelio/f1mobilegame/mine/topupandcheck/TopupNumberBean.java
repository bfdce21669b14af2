/*
 * One top-up amount cell: the amount text, and whether it is the current choice.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck;

/**
 * 充值数量 Number Bean
 */
public class TopupNumberBean {

    public boolean selected;
    public String number;

}
