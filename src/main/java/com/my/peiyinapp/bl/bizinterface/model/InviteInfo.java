package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Invited users (cmd 1051): the list, and each user's name, id and photo.
 */
public class InviteInfo {
    public List<InviteInfo> invitor;
    public String authName;
    public String userid;
    public String photo;
}
