/*
 * Requests ads for the knowledge section from v2/jiaju/adv/recommend.json with method code 0.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSKnowledgeAd extends StringRS{
    private int type,limit;

    public RSKnowledgeAd(int type, int limit) {
        this.type = type;
        this.limit = limit;
    }



    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // type and limit are each sent only when zero or more; -1 leaves that key out, while 0 is
        // still sent.
        if(type>=0){
            params.put("type", type+"");
        }
        if(limit>=0){
            params.put("limit",limit+"");
        }
        
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v2/jiaju/adv/recommend.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
