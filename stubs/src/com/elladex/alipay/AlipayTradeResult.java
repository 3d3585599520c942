// Stand-in for the Alipay mobile secure-payment SDK sample helper (SDK not available): the trade result codes.
package com.elladex.alipay;

public enum AlipayTradeResult {
	SUCCESS("9000"), SYSTEM_ERROR("4000"), DATA_FORMAT_ERROR("4001"), ACCOUNT_FROZEN("4003"),
	UNBINDED("4004"), BIND_FAILED("4005"), PAY_FAILED("4006"), REBIND("4010"),
	UPGRADING("6000"), USER_CANCELLED("6001"), WEB_PAY_FAILED("7001");

	private final String value;

	private AlipayTradeResult(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
