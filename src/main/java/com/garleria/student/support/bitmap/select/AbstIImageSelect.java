/*
 * Base selection strategy that holds the Callback; startInstance is an empty hook that subclasses
 * may override.
 */
package com.garleria.student.support.bitmap.select;

public abstract class AbstIImageSelect<T> implements IImageSelect<T>{
    protected IImageSelect.Callback mCallback;

    public AbstIImageSelect(IImageSelect.Callback mCallback) {
        this.mCallback = mCallback;
    }

    public void startInstance() {

    }
}
