// Stand-in for the Yixin sharing SDK's SendMessageToYX (not rebuilt): the request to share a message.
package im.yixin.sdk.api;

public class SendMessageToYX {
	public static class Req extends BaseReq {
		public YXMessage message;
	}
}
