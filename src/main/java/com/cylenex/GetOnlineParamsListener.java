package com.cylenex;

/**
 * 获取在线参数接口方法
 *
 */
public interface GetOnlineParamsListener
{
	/**
	 * @param params
	 * 在线参数
	 */
	public void onParamsReturn(String params);
}
