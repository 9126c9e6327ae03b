package com.cylenex;

import java.util.List;

/**
 * 任务广告功能的接口
 */
public interface GetAdTaskListListener
{
	/**
	 * 获取列表广告成功
	 * @param adTasklist
	 * 返回广告列表
	 */
	public void getAdListSucceeded(List adTasklist);
	
	/**
	 * 获取任务广告失败
	 * @param error
	 * 返回异常信息
	 */
	public void getAdListFailed(String error);
}
