/*
 * Defines a fixed set of seven alignment constants, each built with a name and a small int ordinal
 * and passed to the Enum superclass. The valueOf method turns a stored int back into the matching
 * shared constant, so callers can persist an alignment as its number and restore it later.
 */
package com.belravan.ext.types;

import com.belravan.ext.lang.Enum;

public class Alignment extends Enum {
	
	/**
	 * Ordinals run 0 to 6; they must stay compile-time constants because valueOf uses them as
	 * switch labels.
	 */
	public static final int ORD_CENTER = 0;
	public static final int ORD_TOP = 1;
	public static final int ORD_LEFT = 2;
	public static final int ORD_BOTTOM = 3;
	public static final int ORD_RIGHT = 4;
	public static final int ORD_LEADING = 5;
	public static final int ORD_TRAILING = 6;
	
	public static final Alignment CENTER = new Alignment("CENTER", ORD_CENTER);
	public static final Alignment TOP = new Alignment("TOP", ORD_TOP);
	public static final Alignment LEFT = new Alignment("LEFT", ORD_LEFT);
	public static final Alignment BOTTOM = new Alignment("BOTTOM", ORD_BOTTOM);
	public static final Alignment RIGHT = new Alignment("RIGHT", ORD_RIGHT);
	public static final Alignment LEADING = new Alignment("LEADING", ORD_LEADING);
	public static final Alignment TRAILING = new Alignment("TRAILING", ORD_TRAILING);
	
	/**
	 * Private, so code outside this class cannot create further Alignment instances beyond the
	 * seven constants.
	 */
	private Alignment(String name, int ordinal) {
		super(name, ordinal);
	}
	
	/**
	 * Returns the shared static instance, so valueOf(4) yields the same RIGHT object each time.
	 */
	public static Alignment valueOf(int val) {
		switch (val) { 
		case ORD_CENTER: return CENTER;
		case ORD_TOP: return TOP;
		case ORD_LEFT: return LEFT;
		case ORD_BOTTOM: return BOTTOM;
		case ORD_RIGHT: return RIGHT;
		case ORD_LEADING: return LEADING;
		case ORD_TRAILING: return TRAILING;
		// Any number outside 0 to 6, such as -1 or 7, fails here.
		default: throw new IllegalArgumentException("Bad Alignment value: " + val);
		}
	}
}
