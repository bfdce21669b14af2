// Stand-in for ObjectBox on machines whose native library is not served (Arm): keeps one entity
// class's objects in memory, by id, for as long as the process runs.
package io.objectbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final TreeMap<Long, T> entities = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    /** Stores the entity through its generated cursor, which sets a new entity's id. */
    public synchronized long put(T entity) {
        Cursor<T> cursor = entityInfo.getCursorFactory().createCursor(new Transaction(), lastId + 1, store);
        long id = cursor.put(entity);
        lastId = Math.max(lastId, id);
        entities.put(id, entity);
        return id;
    }

    public synchronized void put(Collection<T> entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    /** Null when no entity has this id. */
    public synchronized T get(long id) {
        return entities.get(id);
    }

    /** All entities in id order. */
    public synchronized List<T> getAll() {
        return new ArrayList<>(entities.values());
    }
}
