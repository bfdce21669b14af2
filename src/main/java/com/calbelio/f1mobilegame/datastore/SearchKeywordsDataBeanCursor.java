/*
 * Writes SearchKeywordsDataBean objects for the store. put sends the keywords string, if set,
 * through one collect call and copies the assigned id back into the entity. Factory lets the store
 * build this cursor.
 */
package com.calbelio.f1mobilegame.datastore;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor实现
 */
public final class SearchKeywordsDataBeanCursor extends Cursor<SearchKeywordsDataBean> {


    private final static SearchKeywordsDataBean_.SearchKeywordsDataBeanIdGetter ID_GETTER = SearchKeywordsDataBean_.__ID_GETTER;

    // 根据属性id标识列举出所有的属性
    private final static int __ID_keywords = SearchKeywordsDataBean_.keywords.id;

    public SearchKeywordsDataBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchKeywordsDataBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SearchKeywordsDataBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SearchKeywordsDataBean entity) {
        String keywords = entity.keywords;
        // A null keywords string keeps id 0, so no value is written for it.
        int __id1 = keywords != null ? __ID_keywords : 0;

        // Only the first string slot is used; every other slot gets id 0 with null or 0.
        long __assignedId = collect313311(this.cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, keywords, 0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Copying the id back lets a later put of the same object update its row.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<SearchKeywordsDataBean> {
        @Override
        public Cursor<SearchKeywordsDataBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchKeywordsDataBeanCursor(tx, cursor, boxStore);
        }
    }
}
