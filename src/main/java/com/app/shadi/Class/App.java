package com.app.shadi.Class;

/**
 * A notification: who sent it, its time and its message.
 */
public class App {

    private String from;
    private String time;
    private String User_Message;

    public String getFrom() {
        return from;
    }

    public String getTime() {
        return time;
    }

    public String getUser_Message() {
        return User_Message;
    }
}
