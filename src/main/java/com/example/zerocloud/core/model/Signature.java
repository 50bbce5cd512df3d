/*
 * Attaches key bytes to a media record through a setter only.
 */
package com.example.zerocloud.core.model;

public class Signature extends MediaRecord {


    private byte [] key;


    public void setKey(byte[] key) {
        this.key = key;
    }
}
