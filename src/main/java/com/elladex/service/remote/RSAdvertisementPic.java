/*
 * Describes a request to the v1/jiaju_shop/ad.json endpoint with method code 0 and no parameters;
 * getUsingParams returns a new empty map on each call.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSAdvertisementPic extends StringRS{

    @Override
    public Map<String, String> getUsingParams() {
        return new HashMap<String, String>();
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_shop/ad.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

    

}
