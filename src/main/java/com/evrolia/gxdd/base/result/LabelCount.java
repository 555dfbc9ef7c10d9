/*
 * Plain holder for a count and a title as public fields, both null until assigned.
 */
package com.evrolia.gxdd.base.result;

public class LabelCount {
    public Integer count;
    public String title;
}
