/*
 * Defines integer result and status codes that mark which outcome a request or screen action
 * produced. The values are not unique: 0 is shared by more than a dozen constants, and 1 through 4
 * by several each. A code can only be read correctly when the receiver already knows which
 * operation sent it. Two ranges stand apart: 81 to 99 for mail, dialogs, refresh and timeouts, and
 * 10001 to 10004 for the request_bak codes.
 */
package com.ALVOLIO.Qpaile.Global;

public class FinalValue {
	public static final int Top_linkman = 0;
	/**
	 * Success and failure differ here (0 and 1), but Dianjoy_Succ shares 0 with Top_linkman and
	 * many later codes.
	 */
	public static final int Dianjoy_Succ = 0;
	public static final int Dianjoy_Fail = 1;

	/**
	 * These are four consecutive codes from 10001 to 10004, well above every other value in this
	 * class, so they cannot collide with the status codes.
	 */
	public static final int request_bak_1 = 10001;
	public static final int request_bak_2 = 10002;
	public static final int request_bak_3 = 10003;
	public static final int request_bak_4 = 10004;

	/**
	 * Several unrelated operations reuse 1 as success, and Begin_succ and Receive_succ both use 2,
	 * so the receiver must know which request it issued.
	 */
	public static final int Version_succ = 1;
	public static final int MyBet_succ = 1;
	public static final int Issue_succ = 1;
	public static final int Begin_succ = 2;
	public static final int Receive_succ = 2;
	public static final int Cai_Issue_succ = 3;
	public static final int Activation_succ = 0;

	/**
	 * Login results use 3 and 4, the same pair as submit_Succ/submit_Fail and
	 * SetState_succ/SetState_fail.
	 */
	public static final int Login_Succ = 3;
	public static final int Login_Fail = 4;

	public static final int sale = 2;

	// / 获得公共变量时的返回标识
	public static final int Details_succ = 0;

	// / 彩种投注状态变量时的返回状态
	public static final int betstatus_succ = 0;

	// 安装软件后返回的状态
	public static final int installapp_succ = 0;

	// / 通过key进行充值的返回状态
	public static final int Recharge_succ = 3;

	// / 获得积分兑换的按钮返回状态
	public static final int exchang_succ = 4;
	// / 获得礼品列表
	public static final int gift_succ = 9;

	// / 通过key获得积分并提交到服务器的返回状态
	public static final int userpoint_succ = 2;

	// / 提交意见反馈的空内容的返回状态
	public static final int feedback_tiao = 0;

	// / 完善用户信息成功后的返回状态
	public static final int improveuserinfo_succ = 0;

	// / 反馈内容满的返回状态
	public static final int feedbackfull_succ = 1;

	// / 反馈信息成功时的返回集合状态
	public static final int feedbacklist_succ = 2;
	// / 反馈信息无内容时的返回集合状态
	public static final int feedbacklist_zero = 0;

	// / 积分兑换抽奖的返回状态
	public static final int bonus_succ = 0;

	// / 验证验证码的成功返回值
	public static final int Verification_Succ = 1;

	// / 上传二维码按钮的成功返回值
	public static final int Qr_Upload_Succ = 1;

	// ／ 从相册获取图片成功后的验证
	public static final int select_Succ = 0;

	// ／ 从手机上传图片
	public static final int upload_Succ = 0;

	/**
	 * Casual_Img_Succ, Guess_Img_Succ and Xin_Issue_succ all use 0, like the select and upload
	 * codes above.
	 */
	public static final int Casual_Img_Succ = 0;

	public static final int Guess_Img_Succ = 0;

	public static final int Xin_Issue_succ = 0;
	// ／ 对话框
	public static final int Dialog = 97;
	// ／ 通知对话框
	public static final int NoticeDialog = 96;
	// ／ 失败
	public static final int Fail = 95;
	// ／ 成功
	public static final int Succ = 94;
	// ／ 列表更新不为null
	public static final int List_refresh = 92;
	// ／ 无数据
	public static final int List_Null = 0;
	// ／ 刷新
	public static final int Refresh = 93;
	// ／ 选项框数据解析失败
	public static final int Resolve_fail = 98;

	// 请求超时
	public static final int TimeOut = 99;
	// 提交投注成功
	public static final int submit_Succ = 3;

	// 回答成功
	public static final int Answer_Succ = 0;
	// 提交失败
	public static final int submit_Fail = 4;

	// 验证成功
	public static final int Ver_Succ = 0;

	// 购买成功
	public static final int BuySucc = 11;

	// 购买失败
	public static final int BuyFail = 12;
	// 设置成功
	public static final int SetState_succ = 3;

	// 提交成功
	public static final int Submit_Succ = 0;
	// 自定义时间倒计时
	public static final int Countdown = 0;

	// 详情对象请求成功
	public static final int Solt_Succ = 0;

	// 获取短信成功
	public static final int GetSmS_Succ = 0;

	/**
	 * This pairs with SetState_succ (3); the value 4 is also Login_Fail, exchang_succ and
	 * submit_Fail.
	 */
	public static final int SetState_fail = 4;

	public static final int Sign_Succ = 0;

	// 获取邮件成功
	public static final int GetEmail_Succ = 81;

	// 选择性功能无数据为kong时
	public static final int Vote_Top_Succ = 0;

	// 选择投注页面有数据，更新成功
	public static final int Vote_Details_Succ = 1;
	// 下载软件成功
	public static final int DownloadApp_Succ = 91;

	/**
	 * The mail codes run from 81 to 84 (GetEmail_Succ, list, detail, attachment), just below the
	 * 91 to 99 block, which every value from 91 to 99 fills.
	 */
	public static final int GetEmailList_Succ = 82;

	public static final int GetEmailDetail_Succ = 83;

	public static final int GetEmailAttach_Succ = 84;

	/**
	 * ADHub_succ shares 9 with gift_succ, while ADHub_Imgsucc's 10 sits just below BuySucc 11 and
	 * BuyFail 12.
	 */
	public static final int ADHub_succ = 9;

	public static final int ADHub_Imgsucc = 10;

}
