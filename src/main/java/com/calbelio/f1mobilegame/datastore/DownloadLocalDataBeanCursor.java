/*
 * Writes DownloadLocalDataBean objects into the store within a transaction. put reads each field
 * and pairs it with the property id taken from DownloadLocalDataBean_. It hands all values to one
 * native collect call, then writes the returned id back into the entity. The nested Factory is
 * what DownloadLocalDataBean_ exposes so the store can create this cursor when it needs one.
 */
package com.calbelio.f1mobilegame.datastore;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor实现
 */
public final class DownloadLocalDataBeanCursor extends Cursor<DownloadLocalDataBean> {


    private final static DownloadLocalDataBean_.DownloadLocalDataBeanIdGetter ID_GETTER = DownloadLocalDataBean_.__ID_GETTER;

    // 根据属性id标识列举出所有的属性
    private final static int __ID_icon = DownloadLocalDataBean_.icon.id;
    private final static int __ID_packageName = DownloadLocalDataBean_.packageName.id;
    private final static int __ID_name = DownloadLocalDataBean_.name.id;
    private final static int __ID_gameId = DownloadLocalDataBean_.gameId.id;
    private final static int __ID_totalSize = DownloadLocalDataBean_.totalSize.id;

    public DownloadLocalDataBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownloadLocalDataBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DownloadLocalDataBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DownloadLocalDataBean entity) {
        String icon = entity.icon;
        // A null field keeps id 0, so its slot carries no value in the collect call below.
        int __id1 = icon != null ? __ID_icon : 0;
        String packageName = entity.packageName;
        int __id2 = packageName != null ? __ID_packageName : 0;
        String name = entity.name;
        int __id3 = name != null ? __ID_name : 0;
        Long totalSize = entity.totalSize;
        int __id4 = totalSize != null ? __ID_totalSize : 0;

        // gameId is a primitive int and is always sent with its id. totalSize is unboxed only when
        // non-null, so a null Long gives id 0 and value 0L instead of a NullPointerException.
        long __assignedId = collect313311(this.cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, icon, __id2, packageName, __id3, name, 0, null, __id4, __id4 != 0 ? totalSize.longValue() : 0L, __ID_gameId,
                entity.gameId, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The stored id is copied back, so an entity saved with id 0 now holds its newly assigned
        // id.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DownloadLocalDataBean> {
        @Override
        public Cursor<DownloadLocalDataBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownloadLocalDataBeanCursor(tx, cursor, boxStore);
        }
    }
}
