/*
 * Declares an empty public class with no fields or methods.
 */
package com.evrolia.gxdd.dialog;

public class EmptyStub {
}
