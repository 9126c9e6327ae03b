package com.cylenex;

/**
 * 广告类型
 *
 */
public enum AdType 
{
	/**
	 * 列表广告
	 */
	ADLIST,
	
	/**
	 * 签到任务列表广告
	 */
	ADSIGNTASKLIST,
	
	/**
	 * 时间完成广告
	 */
	ADTIMETASKLIST,
	
	/**
	 * 广告完成作业列表
	 */
	ADINSTALLTASKLIST
}
