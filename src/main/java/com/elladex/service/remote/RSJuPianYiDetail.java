/*
 * Requests a shop item's data from v1/jiaju_shop/detail.json with method code 0; the
 * JuPianYiDetailType enum chooses which sections come back.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSJuPianYiDetail extends StringRS {
    private String id;
    private JuPianYiDetailType type;

    public RSJuPianYiDetail(String id, JuPianYiDetailType type) {
        this.id = id;
        this.type = type;
    }

    public enum JuPianYiDetailType {
        /**
         * ALL's value is the other three values joined with commas, which matches the
         * comma-separated form the type parameter takes.
         */
        BASE("base"),DETAIL("detail"),RECORD("record"),ALL("base,detail,record");

        private String value;

        JuPianYiDetailType(String value) {
            this.value = value;

        }

        public String value() {
            return this.value;
        }
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        /**
         * type:base[基础]、detail[详情]、record[记录]；多个以,分隔(必需)
         * 
         */
        params.put("id", id);
        // type must be non-null at this point, because value() is called on it directly.
        params.put("type", type.value());
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_shop/detail.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }

}
