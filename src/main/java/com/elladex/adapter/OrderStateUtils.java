/*
 * Maps an order-state name to a display string resource and a background drawable through the
 * OrderState enum. The name must exactly match a constant, such as "STATUS_PAID". Enum.valueOf
 * throws IllegalArgumentException for any other name and NullPointerException for null, before the
 * switch runs.
 */
package com.elladex.adapter;

import com.elladex.R;

public class OrderStateUtils {
	//订单状态
	public enum OrderState{
		STATUS_UNPAID,STATUS_PAID,STATUS_SENDED,STATUS_CLOSED,STATUS_FINISHED;
	}
	
	/**
	 * Each of the five states has its own string resource; the default branch covers nothing the
	 * enum can produce.
	 */
	public static int stateTohanzi(String state){		
		OrderState type = Enum.valueOf(OrderState.class, state);
		
		switch (type) {
		case STATUS_UNPAID:
			return R.string.status_unpaid;
		case STATUS_PAID:
			return R.string.status_paid;
		case STATUS_SENDED:
			return R.string.status_sended;
		case STATUS_CLOSED:
			return R.string.status_closed;
		case STATUS_FINISHED:
			return R.string.status_finished;
		default:
			return R.string.status_unknow;
		}
	}
	
	public static int stateToBgId(String state){		
		OrderState type = Enum.valueOf(OrderState.class, state);
		
		switch (type) {
		case STATUS_UNPAID:
			return R.drawable.my_order_item_status_unpaid;
		case STATUS_PAID:
			// Paid and sended share one background; closed, finished and the default share
			// another.
			return R.drawable.my_order_item_status_sended;
		case STATUS_SENDED:
			return R.drawable.my_order_item_status_sended;
		case STATUS_CLOSED:
			return R.drawable.my_order_item_status_finished;
		case STATUS_FINISHED:
			return R.drawable.my_order_item_status_finished;
		default:
			return R.drawable.my_order_item_status_finished;
		}
	}
}
