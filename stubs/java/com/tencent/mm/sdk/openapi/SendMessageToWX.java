// Stand-in for the WeChat sharing SDK's SendMessageToWX (not rebuilt): the request to share a message.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
	}
}
