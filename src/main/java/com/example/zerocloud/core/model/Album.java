/*
 * Stores name, url, description and rank in its own fields and exposes each again under a second
 * getter name. Because setName and setSender override the base versions, they bypass the shared
 * title and id slots.
 */
package com.example.zerocloud.core.model;

public class Album extends MediaRecord {


    private String name;
    private String url;
    private String description;
    private long rank;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public long getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return description;
    }

    public String getText() {
        return url;
    }

    public String getUserName() {
        return name;
    }

    public long getRelatedGroupId() {
        return rank;
    }

    /**
     * Overrides the base setSender, which writes the id. Here the sender goes to the timestamp
     * instead, so setSender(9) leaves getId unchanged and makes getTimestamp and getSenderId
     * return 9.
     */
    public void setSender(long sender) {
        setTimestamp(sender);
    }
}
