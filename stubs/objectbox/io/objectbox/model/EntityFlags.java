// Stand-in for ObjectBox on machines whose native library is not served (Arm): the entity flag
// MyObjectBox's model names.
package io.objectbox.model;

public final class EntityFlags {
    public static final int USE_NO_ARG_CONSTRUCTOR = 1;
}
