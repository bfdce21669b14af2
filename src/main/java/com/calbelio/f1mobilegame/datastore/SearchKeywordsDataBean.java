/*
 * Stored record holding one search keyword string with its id.
 */
package com.calbelio.f1mobilegame.datastore;

public class SearchKeywordsDataBean {
    public long id = 0;

    public String  keywords;    //搜索的关键词

    public SearchKeywordsDataBean(){}


}
