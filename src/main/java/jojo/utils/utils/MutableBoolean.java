/*
 * Holds one changeable boolean that every holder of the same instance sees; it starts false.
 */
package jojo.utils.utils;

public class MutableBoolean {
    public boolean value = false;

    public MutableBoolean() { }
    public MutableBoolean(boolean initialValue) { value = initialValue; }
}
