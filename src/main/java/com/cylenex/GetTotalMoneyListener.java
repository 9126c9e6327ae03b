package com.cylenex;

/**
 * 广告帐号和余额重载接口
 */
public interface GetTotalMoneyListener {
	
	/**
	 * 获取帐号和余额成功
	 * @param adAcount
	 * 广告帐号
	 * @param balance
	 * 余额
	 */
	public void getTotalMoneySuccessed(String adAcount,long balance);
	
	/**
	 * 获取帐号和余额失败
	 * @param info
	 * 失败描述
	 */
	public void getTotalMoneyFailed(String info);
}
