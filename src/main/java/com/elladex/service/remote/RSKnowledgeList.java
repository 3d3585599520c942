/*
 * Builds a paged knowledge-list query for v2/jiaju/knowledge/list.json with method code 0,
 * filtered by subcategory and an optional keyword.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSKnowledgeList extends StringRS{
    private int category,page,size;
    private String kw;

    /**
     * @param category 当前资讯的子分类
     * @param page 分页页码
     * @param size 每页条数
     */
    public RSKnowledgeList(int category, String kw,int page, int size) {
        this.kw = kw;
        this.category = category;
        this.page = page;
        this.size = size;
    }



    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Only a null keyword is left out; an empty string is still sent, whereas
        // RSKnowledgeSearch drops empty keywords.
        if(kw!=null){
            params.put("kw", kw);
        }
        // A negative category, page or size leaves that key out; 0 is kept.
        if(category>=0){
            params.put("category", category+"");

        }
        if(page>=0){
            params.put("page", page+"");

        }
        if(size>=0){
            params.put("size", size+"");
        }
        
        return params;
    }

    @Override
    public String getCustomUrl() {
        return "v2/jiaju/knowledge/list.json";
    }

    @Override
    public int getMethod() {
        return 0;
    }
    

}
