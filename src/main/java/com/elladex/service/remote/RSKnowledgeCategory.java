/*
 * Requests the subcategories of one knowledge category from v2/jiaju/knowledge/category_sub.json
 * with method code 0.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSKnowledgeCategory extends StringRS{
    private int category;

    public RSKnowledgeCategory(int category) {
        this.category = category;
    }



    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The category is sent on every call with no range check, so even -1 goes out as "-1".
        params.put("category", category+"");
        
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v2/jiaju/knowledge/category_sub.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
