/*
 * Stand-in for the maker's common SDK, which no registry serves: the answer of a request.
 */
package com.hmobi.common.http;

public interface ICallback<T> {
    void onCallback(int code, String msg, T data);
}
