package cn.galnevan.utils;

/**
 * The page framework's name for the app's string helpers, which com.torvivo.commom.utils.StringUtils
 * holds.
 */
public class StringUtils extends com.torvivo.commom.utils.StringUtils {
}
