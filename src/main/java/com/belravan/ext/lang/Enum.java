package com.belravan.ext.lang;

/**
 * Base of the typesafe enums, for platforms without java.lang.Enum: each constant holds its name
 * and ordinal.
 */
public abstract class Enum {

	private final String name;
	private final int ordinal;

	protected Enum(String name, int ordinal) {
		this.name = name;
		this.ordinal = ordinal;
	}

	public final int ordinal() {
		return ordinal;
	}

	public String toString() {
		return name;
	}
}
