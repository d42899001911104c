/*
 * Declares a single permission name constant under the application package.
 */
package com.pelneria.wltq;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.pelneria.tqyfk.mz.permission.JPUSH_MESSAGE";
	}
}
