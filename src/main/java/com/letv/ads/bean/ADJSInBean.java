/*
 * A plain bean of four strings (func, name, callback, callback_id), each set and read through its
 * own accessor pair and null until set.
 */
package com.letv.ads.bean;

public class ADJSInBean {
    private String name;
    private String callback_id;
    private String callback;
    private String func;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCallback_id() { return callback_id; }
    public void setCallback_id(String callback_id) { this.callback_id = callback_id; }
    public String getCallback() { return callback; }
    public void setCallback(String callback) { this.callback = callback; }
    public String getFunc() { return func; }
    public void setFunc(String func) { this.func = func; }

    @Override
    public String toString() {
        // Reads as func(name) -> callback#callback_id; an unset field prints as null, so a fresh
        // bean gives null(null) -> null#null.
        return func + "(" + name + ") -> " + callback + "#" + callback_id;
    }
}
