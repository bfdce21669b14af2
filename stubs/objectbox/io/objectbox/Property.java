// Stand-in for ObjectBox on machines whose native library is not served (Arm): one property of an
// entity, as the generated *_ classes declare it. The cursors read its id.
package io.objectbox;

public class Property<T> {
    public final int id;

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this.id = id;
    }
}
