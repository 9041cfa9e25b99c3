/*
 * Empty marker interface that each contract's presenter interface extends.
 */
package com.lj.tjs.dialog;

public interface Presenter {

}
