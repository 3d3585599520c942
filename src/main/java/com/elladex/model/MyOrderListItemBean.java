/*
 * Serializable snapshot of one order: identifiers, status, fee, timestamps, payment fields and its
 * GoodItemBean lines, with every scalar kept as a String exactly as set. The whole object, goods
 * list included, can travel in one piece. The fields are independent, so nothing here checks that
 * fee matches the goods or that the times are in order.
 */
package com.elladex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单列表中的一个订单（ParseCaseJson 解析，作为 MYORDER_CASE_BEAN 传给订单详情）
 */
public class MyOrderListItemBean implements Serializable {

	private static final long serialVersionUID = 7458216389712349043L;

	/**
	 * Write-only: there is a setter but no getter, so sn is the identifier that can be read back.
	 */
	private String id;
	private String sn;
	/**
	 * Kept as raw text, with no mapping to labels in this class.
	 */
	private String status;
	private String fee;
	private String address;
	private String invoice;
	/**
	 * The four time fields are unparsed strings that may be null, so ordering or formatting them
	 * needs parsing first.
	 */
	private String createtime;
	private String paytime;
	private String passtime;
	private String endtime;
	private String paymentid;
	private String payUrl;
	private String notifyUrl;
	private String orderPay;
	/**
	 * Write-only like id: setShipDetail stores it, and there is no getter.
	 */
	private String shipDetail;
	private ArrayList<GoodItemBean> goods;

	public MyOrderListItemBean() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPasstime() {
		return passtime;
	}

	public void setPasstime(String passtime) {
		this.passtime = passtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getPaymentid() {
		return paymentid;
	}

	public void setPaymentid(String paymentid) {
		this.paymentid = paymentid;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getOrderPay() {
		return orderPay;
	}

	public void setOrderPay(String orderPay) {
		this.orderPay = orderPay;
	}

	public void setShipDetail(String shipDetail) {
		this.shipDetail = shipDetail;
	}

	/**
	 * Returns the stored list itself, and setGoods keeps the caller's list by reference, so
	 * changes on either side show in this order.
	 */
	public ArrayList<GoodItemBean> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<GoodItemBean> goods) {
		this.goods = goods;
	}
}
