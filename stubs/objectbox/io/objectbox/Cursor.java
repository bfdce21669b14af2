// Stand-in for ObjectBox on machines whose native library is not served (Arm). The generated
// cursors extend it; the box keeps the entity objects, so a put here only settles the id.
package io.objectbox;

public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    /** In the stand-in the handle is the id the box hands out next. */
    protected final long cursor;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * Takes one entity's values (3 strings, 1 byte array, 3 longs, 3 ints, a float and a double,
     * each after its property id) and returns its id: the given one, or a new one for id 0.
     */
    protected static long collect313311(long cursor, long keyId, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBytes, byte[] valueBytes,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat, float valueFloat, int idDouble, double valueDouble) {
        return keyId != 0 ? keyId : cursor;
    }
}
