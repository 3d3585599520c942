/*
 * Builds a paged keyword search for v2/jiaju/knowledge/search.json with method code 0.
 */
package com.elladex.service.remote;

import com.lanbelia.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RSKnowledgeSearch extends StringRS{
    private String kw;
    private int page,size;

    public RSKnowledgeSearch( String kw,int page, int size) {
        this.kw = kw;
        this.page = page;
        this.size = size;
    }



    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The keyword is added only when StringUtils.isEmpty reports it as not empty.
        if(!StringUtils.isEmpty(kw)){
            params.put("kw", kw);
        }
        // Page and size are sent for 0 and above; any negative value leaves that key out.
        if(page>=0){
            params.put("page", page+"");

        }
        if(size>=0){
            params.put("size", size+"");
        }
        
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v2/jiaju/knowledge/search.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
