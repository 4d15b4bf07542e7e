package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * A coin spend waiting to be sent to the server, and the offline cache that lists them.
 */
public class ConsumeCoinInfo {
    public String consumecoins;
    public String consumetype;
    public String descinfo;
    public List<ConsumeCoinInfo> list;
}
