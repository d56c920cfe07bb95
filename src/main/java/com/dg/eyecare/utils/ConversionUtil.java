/*
 * Converts alarm-clock settings between ClockStatusBean objects and fixed-width hex strings. A
 * full payload is 24 hex characters holding three 8-character clocks: getClockDataList splits it,
 * HexToClockBean parses each piece, and ClockBeanToHex with getCtrlClockStr builds the outgoing
 * string. Each clock is an hour, a minute, a flag byte and a time value, two hex digits apiece,
 * and the small radix helpers at the end do every conversion.
 */
package com.dg.eyecare.utils;

import android.text.TextUtils;

import com.dg.eyecare.bean.ClockStatusBean;

import java.util.ArrayList;

public class ConversionUtil {
    //提取每组定时字串
    public static ArrayList<String> getClockDataList(String strData) {
        ArrayList<String> strList = new ArrayList<>();
        // Any input that is not exactly 24 characters, including null or empty, yields three
        // all-zero clocks, so callers always get a list of three.
        if (!TextUtils.isEmpty(strData) && strData.length() == 24) {
            strList.add(strData.substring(0, 8));
            strList.add(strData.substring(8, 16));
            strList.add(strData.substring(16, 24));
        } else {
            strList.add("00000000");
            strList.add("00000000");
            strList.add("00000000");
        }
        return strList;
    }

    //控制定时字串
    public static String getCtrlClockStr(ArrayList<ClockStatusBean> mList) {
        StringBuilder ctrlStrBuilder = new StringBuilder();
        // The result is eight characters per bean only while every numeric field fits in two hex
        // digits.
        for (int i = 0; i < mList.size(); i++) {
            ctrlStrBuilder.append(ClockBeanToHex(mList.get(i)));
        }
        return ctrlStrBuilder.toString();
    }

    public static String ClockBeanToHex(ClockStatusBean bean) {
        // An all-zero original entry is written back as all zeros, whatever the bean's other
        // fields now say.
        if (TextUtils.equals("00000000", bean.getOriginData()))
            return "00000000";
        String hourHex = decToHex(bean.getHour());
        String minuteHex = decToHex(bean.getMinute());

        //是否重复设置
        String isRepeat = bean.isRepeat() ? "1" : "0";
        //执行模式：8 为 1111100，9 为 1111111，1~7 为对应位置单独置 1

        String executionType = "";

        if (bean.getExecutionType() == 8) {
            executionType = isRepeat + "1111100";
        } else if (bean.getExecutionType() == 9) {
            executionType = isRepeat + "1111111";
        } else {
            // Types 1 to 7 set only the bit at that position; any other value, such as 0, leaves
            // all seven bits clear.
            StringBuilder typeBuilder = new StringBuilder();
            for (int i = 1; i <= 7; i++) {
                if (bean.getExecutionType() == i) {
                    typeBuilder.append("1");
                } else {
                    typeBuilder.append("0");
                }
            }
            executionType = isRepeat + typeBuilder.toString();
        }

        String executionHex = binToHex(executionType);
        String timeHex = decToHex(bean.getCountdownClockTime());

        // For hour 7, minute 30, no repeat, type 9 and time 0, this returns 071e7f00, in
        // lower-case hex.
        return hourHex + minuteHex + executionHex + timeHex;
    }


    //把hex转成bean
    public static ClockStatusBean HexToClockBean(int clockType, String hexStr) {
        ClockStatusBean bean = new ClockStatusBean();
        bean.setOriginData(hexStr);
        bean.setHour(hexToDec(hexStr.substring(0, 2)));
        bean.setMinute(hexToDec(hexStr.substring(2, 4)));
        String executionStr = hexToBin(hexStr.substring(4, 6));
        String isRepeat = executionStr.substring(0, 1);
        String execution = executionStr.substring(1);
        if (TextUtils.equals("0", isRepeat)) {
            bean.setRepeat(false);
        } else {
            bean.setRepeat(true);
        }

        if (TextUtils.equals("1111100", execution)) {
            bean.setExecutionType(8);
        } else if (TextUtils.equals("1111111", execution)) {
            bean.setExecutionType(9);
        } else {
            // Patterns other than the two fixed ones keep only the first set day, so 0101000 reads
            // back as type 2.
            if (execution.contains("1")) {
                bean.setExecutionType(execution.indexOf('1') + 1);
            } else {
                bean.setExecutionType(0);
            }
        }
        int clockTime = hexToDec(hexStr.substring(6));
        // Only clockType 0 marks the bean as a countdown clock.
        if (clockType == 0) {
            bean.setCountdownClock(true);
        } else {
            bean.setCountdownClock(false);
        }
        bean.setCountdownClockTime(clockTime);
        return bean;
    }

    //十六进制转10进制
    public static int hexToDec(String hexStr) {
        // Throws NumberFormatException on a non-hex string; upper and lower case both parse.
        return Integer.valueOf(hexStr, 16);
    }

    //十进制转十六进制
    public static String decToHex(int dec) {
        // Pads to at least two digits, so 7 becomes 07; values of 256 or more give three or more
        // digits.
        String hexStr = Integer.toHexString(dec);
        if (hexStr.length() == 1) {
            return "0" + hexStr;
        } else {
            return hexStr;
        }
    }

    //十进制转二进制
    public static String decToBin(int dec) {
        return Integer.toBinaryString(dec);
    }

    //二进制转十进制
    public static int binToDec(String bin) {
        return Integer.valueOf(bin, 2);
    }

    //十六进制转二进制（补足 8 位）
    public static String hexToBin(String hexStr) {
        // Left-pads to eight bits so that bit positions match a byte, so 5 becomes 00000101;
        // values above 255 come back longer than eight bits.
        String binStr = decToBin(hexToDec(hexStr));
        if (binStr.length() == 1) {
            return "0000000" + binStr;
        } else if (binStr.length() == 2) {
            return "000000" + binStr;
        } else if (binStr.length() == 3) {
            return "00000" + binStr;
        } else if (binStr.length() == 4) {
            return "0000" + binStr;
        } else if (binStr.length() == 5) {
            return "000" + binStr;
        } else if (binStr.length() == 6) {
            return "00" + binStr;
        } else if (binStr.length() == 7) {
            return "0" + binStr;
        } else {
            return binStr;
        }
    }


    //二进制转十六进制
    public static String binToHex(String bin) {
        return decToHex(binToDec(bin));
    }
}
