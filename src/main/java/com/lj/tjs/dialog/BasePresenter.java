/*
 * Base for presenters that keep their view only through a weak reference and register themselves
 * with that view on construction.
 */
package com.lj.tjs.dialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends com.lj.tjs.view.BaseView> implements Presenter{
    protected Reference<V> viewRef = null;
    public BasePresenter(V view){
        this.viewRef = new WeakReference<V>(view);
        view.setPresenter(this);
    }

    protected V getView(){
        return this.viewRef.get();
    }
}
