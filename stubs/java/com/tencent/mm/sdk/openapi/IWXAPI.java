// Stand-in for the WeChat sharing SDK's IWXAPI (not rebuilt): WeChat is there only when the phone has its package.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** false: no WeChat app to register with */
	boolean registerApp(String appId);

	/** hands the message to WeChat; false when it is not installed */
	boolean sendReq(BaseReq req);
}
