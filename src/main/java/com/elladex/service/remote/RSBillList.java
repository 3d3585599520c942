/*
 * Builds the parameters for one charge record sent to v1/jiaju_tj/charge.json with method code 1.
 * The constructor copies every argument into a field, and getUsingParams later turns each present
 * value into a string entry. Null strings and negative numbers are left out of the map.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSBillList extends StringRS{
    private String machine_code,ticket,coordx,coordy,type,subtype,title,desc,pay_tag,record_time;
    private int uid;
    private float total,pay;
    private String username;
    
    public RSBillList(String machine_code, int uid,String username,String ticket, String coordx, String coordy, String type,
            String subtype, String title, String desc, float total,float pay,String pay_tag,String record_time) {
        super();
        this.machine_code = machine_code;
        this.uid = uid;
        this.username = username;
        this.ticket = ticket;
        this.coordx = coordx;
        this.coordy = coordy;
        this.type = type;
        this.subtype = subtype;
        this.title = title;
        this.desc = desc;
        this.total = total;
        this.pay = pay;
        this.pay_tag = pay_tag;
        this.record_time = record_time;
    }


    @Override
    public Map<String, String> getUsingParams() {
        // A new map is built on each call, so a caller that edits the returned map does not change
        // this object's fields.
        Map<String, String> params = new HashMap<String, String>();
        if(this.machine_code!=null) params.put("machine_code", this.machine_code);
        // A uid of 0 is still sent; only negative values such as -1 leave the uid key out.
        if(this.uid>=0) params.put("uid", this.uid+"");
        if(this.username!=null) params.put("username", this.username);
        if(this.ticket!=null) params.put("ticket", this.ticket);
        if(this.coordx!=null) params.put("coordx", this.coordx);
        if(this.coordy!=null) params.put("coordy", this.coordy);
        if(this.type!=null) params.put("type", this.type);
        if(this.subtype!=null) params.put("subtype", this.subtype);
        if(this.title!=null) params.put("title", this.title);
        if(this.desc!=null) params.put("desc", this.desc);
        // The float values use Java's float-to-string form, so a pay of 10f goes out as "10.0" and
        // 12.5f as "12.5"; a negative amount leaves its key out.
        if(this.pay>=0) params.put("pay", this.pay+"");
        if(this.total>=0) params.put("total", this.total+"");
        if(this.pay_tag!=null) params.put("pay_tag", this.pay_tag);
        if(this.record_time!=null) params.put("record_time", this.record_time);
        return params;
    }
    

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_tj/charge.json";
    }

    @Override
    public int getMethod() {
        return 1;
    }
    

}
