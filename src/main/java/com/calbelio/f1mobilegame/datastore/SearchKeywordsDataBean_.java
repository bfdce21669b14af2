/*
 * Describes SearchKeywordsDataBean to ObjectBox through static fields that the EntityInfo getters
 * return unchanged. SearchKeywordsDataBeanCursor takes its keywords property id and id getter from
 * here. MyObjectBox registers __INSTANCE with the store builder.
 */
package com.calbelio.f1mobilegame.datastore;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Class：SearchKeywordsDataBean 的元数据.
 * 为你的实体类产生的元数据，用于执行CRUD操作.
 */
public final class SearchKeywordsDataBean_ implements EntityInfo<SearchKeywordsDataBean> {

  public final static String __DB_NAME = "SearchKeywordsDataBean";

  /**
   * Must equal the entity id 2 given to SearchKeywordsDataBean in MyObjectBox.
   */
  public final static int __ENTITY_ID = 2;

  public final static String __ENTITY_NAME = "SearchKeywordsDataBean";

  public final static Class<SearchKeywordsDataBean> __ENTITY_CLASS = SearchKeywordsDataBean.class;

  public final static CursorFactory<SearchKeywordsDataBean> __CURSOR_FACTORY = new SearchKeywordsDataBeanCursor.Factory();

  static final SearchKeywordsDataBean_.SearchKeywordsDataBeanIdGetter __ID_GETTER = new SearchKeywordsDataBean_.SearchKeywordsDataBeanIdGetter();

  /**
   * Declared before the Property fields, since they pass __INSTANCE as their owner during static
   * initialization. Placed later, it would still be null at that point.
   */
  public final static SearchKeywordsDataBean_ __INSTANCE = new SearchKeywordsDataBean_();

  // SearchKeywordsDataBean 便利类常量
  public static final Property<SearchKeywordsDataBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
  /**
   * Position 1 in __ALL_PROPERTIES and property id 2, matching keywords in MyObjectBox.
   */
  public static final Property<SearchKeywordsDataBean> keywords = new Property<>(__INSTANCE, 1, 2, String.class, "keywords");

  @SuppressWarnings("unchecked")
  public final static Property<SearchKeywordsDataBean>[] __ALL_PROPERTIES = new Property[] {
          id,
          keywords
  };


  /**
   * This is the one property built with the id flag set to true.
   */
  public final static Property<SearchKeywordsDataBean> __ID_PROPERTY = id;

  @Override
  public Class<SearchKeywordsDataBean> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<SearchKeywordsDataBean>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<SearchKeywordsDataBean> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<SearchKeywordsDataBean> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<SearchKeywordsDataBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  static final class SearchKeywordsDataBeanIdGetter implements IdGetter<SearchKeywordsDataBean> {
    @Override
    public long getId(SearchKeywordsDataBean object) {
      // Reads the public id field directly; 0 marks an object not yet stored.
      return object.id;
    }
  }

}
