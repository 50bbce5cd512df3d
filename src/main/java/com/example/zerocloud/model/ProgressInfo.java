/*
 * Serializable record with a title, caption, width, height, creation date and a raw list of
 * frames, reached through plain getters and setters.
 */
package com.example.zerocloud.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProgressInfo implements Serializable {
    String title;
    String caption;
    int width;
    int height;
    Date created;
    /**
     * A raw List: setFrames accepts any element type and getFrames returns the same list object,
     * so edits through either show in the other.
     */
    List frames;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setFrames(List frames) {
        this.frames = frames;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public Date getCreated() {
        return created;
    }

    public List getFrames() {
        return frames;
    }
}
