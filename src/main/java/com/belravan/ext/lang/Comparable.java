/*
 * Declares one ordering method that compares this object with an untyped operand and returns an
 * int.
 */
package com.belravan.ext.lang;

public interface Comparable {

	int compareTo(Object op);

}
