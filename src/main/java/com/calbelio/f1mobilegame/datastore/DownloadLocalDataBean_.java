/*
 * Describes DownloadLocalDataBean to ObjectBox through static fields that the EntityInfo getters
 * return unchanged: names, entity id, class, properties, id getter and cursor factory.
 * DownloadLocalDataBeanCursor takes its property ids and id getter from here. MyObjectBox
 * registers __INSTANCE with the store builder.
 */
package com.calbelio.f1mobilegame.datastore;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Class：DownloadLocalDataBean 的元数据.
 * 为你的实体类产生的元数据，用于执行CRUD操作.
 */
public final class DownloadLocalDataBean_ implements EntityInfo<DownloadLocalDataBean> {

  public final static String __DB_NAME = "DownloadLocalDataBean";

  /**
   * Must equal the entity id 1 given to DownloadLocalDataBean in MyObjectBox.
   */
  public final static int __ENTITY_ID = 1;

  public final static String __ENTITY_NAME = "DownloadLocalDataBean";

  public final static Class<DownloadLocalDataBean> __ENTITY_CLASS = DownloadLocalDataBean.class;

  public final static CursorFactory<DownloadLocalDataBean> __CURSOR_FACTORY = new DownloadLocalDataBeanCursor.Factory();

  static final DownloadLocalDataBeanIdGetter __ID_GETTER = new DownloadLocalDataBeanIdGetter();

  /**
   * __INSTANCE is declared before the Property fields because each of them takes it as its owner
   * during static initialization. Moving it below them would hand the properties a null owner.
   */
  public final static DownloadLocalDataBean_ __INSTANCE = new DownloadLocalDataBean_();

  // DownloadLocalDataBean 便利类常量
    public static final Property<DownloadLocalDataBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * In each Property, the first number is its position in __ALL_PROPERTIES. The second is the
     * property id, which must match the id given to the same name in MyObjectBox.
     */
    public static final Property<DownloadLocalDataBean> icon = new Property<>(__INSTANCE, 1, 2, String.class, "icon");
    public static final Property<DownloadLocalDataBean> packageName = new Property<>(__INSTANCE, 2, 3, String.class, "packageName");
    public static final Property<DownloadLocalDataBean> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");
    public static final Property<DownloadLocalDataBean> gameId = new Property<>(__INSTANCE, 4, 5, int.class, "gameId");
    /**
     * totalSize uses Long.class, matching the boxed field and the NON_PRIMITIVE_TYPE flag in
     * MyObjectBox.
     */
    public static final Property<DownloadLocalDataBean> totalSize = new Property<>(__INSTANCE, 5, 6, Long.class, "totalSize");

  @SuppressWarnings("unchecked")
  public final static Property<DownloadLocalDataBean>[] __ALL_PROPERTIES = new Property[] {
          id,
          icon,
          packageName,
          name,
          gameId,
          totalSize,
  };


  /**
   * This is the one property built with the id flag set to true.
   */
  public final static Property<DownloadLocalDataBean> __ID_PROPERTY = id;

  @Override
  public Class<DownloadLocalDataBean> getEntityClass() {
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
  public Property<DownloadLocalDataBean>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DownloadLocalDataBean> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DownloadLocalDataBean> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DownloadLocalDataBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  static final class DownloadLocalDataBeanIdGetter implements IdGetter<DownloadLocalDataBean> {
    @Override
    public long getId(DownloadLocalDataBean object) {
      return object.id;
    }
  }

}
