/*
 * Describes a request to v2/jiaju/adv/detail_home.json with method code 0.
 */
package com.elladex.service.remote;

import java.util.Map;

public class RSHomeAd extends StringRS{

    public RSHomeAd() {
        this.setNeedParams(false);
        this.setNeedProcessMsg(false);
    }

    @Override
    public Map<String, String> getUsingParams() {
        // Returns null instead of a map; the constructor passed false to setNeedParams, and any
        // caller of this method gets null.
        return null;
    }

    @Override
    public String getCustomUrl() {
        return "v2/jiaju/adv/detail_home.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
