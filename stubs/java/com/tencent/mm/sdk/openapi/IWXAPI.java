// Stand-in for the WeChat sharing SDK's IWXAPI (not rebuilt): no WeChat app is installed here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** false: no WeChat app to register with */
	boolean registerApp(String appId);
}
