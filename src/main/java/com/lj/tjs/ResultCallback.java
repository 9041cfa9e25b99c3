package com.lj.tjs;

/**
 * Result of one server call: the unwrapped data, or the message to show for a failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
