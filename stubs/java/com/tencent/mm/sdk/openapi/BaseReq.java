// Stand-in for the WeChat sharing SDK's BaseReq (not rebuilt).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
