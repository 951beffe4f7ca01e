package com.torvivo.commom.utils;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
    public static boolean isEmpty(String string) {
        if (string == null || string.length() == 0)
            return true;
        return false;
    }

    /**
     * 去除文件后缀
     *
     * @param fileName
     * @return
     */
    public static String withoutSuffix(String fileName) {
        if (isEmpty(fileName)) {
            return null;
        }

        int index = fileName.lastIndexOf(".");
        // index > 0 keeps names that start with a dot, so ".gitignore" comes back unchanged, while
        // "a.b.txt" gives "a.b".
        if (index > 0 && index < fileName.length()) {
            return fileName.substring(0, index);
        }

        return fileName;
    }

    /**
     * 获取url参数
     *
     * @param url
     * @return
     */
    public static String getUrlParams(String url) {
        // Returns the text from the last "?" on, mark included, or "" when there is no "?".
        return XBUrlUtils.getUrlParams(url);
    }

    /**
     * 判断url是否包含参数
     *
     * @param url
     * @param param
     * @return
     */
    public static boolean checkUrlContainsParams(String url, String param) {
        // Matches the param text anywhere after the first character, not only as a query key.
        return XBUrlUtils.checkUrlContainsParams(url, param);
    }

    /**
     * 去除url参数
     *
     * @param url
     * @param param
     * @return
     */
    public static String removeUrlParams(String url, String param) {
        return XBUrlUtils.removeUrlParams(url, param);
    }

    /**
     * 获取文件url名称(包含后缀)
     *
     * @param url
     * @return
     */
    public static String getNameFromUrl(String url) {
        // Returns the text after the last "/". A url with no slash, or with only a leading one,
        // comes back whole.
        return XBUrlUtils.getNameFromUrl(url);
    }


    /**
     * 判断是否是url
     *
     * @param string
     * @return
     */
    public static boolean isUrl(String string) {
        return XBUrlUtils.isUrl(string);
    }

    //String转Date
    public static Date stringToDate(String timestr) {
        if (isEmpty(timestr)) {
            return null;
        }

        String typestr = "yyyy-MM-dd";
        // A string shorter than eight characters is read as year and month only.
        if (timestr.length() < 8) {
            typestr = "yyyy-MM";
        }
        return stringToDate(timestr, typestr);
    }

    //字符串转换到时间格式
    public static Date stringToDate(String dateStr, String formatStr) {
        DateFormat df = new SimpleDateFormat(formatStr);
        ParsePosition pos = new ParsePosition(0);
        // Parsing through a ParsePosition returns null instead of throwing when the text does not
        // match, and ignores any text after the match.
        return df.parse(dateStr, pos);
    }

    /**
     * Date转Format
     *
     * @param showDayFlag 显示天
     *
     * @return strTime返回的字符串
     *
     */
    public static String getTime(Date date, boolean showDayFlag) {
        //可以方便地修改日期格式
        String strTime = null;
        if (showDayFlag) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            strTime = dateFormat.format(date);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
            strTime = dateFormat.format(date);
        }
        return strTime;
    }

    /**
     * 获取Date类型当前日期
     *
     * @return
     */
    public static Date getNowDateShort() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        ParsePosition pos = new ParsePosition(0);
        // Formatting and then parsing back drops the time of day, giving midnight of today in the
        // default time zone.
        Date currentTime_2 = formatter.parse(dateString, pos);
        return currentTime_2;
    }

    /**
     * 获取有效url
     *
     * @param url
     * @return
     */
    public static String getValidUrl(String url) {
        if (isEmpty(url)) {
            return null;
        }

        int index = url.indexOf("?");
        // No "?", or a "?" at the very start, leaves the url as it is.
        if (index <= 0) {
            return url;
        }

        int sindex = url.indexOf("/", index);

        int dindex = url.indexOf("#", index);
        // Only the part from the "?" on is escaped, so the scheme and path keep their slashes.
        if (dindex < sindex && dindex > 0) {
            sindex = dindex;
            url = url.substring(0, index) + url.substring(index).replace("#", "%23");
        }

        // sindex is above 0 here only when some "/" or "#" follows the "?"; every "/" from the "?"
        // on then becomes %2f.
        if (sindex > 0 && sindex < url.length()) {
            url = url.substring(0, index) + url.substring(index).replace("/", "%2f");
        }
        return url;
    }

    public static String toURLDecoded(String paramString) {
        if ((paramString == null) || (paramString.equals(""))) {
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            // URLDecoder also turns "+" into a space. A malformed % escape throws, and then the
            // trace is printed and "" is returned.
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return "";
    }

    public static String addAppPrefixUrl(String url) {
        if (isEmpty(url)) {
            return null;
        }
        if (!url.contains("xbapp://")) {
            url = "xbapp://" + url;
        }
        return url;
    }

    public static String replaceAppPrefixUrl(String url) {
        if (isEmpty(url)) {
            return null;
        }

        if (url.contains("http://")) {
            url = url.replace("http://", "xbapp://");
        }

        return url;
    }

    public static String convertPushUrl(String url) {
        String newurl = "";

        if (!isEmpty(url)) {
            int eindex = url.indexOf("=");
            int lindex = url.indexOf("&");

            int uindex = url.indexOf("url=");
            int mindex = url.indexOf("?");
            if (lindex > eindex) {
                // Without a url parameter nothing follows the module.
                newurl = url.substring(eindex + 1, lindex) + "/" + (uindex < 0 ? "" : url.substring(uindex + 4));
                newurl = "xbapp://open/" + newurl;
            } else {
                // Without an "&" after the first "=", everything after the first "?" is kept; with
                // no "?", mindex is -1 and the whole string is used.
                newurl = "xbapp://" + url.substring(mindex + 1);
            }
        }
        return newurl;
    }
}
