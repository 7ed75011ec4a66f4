/*
 * Mutable int holder; its public value, zero by default, can be changed in place through any
 * reference.
 */
package jojo.utils.math;

public class IntegerObject {
    public int value;

    public IntegerObject() {
        value = 0;
    }

    public IntegerObject(final int i) {
        value = i;
    }
}
