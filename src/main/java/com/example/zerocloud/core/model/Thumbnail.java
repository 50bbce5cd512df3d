/*
 * Attaches image bytes to a media record through a setter only.
 */
package com.example.zerocloud.core.model;

public class Thumbnail extends MediaRecord {

    private byte [] image;

    public void setImage(byte[] image) {
        this.image = image;
    }
}
