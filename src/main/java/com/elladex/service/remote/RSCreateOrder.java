/*
 * Builds the order-creation parameters for v1/jiaju_order/create.json with method code 1. The
 * buyer's address and contact details come from a UserBean, and the goods, amount and invoice come
 * from an OrderCreatorModel.
 */
package com.elladex.service.remote;

import com.elladex.db.bean.UserBean;
import com.elladex.model.OrderCreatorModel;

import java.util.HashMap;
import java.util.Map;

public class RSCreateOrder extends StringRS{
    
    private UserBean user = null;
    private OrderCreatorModel model = null;

    public RSCreateOrder(UserBean user,OrderCreatorModel model) {
        super();
        this.user = user;
        this.model = model;
    }

    @Override
    public Map<String, String> getUsingParams() {
        // Both user and model must be non-null by the time this runs, because every entry below
        // calls a getter on one of them without any check.
        Map<String, String> params = new HashMap<String, String>();
        
        // The ticket entry takes its value from getUid.
        params.put("ticket", user.getUid());
        params.put("province", user.getProvinceCityCode()+"");
        params.put("city", user.getCityCode()+"");
        params.put("district", user.getTownCode()+"");
        params.put("address", user.getAddress());
        params.put("consignee",user.getConsignee());
        params.put("zipcode", user.getZipcode()+"");
        params.put("telephone", user.getPhonenum());
        // The goods2city entry reuses the same province code that is sent under the province key.
        params.put("goods2city",user.getProvinceCityCode()+"");
        params.put("goods",model.getGoods()+"");
        params.put("amount", model.getAmount()+"");
        params.put("invoice", model.getInvoice());

        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_order/create.json";
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
