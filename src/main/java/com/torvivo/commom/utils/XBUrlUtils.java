package com.torvivo.commom.utils;

public class XBUrlUtils {

    /**
     * 去掉参数
     *
     * @param url
     * @return
     */
    public static String removeParams(String url) {
        if (url == null) {
            return null;
        }

        // A "?" takes priority, and the cut is made at the last one. The last "#" is used only
        // when no "?" exists, so "a?b#c" gives "a".
        if (url.contains("#") || url.contains("?")) {
            int index = url.lastIndexOf("?");
            if (index >= 0) {
                url = url.substring(0, index);
            } else {
                index = url.lastIndexOf("#");
                url = url.substring(0, index);
            }
        }

        return url;
    }

    /**
     * 获取url参数
     *
     * @param url
     * @return
     */
    public static String getUrlParams(String url) {
        String params = "";
        if (url != null && url.contains("?")) {
            params = url;
            int index = url.lastIndexOf("?");
            // The result keeps the leading "?", so "p?x=1" gives "?x=1".
            if (index > 0 && index < url.length()) {
                params = url.substring(index);
            }
        }
        return params;
    }

    /**
     * 判断url是否包含参数
     *
     * @param url
     * @param param
     * @return
     */
    public static boolean checkUrlContainsParams(String url, String param) {
        if (url == null || param == null)
            return false;

        int index = url.lastIndexOf(param);
        // A match at position 0 counts as absent.
        if (index > 0 && index < url.length()) {
            return true;
        }
        return false;
    }

    /**
     * 去除url参数
     *
     * @param url
     * @param param
     * @return
     */
    public static String removeUrlParams(String url, String param) {
        if (url == null || param == null)
            return url;

        int index = url.lastIndexOf(param);
        if (index > 0 && index < url.length()) {
            String nurl = url.substring(0, index);
            String suburl = url.substring(index);

            // Text before the param is joined with whatever follows the first "&" after it. So
            // "p?a=1&b=2&c=3" with "a=" gives "p?b=2&c=3". Without a later "&", everything from the
            // param onward is dropped.
            int aindex = suburl.indexOf("&");
            if (aindex > 0 && aindex < url.length()) {
                nurl += suburl.substring(aindex + 1);
            }
            url = nurl;
        }
        return url;
    }

    /**
     * 获取文件url名称(包含后缀)
     *
     * @param url
     * @return
     */
    public static String getNameFromUrl(String url) {
        if (url != null) {
            int index = url.lastIndexOf("/");
            // A single leading "/" leaves the url whole. A trailing "/" gives "".
            if (index > 0 && index < url.length()) {
                return url.substring(index + 1);
            }
        }
        return url;
    }

    /**
     * 判断是否是url
     *
     * @param string
     * @return
     */
    public static boolean isUrl(String string) {
        if (string != null) {
            if (string.contains("http://") ||
                    string.contains("https://") ||
                    string.contains(".html"))
                return true;
        }
        return false;
    }

    /**
     * 去除路由地址前缀
     *
     * @param url
     * @return
     */
    public static String removerFileHead(String url) {

        if (url != null) {
            if (url.contains("android_asset") || url.contains("www")) {
                // The part after the first "www" ("" when the url ends with it); a url with no
                // "www" comes back whole. When "www" appears more than once, only the part between
                // the first two occurrences is returned.
                String[] parts = url.split("www", -1);
                return parts.length > 1 ? parts[1] : url;
            }

            return url;
        }
        return null;
    }
}
