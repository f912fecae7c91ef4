package com.huawei.hitouch.hitouchsdk.bean;

/**
 * A local card: its type (21 phone number, 22 url, 23 email, or the contact card type) and the
 * info object it shows.
 *
 * @param <T> type of the info object
 */
public class Card<T> {
    private final int type;
    private T object;

    public Card(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public T getObject() {
        return this.object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
