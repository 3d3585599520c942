/*
 * Builds a filtered, paged query for v1/jiaju_case/lists.json, the same endpoint RSCaseList uses,
 * and adds a style filter and budget bounds.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSDesignList extends StringRS{
    private String order;
    private int page;
    private int size;
    private int style;//风格
    private int buds;//预算
    private int bude;
    
    /**
     * 
     * @param order  列表数据排序方式 
     * @param page 分页页码
     * @param size 每页条数
     * @param style 风格类型
     * -1：全部
     * @param buds   大于buds
     * @param bude   小于bude
     */
    public RSDesignList(String order, int page, int size, int style, int buds, int bude) {
        super();
        this.order = order;
        this.page = page;
        this.size = size;
        this.style = style;
        this.buds = buds;
        this.bude = bude;
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Here only exactly -1 means "leave out", so -2 would be sent as "-2". A null or empty
        // order is dropped.
        if(order!=null&&!order.equals("")) params.put("order", order);
        if(page!=-1) params.put("page", page+"");
        if(size!=-1) params.put("size", size+"");
        if(style!=-1) params.put("style", style+"");
        // buds and bude are checked separately, so a caller can send one budget bound without the
        // other.
        if(buds!=-1) params.put("buds", buds+"");
        if(bude!=-1) params.put("bude", bude+"");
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
