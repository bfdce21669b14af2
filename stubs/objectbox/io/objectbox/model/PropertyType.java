// Stand-in for ObjectBox on machines whose native library is not served (Arm): the property type
// codes MyObjectBox's model names.
package io.objectbox.model;

public final class PropertyType {
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short String = 9;
}
