// Stand-in for the Yixin sharing SDK's YXAPIFactory (not rebuilt): its IYXAPI finds Yixin only when the phone has
// the package im.yixin, and hands a text message to that app as a plain text send.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {
	private static final String YIXIN = "im.yixin";

	public static IYXAPI createYXAPI(final Context context, String appId) {
		return new IYXAPI() {
			@Override
			public boolean registerApp() {
				return context.getPackageManager().getLaunchIntentForPackage(YIXIN) != null;
			}

			@Override
			public boolean sendRequest(BaseReq req) {
				if (!registerApp() || !(req instanceof SendMessageToYX.Req)) {
					return false;
				}
				YXMessage.YXMessageData data = ((SendMessageToYX.Req) req).message.messageData;
				context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(YIXIN).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, ((YXTextMessageData) data).text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		};
	}
}
