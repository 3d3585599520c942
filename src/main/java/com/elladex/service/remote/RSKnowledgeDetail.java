/*
 * Requests one knowledge article from v2/jiaju/knowledge/detail.json with method code 0.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSKnowledgeDetail extends StringRS{
    private int id;

    public RSKnowledgeDetail(int id) {
        this.id = id;
    }


    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A negative id gives an empty map; an id of 0 or more is sent.
        if(id>=0){
            params.put("id", id+"");
        }
        
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v2/jiaju/knowledge/detail.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
