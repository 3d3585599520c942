/*
 * Posts one device record to gather/add.json with method code 1. The record is tagged with the
 * fixed table name jiaju_tj_machine. The constructor stores the device fields and passes false to
 * setNeedCreateToken and setNeedProcessMsg. getUsingParams then adds each of those fields only
 * when it is non-null.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSMachineList extends StringRS{
    private String machine_code,start_time,system,type,coordx,coordy,source,version;

    public RSMachineList(String machine_code, String start_time, String system, String type,
            String coordx, String coordy, String source,String version) {
        super();
        this.machine_code = machine_code;
        this.start_time = start_time;
        this.system = system;
        this.type = type;
        this.coordx = coordx;
        this.coordy = coordy;
        this.source = source;
        this.version = version;
        
        this.setNeedCreateToken(false);//不需要token
        this.setNeedProcessMsg(false);//不需要消息效验
    }


    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
     
        // table is the only key that is always present; each of the other seven appears only when
        // its field is non-null.
        params.put("table", "jiaju_tj_machine");
        // machine_code is sent under the key uuid, not under machine_code.
        if(this.machine_code!=null) params.put("uuid", this.machine_code);
        if(this.start_time!=null) params.put("start_time", this.start_time+"");
        if(this.system!=null) params.put("system", this.system);
        if(this.type!=null) params.put("type", this.type);
        if(this.coordx!=null) params.put("coordx", this.coordx);
        if(this.coordy!=null) params.put("coordy", this.coordy);
        if(this.source!=null) params.put("source", this.source);
        if(this.version!=null) params.put("version", this.version);
        
        return params;
    }
    

    @Override
    public String getCustomUrl() {
        return "gather/add.json";
    }

    @Override
    public int getMethod() {
        return 1;
    }
    

}
