/*
 * Builds the query for a paged case list at v1/jiaju_case/lists.json, using method code 0.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSCaseList extends StringRS{
    private String order = null;
    private int page,size;
    
    public RSCaseList(String order, int page, int size) {
        this.order = order;
        this.page = page;
        this.size = size;
    }
    


    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        if(this.order!=null) params.put("order", this.order);
        // Page and size are sent for 0 and above; -1 or any lower value leaves them out, and a
        // null order leaves out the sort key.
        if(this.page>-1) params.put("page", this.page+"");
        if(this.size>-1) params.put("size", this.size+"");
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_case/lists.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
