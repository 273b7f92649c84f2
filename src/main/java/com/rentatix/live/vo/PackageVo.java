/*
 * Immutable pair of a user-facing app label and its package name, set once in the constructor with
 * no setters.
 */
package com.rentatix.live.vo;

/**
 * An installed app picked by the user (label and package), kept as JSON in the preferences.
 */
public class PackageVo {

	private String label;
	private String packageName;

	public PackageVo(String label, String packageName) {
		this.label = label;
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}
}
