// Stand-in for the Yixin sharing SDK's YXTextMessageData (not rebuilt): a text to share.
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {
	public String text;

	public YXTextMessageData(String text) {
		this.text = text;
	}
}
