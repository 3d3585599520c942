/*
 * Requests the details of one design case from v1/jiaju_case/detail.json with method code 0.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSDesignCaseDetail extends StringRS{
    private static final String PREFIX = "RSDesignCaseDetail";
    
    private int uid;
     
    public RSDesignCaseDetail(int uid) {
        this.uid = uid;
        // The identify value joins the prefix and the id, so uid 42 gives "RSDesignCaseDetail42",
        // which differs for each case.
        setIdentify(PREFIX + uid);
    }
    
    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The constructor's uid is sent under the key id.
        params.put("id",uid+"");
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_case/detail.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
