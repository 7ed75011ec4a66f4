/*
 * Holds one changeable object reference, null at first, that every holder of the same instance
 * sees.
 */
package jojo.utils.utils;

public class ObjectReferenceHandler {
    public Object Reference = null;
}
