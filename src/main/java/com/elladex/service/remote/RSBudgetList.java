/*
 * Builds the query for the budget list at v1/jiaju_budget/lists.json with method code 0. The
 * constructor stores the filters and then calls reset, which rewrites room and style in place.
 * getUsingParams only ever sees the rewritten room and style values.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSBudgetList extends StringRS{
    private int page,size,buds,bude,recom,room,style;
    private String order = null; 
    
    
    
    /**
     * 
     * @param order 列表数据排序方式
     * @param page 分页页码<br/>
     * 可选
     * @param size 每页条数<br/>
     * 可选
     * @param buds 预算区间最小值<br/>
     * 可选
     * @param bude 预算区间最大值<br/>
     * 可选
     * @param room 所属房间<br/> 
     * -1：全部 <br/>
     * 可选 
     * @param style 所属风格<br/> 
     * -1：全部<br/>
     * 可选
     * @param recom 是否为官方推荐<br/>
     * 可选
     */
    public RSBudgetList(String order, int page, int size, int buds, int bude, int room, int style,int recom) {
        super();
        this.order = order;
        this.page = page;
        this.size = size;
        this.buds = buds;
        this.bude = bude;
        this.room = room;
        this.style = style;
        this.recom = recom;
        // This call must come after room and style are assigned, because reset reads and
        // overwrites those fields; if it ran earlier, it would see only the default zeros.
        reset();
    }
    // 将本地的房间和风格编号换算为接口使用的编号
    private void reset(){
        // Only room 7 is changed, and it becomes 9; every other room value, including -1, is kept
        // as given.
        if (this.room == 7){
            this.room = 9;
        }
        // Styles 1 and 2 both become 4, and style 5 becomes 20. Values outside 1 to 7, such as -1
        // or 8, fall through the switch unchanged.
        switch (this.style) {
            case 1:
            case 2:
                this.style = 4;
                break;
            case 3:
                this.style = 2;
                break;
            case 4:
                this.style = 1;
                break;
            case 5:
                this.style = 20;
                break;
            case 6:
                this.style = 3;
                break;
            case 7:
                this.style = 19;
                break;
        }
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        if(this.order!=null) params.put("order", this.order);
        if(this.page>=0) params.put("page", this.page+"");
        if(this.size>=0) params.put("size", this.size+"");
        if(this.buds>=0) params.put("buds", this.buds+"");
        if(this.bude>=0) params.put("bude", this.bude+"");
        // Room and style are sent only when above zero, so -1 ("all") and 0 leave the filter out.
        // The other numeric filters are sent from zero upward.
        if(this.room>0) params.put("room", this.room+"");
        if(this.style>0) params.put("style", this.style+"");
        if(this.recom>=0) params.put("recom", this.recom+"");
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v1/jiaju_budget/lists.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
