/*
 * Builds a paged query for v1/jiaju_shop/bklist.json with method code 0. The JuPianYiType enum can
 * narrow the list to one item kind.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSJuPianYiList extends StringRS {
    private JuPianYiType type;
    private int page;

    public RSJuPianYiList(int page, JuPianYiType type) {
        this.page = page;
        this.type = type;
    }

    public enum JuPianYiType {
        /**
         * 为空为所有/1为爆款/2为秒杀
         */
        NONE(0), BAO_KUAN(1), MIAO_SHA(2);
        private int value = 0;

        JuPianYiType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        /**
         * type:1为爆款，2为秒杀(可选)
         * page:当前请求页面(可选) limit:限制条数
         */
        if (type != JuPianYiType.NONE) {
            params.put("type", type.value() + "");
        }
        // Only a page of exactly -1 leaves the page out. The limit is fixed at "5" on every
        // request.
        if (page != -1) {
            params.put("page", page + "");
        }
        params.put("limit", 5 + "");

        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_shop/bklist.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }

}
