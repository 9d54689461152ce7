// Stand-in for the WeChat sharing SDK's WXAPIFactory (not rebuilt): its IWXAPI finds WeChat only when the phone has
// the package com.tencent.mm, and hands a text message to that app as a plain text send.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	private static final String WECHAT = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return context.getPackageManager().getLaunchIntentForPackage(WECHAT) != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!registerApp(null) || !(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				WXMediaMessage.IMediaObject media = ((SendMessageToWX.Req) req).message.mediaObject;
				context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WECHAT).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) media).text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		};
	}
}
