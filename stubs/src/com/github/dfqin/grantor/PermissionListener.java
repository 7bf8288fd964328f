/*
 * Stand-in for com.github.dfqin.grantor.PermissionListener (grantor library, not on Maven Central).
 * A small replacement written from its callers (ui.base.BaseActivity); only the called members.
 */
package com.github.dfqin.grantor;

/**
 * Answer to {@link PermissionsUtil#requestPermission}. Exactly one of the two methods is called
 * once per request.
 */
public interface PermissionListener {

	/**
	 * Every requested permission is granted.
	 *
	 * @param permission the permissions that were asked for
	 */
	void permissionGranted(String[] permission);

	/**
	 * At least one requested permission was refused.
	 *
	 * @param permission the refused permissions only
	 */
	void permissionDenied(String[] permission);
}
