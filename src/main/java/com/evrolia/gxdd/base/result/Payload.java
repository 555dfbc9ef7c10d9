/*
 * Carries one HTTP result as a key naming the API plus up to four untyped values. Each constructor
 * fills the key and the first n values and leaves the rest null. The getters return the values as
 * stored, with null when unset, and callers must cast them back to their real types. As it is
 * Serializable, it serializes only when the values it holds are serializable too.
 */
package com.evrolia.gxdd.base.result;

import java.io.Serializable;

/**
 * Payload设计用来传递Http请求数据的载体
 */

public class Payload implements Serializable {
    private String key;//存储键 api名称
    private Object value1;//存储值 数据对象，自定义对象
    private Object value2;//存储值 数据对象
    private Object value3;//存储值 数据对象
    private Object value4;//存储值 数据对象

    /**
     * The key-only form leaves all four values null.
     */
    public Payload(String key){
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Object getValue1() {
        if (value1 != null)
            return value1;
        return null;
    }


    public Object getValue2() {
        if (value2 != null)
            return value2;

        return null;
    }


    public Object getValue3() {
        if (value3 != null)
            return value3;

        return null;
    }


    public Object getValue4() {
        if (value4 != null)
            return value4;

        return null;
    }

    public Payload(String key, Object value1 ) {
        this.key = key;
        this.value1 = value1;
    }

    public Payload(String key, Object value1, Object value2) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
    }

    public Payload(String key, Object value1, Object value2, Object value3) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public Payload(String key, Object value1, Object value2, Object value3, Object value4) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }
}
