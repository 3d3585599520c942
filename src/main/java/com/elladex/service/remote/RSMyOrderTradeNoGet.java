/*
 * Posts order_pay, along with a fixed platfm value of "android", to a URL the caller supplies,
 * using method code 1.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSMyOrderTradeNoGet extends StringRS {
    
    private String payUrl;
    private String order_pay;
    
    public RSMyOrderTradeNoGet(String payUrl,String order_pay) {
        this.payUrl = payUrl;
        this.order_pay = order_pay;
        // All three flags are set to false here, and getCustomUrl returns payUrl exactly as it was
        // passed in.
        this.setNeedBasicUrl(false);
        this.setNeedCreateToken(false);
        this.setNeedParams(false);
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_pay", order_pay);
        params.put("platfm", "android");
        return params;
    }

    @Override
    public String getCustomUrl() {
        return payUrl;
    }

    @Override
    public int getMethod() {
        
        return 1;
    }
    



}
