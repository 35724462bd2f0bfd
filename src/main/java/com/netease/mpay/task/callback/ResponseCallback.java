package com.netease.mpay.task.callback;

/**
 * The same callback under the task package's name; its ErrorKind is the one of e.a.
 */
public interface ResponseCallback<T> extends com.netease.mpay.e.a.ResponseCallback<T> {
}
