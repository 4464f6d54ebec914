package com.belravan.ext.lang;

/**
 * Base of the typesafe enums, for platforms without java.lang.Enum: each constant holds its name.
 */
public abstract class Enum {

	private final String name;

	/**
	 * Only the name is kept; toString returns it, so each constant prints as its name, e.g.
	 * "LEFT".
	 */
	protected Enum(String name, int ordinal) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
