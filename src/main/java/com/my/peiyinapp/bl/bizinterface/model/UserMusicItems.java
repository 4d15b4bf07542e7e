package com.my.peiyinapp.bl.bizinterface.model;

/**
 * Reply of the user's online music request (cmd 1019); status "0" is success.
 */
public class UserMusicItems {
    public String status;
}
