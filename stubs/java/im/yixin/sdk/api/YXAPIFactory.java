// Stand-in for the Yixin sharing SDK's YXAPIFactory (not rebuilt): hands out an IYXAPI that finds no Yixin app.
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {
	/**
	 * appId is ignored, unlike the SDK.
	 */
	public static IYXAPI createYXAPI(Context context, String appId) {
		return new IYXAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}
		};
	}
}
