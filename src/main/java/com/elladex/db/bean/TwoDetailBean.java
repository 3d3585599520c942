/*
 * Holds one fee line as an ORMLite row with a generated id, a fee category id and name, the fee
 * amount kept as text, and a required link to its owning OneDetailBean.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TwoDetailBean extends AbstractBaseBean {

    private static final long serialVersionUID = -642138646236093378L;

    @Until(1)
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int fee_cid;

    @DatabaseField
    private String fee_cname;

    /**
     * Kept as a String, so no numeric parsing or checking happens here.
     */
    @DatabaseField
    private String fee;

    /**
     * Required foreign key, loaded again automatically when this row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    @Until(1)
    private OneDetailBean parent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFee_cid() {
        return fee_cid;
    }

    public void setFee_cid(int fee_cid) {
        this.fee_cid = fee_cid;
    }

    public String getFee_cname() {
        return fee_cname;
    }

    public void setFee_cname(String fee_cname) {
        this.fee_cname = fee_cname;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public OneDetailBean getParent() {
        return parent;
    }

    public void setParent(OneDetailBean parent) {
        this.parent = parent;
    }

}
