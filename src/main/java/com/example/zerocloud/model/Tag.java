/*
 * A text label paired with an integer weight.
 */
package com.example.zerocloud.model;

public class Tag {
    public String label;
    public int weight;
}
