/*
 * A user's display name and thumbnail image URL, read through getters only, with no setters.
 */
package com.app.shadi.Class;

/**
 * A user's name and avatar.
 */
public class Users {

    private String User_Name;
    private String User_Thumb_image;

    public String getUser_Name() {
        return User_Name;
    }

    public String getUser_Thumb_image() {
        return User_Thumb_image;
    }
}
