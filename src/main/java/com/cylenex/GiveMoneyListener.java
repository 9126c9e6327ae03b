package com.cylenex;

/**
 * 积分兑换的接口
 */
public interface GiveMoneyListener
{
	/**
	 * 积分兑换成功
	 * @param consume
	 * 转换前积分
	 */
	public void giveMoneySuccess(long consume);
	
	/**
	 * 积分兑换失败
	 */
	public void giveMoneyFailed(String info);
}
