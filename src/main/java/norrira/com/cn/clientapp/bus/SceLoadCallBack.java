package norrira.com.cn.clientapp.bus;

import norrira.com.cn.clientapp.data.AppRequest;

/**
 * 流程回调: SceLoad在主线程调用(doWorkSync在调用者线程); onLoading由下载节点在流程线程调用。
 * 默认实现什么都不做, 使用者按需覆盖。
 */
public class SceLoadCallBack {

	/** 流程开始前 */
	public void onStart() {
	}

	/** 流程以end结束 */
	public void onSuccess(AppRequest appRequest) {
	}

	/** 下载进度 */
	public void onLoading(long count, long current) {
	}

	/** 流程以output结束 */
	public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
	}

	/** 过滤流程拒绝 */
	public void onFilterFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
	}

	/** 流程出错 */
	public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
	}
}
