// Stand-in for the Yixin sharing SDK's IYXAPI (not rebuilt): no Yixin app is installed here.
package im.yixin.sdk.api;

public interface IYXAPI {
	/** false: no Yixin app to register with */
	boolean registerApp();
}
