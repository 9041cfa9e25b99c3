/*
 * Holds a version string and a download pack string, both stored and returned as given, with no
 * parsing or comparison.
 */
package com.lj.tjs.bean;

public class VersionBean {

    private String Version;
    private String DownPack;

    public String getVersion() {
        return Version;
    }

    public String getDownPack() {
        return DownPack;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public void setDownPack(String DownPack) {
        this.DownPack = DownPack;
    }
}
