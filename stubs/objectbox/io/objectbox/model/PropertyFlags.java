// Stand-in for ObjectBox on machines whose native library is not served (Arm): the property flags
// MyObjectBox's model names.
package io.objectbox.model;

public final class PropertyFlags {
    public static final int ID = 1;
    public static final int NON_PRIMITIVE_TYPE = 2;
}
