/*
 * Holds one app version record: version code and name, a registration date kept as a string, a
 * version type, a target version and a forceYn string. It has no logic, and each private field is
 * reached only through its getter and setter.
 */
package com.rentatix.live.vo;

public class VersionVo {
    /**
     * Nothing is initialised here, so until a setter runs, the int fields read as 0 and the String
     * fields read as null.
     */
    private int appVersionCode;
    private String appVersionName;
    private String regDate;
    private int versionType;
    private String forceYn;
    private int targetVersion;

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getForceYn() {
        return forceYn;
    }

    public void setForceYn(String forceYn) {
        this.forceYn = forceYn;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }
}
