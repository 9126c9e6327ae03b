package com.cylenex;

import java.util.List;

/**
 * 广告列表广告功能的接口
 */
public interface GetAdListListener
{
	/**
	 * 获取列表广告成功
	 * @param adlist
	 * 返回广告列表
	 */
	public void getAdListSucceeded(List adlist);
	
	/**
	 * 获取列表广告失败
	 * @param error
	 * 返回异常信息
	 */
	public void getAdListFailed(String error);
}
