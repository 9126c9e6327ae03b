package com.cylenex;

/**
 * 获取广告帐号和金额的接口
 */
public interface GetADAcountListener 
{
	/**
	 * 获取账号和余额成功后返回
	 * @param adAcount
	 * 广告帐号
	 * @param total
	 * 余额
	 */
	public void getADAcountSuccessed(String adAcount , long total);
	
	/**
	 * 获取账号和余额失败后返回
	 * @param info
	 * 失败说明
	 */
	public void getADAcountFailed(String info);
}
