/*
 * Sends the given version string, plus a fixed client value of "android", to
 * v1/jiaju_common/version.json with method code 0.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSCommonVersion extends StringRS{
    private String client = "android";
    
    private String version = null;
    
    public RSCommonVersion(String version) {
        this.version = version;
    }
    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client",client);
        // Both keys are always present in the map; a null version is stored as a null value, which
        // HashMap accepts.
        params.put("version", this.version);
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_common/version.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }

}
