// Stand-in for the Yixin sharing SDK's IYXAPI (not rebuilt): Yixin is there only when the phone has its package.
package im.yixin.sdk.api;

public interface IYXAPI {
	/** false: no Yixin app to register with */
	boolean registerApp();

	/** hands the message to Yixin; false when it is not installed */
	boolean sendRequest(BaseReq req);
}
