/*
 * Holds two permission-name string constants, nested in a permission class, each naming a
 * different application package.
 */
package com.vallenix.busapp;

public final class Manifest {
	public static final class permission {
		public static final String app = "getui.permission.GetuiService.com.jhx.app";
		public static final String busapp = "getui.permission.GetuiService.com.vallenix.busapp";
	}
}
