/*
 * Holds one label string, null until setLabel is called.
 */
package com.evrolia.gxdd.base.result;

public class TextHolder {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
