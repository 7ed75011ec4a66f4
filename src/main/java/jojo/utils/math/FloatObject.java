/*
 * Mutable float holder; its public value, zero by default, can be changed in place through any
 * reference.
 */
package jojo.utils.math;

public class FloatObject {
    public float value;

    public FloatObject() {
        value = 0.0f;
    }

    public FloatObject(final float f) {
        value = f;
    }

}
