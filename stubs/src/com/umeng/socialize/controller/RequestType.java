// Stand-in for the UMeng social SDK's service type enum.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
