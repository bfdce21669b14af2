/*
 * Holder for a list payload, read and written through getResult and setResult.
 */
package com.calbelio.f1mobilegame.base;

public class ListBean<T> {
    public T list;

    public T getResult() {
        return list;
    }

    public void setResult(T result) {
        list = result;
    }

}
