/*
 * Posts the caller's ticket, which is the only parameter, to v1/jiaju_order/address.json with
 * method code 1.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSJuPianYiAddressCheck extends StringRS{
    
    private String ticket;
    public RSJuPianYiAddressCheck(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
         // The ticket key is added every time, even when its value is null.
         params.put("ticket", ticket);
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_order/address.json";
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
