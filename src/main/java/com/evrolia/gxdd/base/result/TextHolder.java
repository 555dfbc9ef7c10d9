package com.evrolia.gxdd.base.result;

public class TextHolder {
    /**
     * Nothing in this class assigns label, so getLabel returns null unless it is set from outside.
     */
    private String label;

    public String getLabel() {
        return label;
    }
}
