// Stand-in for the UMeng social SDK's entity handed to the listeners; the app reads nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
