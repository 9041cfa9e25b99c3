/*
 * Turns a server or client result code into an ErrorInfo holding a success flag, the code and a
 * Chinese message. Codes not listed get 错误 followed by the number, and codes 1001 and 1008 also
 * make the application restart. A single static ErrorInfo is reused, so each call overwrites the
 * fields of the object returned by the previous call.
 */
package com.lj.tjs.util;

import com.lj.tjs.Application;

public class ErrorMessages {

	private static ErrorInfo lastResult = new ErrorInfo();

	public static ErrorInfo getErrorInfo(int code) {
		String message;
		switch (code) {
		case 0:
			message = "网络不可用";
			break;
		// Although written before the other cases, default still applies only to unmatched codes;
		// for example, 4000 gives 错误4000.
		default:
			message = "错误" + code;
			break;
		case 100:
			message = "成功";
			break;
		case 101:
			message = "参数无效";
			break;
		case 102:
			message = "请求失败";
			break;
		case 103:
			message = "无数据";
			break;
		case 104:
			message = "系统已结算刷新数据";
			break;
		case 105:
			message = "校验失败";
			break;
		case 106:
			message = "系统错误";
			break;
		case 1001:
			message = "登录状态无效";
			break;
		case 1002:
			message = "用户不存在";
			break;
		case 1003:
			message = "验证码错误";
			break;
		case 1004:
			message = "账号已被封禁";
			break;
		case 1005:
			message = "发送频率过快";
			break;
		case 1006:
			message = "验证码失效";
			break;
		case 1007:
			message = "发送数量超出";
			break;
		case 1008:
			message = "已在其它设备上登录";
			break;
		case 1009:
			message = "邀请码已超出限定";
			break;
		case 1010:
			message = "邀请码不存在";
			break;
		case 1011:
			message = "身份证已存在";
			break;
		case 1012:
			message = "发送失败";
			break;
		case 1013:
			message = "未满18岁";
			break;
		case 1014:
			message = "密码错误";
			break;
		case 1015:
			message = "超出转出次数限制";
			break;
		case 1016:
			message = "余额不足";
			break;
		case 1018:
			message = "未实名认证";
			break;
		case 1019:
			message = "不符合兑换要求";
			break;
		case 1020:
			message = "新旧密码不能相同";
			break;
		case 1021:
			message = "旧密码错误";
			break;
		case 2001:
			message = "上传类型错误";
			break;
		case 2002:
			message = "文件大小超出";
			break;
		case 2003:
			message = "上传文件错误";
			break;
		case 3001:
			message = "库存不足";
			break;
		}
		switch (code){
			// Only 100 counts as success here, so 104 and 1002, which ApiClient passes through as
			// data, still report success false if given here.
			case 100:
				lastResult.success = true;
				break;
			// Invalid login state or logged in on another device: restart the app
			case 1001:
			case 1008:
				// With no break, control falls into default after the restart call, so success is
				// set to false.
				Application.instance.restartApp();
			default:
				lastResult.success = false;
				break;
		}
		lastResult.code = code;
		lastResult.message = message;
		return lastResult;
	}

	public static class ErrorInfo {
		public boolean success;
		public int code;
		public String message;
	}
}
