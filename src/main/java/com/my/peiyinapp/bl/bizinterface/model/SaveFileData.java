package com.my.peiyinapp.bl.bizinterface.model;

/**
 * Reply of saving a work (share cmd 2001): data is the new cloud work id.
 */
public class SaveFileData {
    public int code;
    public String message;
    public int data;
}
