/*
 * Maps numeric error codes, passed as strings, to user-facing Chinese messages. Codes it does not
 * know fall back to the caller's own message, or to the generic unknown-error text when that
 * message is empty.
 */
package com.dg.eyecare.utils;

import android.text.TextUtils;

public class ErrorCodeUtil {

    /**
     * 错误码转文字描述
     */
    public static String errorCode2Msg(String code, String errorMsg) {
        // code must not be null: a switch on a null String throws NullPointerException before any
        // case is tested.
        switch (code) {
            // Codes 101 to 106 cover general network, JSON, certificate, session and I/O failures.
            case "101":
                return "网络异常";
            case "102":
                return "json 转义失败";
            case "103":
                return "网络错误，无法访问网络";
            case "104":
                return "手机时钟不对 https 证书过期";
            case "105":
                return "登陆需要 session 信息";
            case "106":
                return "同步 io 错误";

            // Four- and five-digit codes below 50000 cover network setup, phone login checks,
            // upgrades, device reachability and command delivery.
            case "1001":
                return "配网网络错误";
            case "1002":
                return "配网绑定网关失败";
            case "1004":
                return "配网获取 token 失败";
            case "1005":
                return "配网检测设备在线状态失败";
            case "1006":
                return "配网超时";
            case "1007":
                return "配网错误设备列表";
            case "1100":
                return "手机号码不正确";
            case "1101":
                return "验证码不正确";
            case "1102":
                return "升级错误";
            case "10201":
                return "设备局域网不在线";
            case "10202":
                return "设备云端不在线";
            case "10203":
                return "设备不在线";
            case "11001":
                return "下发的 command 格式有误";
            case "11002":
                return "设备已被移除";
            case "11004":
                return "签名有误";
            case "11005":
                return "下发失败";
            case "11009":
                return "下发数据为空";
            case "12001":
                return "数据解析失败";
            case "12002":
                return "签名不一致";
            case "12003":
                return "数据过期";
            case "12004":
                return "协议号不存在";

            // The 505xx codes and 50408 cover HTTP and connection failures, and several of their
            // messages keep the underlying English exception text.
            case "50500":
                return "未知错误";
            case "50501":
                return "网络不可用";
            case "50408":
                return "网络请求超时";
            case "50504":
                return "当前网络没有外网";
            case "50503":
                return "网络请求读超时";
            case "50505":
                return "当前网络没有网络";
            case "50506":
                return "no route to host";
            case "50507":
                return "connect timed out";
            case "50508":
                return "ssl handshake timed out";
            case "50509":
                return "请求被云端拒绝";
            case "50510":
                return "stream was reset: protocol_error";
            case "50511":
                return "网络请求已被取消（APP 本地取消的）";
            case "50512":
                return "无效网关 云端问题";
            case "50513":
                return "一种 HTTP 协议的服务器端错误状态代码，它表示服务器尚未处于可以接受请求的状态";
            case "50514":
                return "JSON 解析错误";
            case "50515":
                return "Hostname ...not verified";
            case "50516":
                return "certificate pinning failure";
        }
        // Reached only when no case matched; an empty or null errorMsg gives the same text as code
        // 50500.
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        } else {
            return "未知错误";
        }
    }
}
