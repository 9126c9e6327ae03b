package com.cylenex;

/**
 * 服务器数据返回接口
 */
public interface GetServerDataListener
{
	/**
	 * 获取服务器数据成功，返回数据
	 * @param data
	 * 返回数据参数
	 */
	public void getDataSuccessed(String data[]) ;
	
	/**
	 * 获取服务器数据失败
	 * @param error
	 * 异常信息
	 */
	public void getDataFailed(String error);
}
