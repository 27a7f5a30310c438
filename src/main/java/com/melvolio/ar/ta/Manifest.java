/*
 * Holds the package-scoped C2D_MESSAGE permission name as one string constant.
 */
package com.melvolio.ar.ta;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.melvolio.ar.ta.permission.C2D_MESSAGE";
	}
}
