// Stand-in for the Yixin sharing SDK's BaseReq (not rebuilt).
package im.yixin.sdk.api;

public abstract class BaseReq {
	public String transaction;
}
