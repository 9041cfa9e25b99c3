/*
 * Holds one ranking row entirely as strings: an index, a nickname and a count.
 */
package com.lj.tjs.bean;

public class PhJd {

    /**
     * Package-private rather than private, so other classes in com.lj.tjs.bean can read and write
     * these fields without the accessors.
     */
    String index;
    String nickname;
    String count;

    public String getCount() {
        return count;
    }

    public String getIndex() {
        return index;
    }

    public String getNickname() {
        return nickname;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "PhJd{" +
                "index='" + index + '\'' +
                ", nickname='" + nickname + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
