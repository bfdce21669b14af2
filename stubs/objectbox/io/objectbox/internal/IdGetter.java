// Stand-in for ObjectBox on machines whose native library is not served (Arm): reads an entity's id.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
