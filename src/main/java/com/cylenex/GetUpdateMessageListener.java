package com.cylenex;

/**
 * 更新功能的接口
 */
public interface GetUpdateMessageListener
{
	/**
	 * 获取更新消息成功
	 * @param updateurl
	 * 更新地址
	 * @param updateinfo
	 * 更新说明
	 */
	public void getGetUpdateMessageSuccessed(String updateurl , String updateinfo);
	
	/**
	 * 获取更新消息失败
	 * @param error
	 *  返回参数
	 */
	public void getGetUpdateMessageFailed(String error);
}
