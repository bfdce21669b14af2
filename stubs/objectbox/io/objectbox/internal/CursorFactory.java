// Stand-in for ObjectBox on machines whose native library is not served (Arm): the factory each
// generated *_ class hands the box, to make the generated cursor.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursor, BoxStore boxStore);
}
