// Stand-in for the Yixin sharing SDK's YXMessage (not rebuilt): a message around one message data.
package im.yixin.sdk.api;

public class YXMessage {
	public YXMessageData messageData;

	public YXMessage(YXMessageData messageData) {
		this.messageData = messageData;
	}

	public interface YXMessageData {
	}
}
