package com.app.shadi.Class;

/**
 * A comment on a profile: who wrote it, its text and its time.
 */
public class Comments {

    private String from;
    private String comments;
    private String time;

    public String getFrom() {
        return from;
    }

    public String getComments() {
        return comments;
    }

    public String getTime() {
        return time;
    }
}
