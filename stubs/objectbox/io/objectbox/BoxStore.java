// Stand-in for ObjectBox on machines whose native library is not served (Arm): an in-memory store
// with one box per registered entity; nothing outlives the process.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

public class BoxStore {
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        for (EntityInfo<?> info : builder.entities) {
            boxes.put(info.getEntityClass(), new Box<>(this, info));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        return (Box<T>) boxes.get(entityClass);
    }

    /** Nothing closes the in-memory store, so it stays open for the process. */
    public boolean isClosed() {
        return false;
    }
}
