package com.app.shadi.Class;

/**
 * A chat message as stored: who sent it, its type ("text" or an image), its time and the text or
 * image URL.
 */
public class ChatTest {

    private String from;
    private String type;
    private String time;
    private String User_Message;

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getUser_Message() {
        return User_Message;
    }
}
