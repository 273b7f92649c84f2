/*
 * Mutable holder for two boolean flags and a VersionVo. parentId is a boolean, read through
 * isParentId, and versionVo stays null until set.
 */
package com.rentatix.live.vo;

/**
 * @Class : AutoboyAuthVo
 * @Desc : 인증 정보 Ex)ProVersion 여부, 버전정보
 *
 */
public class AutoboyAuthVo {
	
	private boolean isProVersion;
	private boolean parentId;
	private VersionVo versionVo;
	

	public boolean isProVersion() {
		return isProVersion;
	}

	public void setProVersion(boolean isProVersion) {
		this.isProVersion = isProVersion;
	}

	public boolean isParentId() {
		return parentId;
	}

	public void setParentId(boolean parentId) {
		this.parentId = parentId;
	}

	public VersionVo getVersionVo() {
		return versionVo;
	}

	public void setVersionVo(VersionVo versionVo) {
		this.versionVo = versionVo;
	}

}
