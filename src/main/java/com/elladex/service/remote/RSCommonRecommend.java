/*
 * Describes a request to recommend/android_recommend.json with method code 0 and an empty
 * parameter map.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSCommonRecommend extends StringRS{
    
    public RSCommonRecommend(){
        // Both flags are set to false in the constructor, so they are in place before any caller
        // can use the request.
        setNeedParams(false);
        setNeedProcessMsg(false);
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "recommend/android_recommend.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
