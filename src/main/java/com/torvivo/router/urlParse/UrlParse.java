/*
 * Base class for the URL parsers: each subclass turns a URL string into a URLModel, and
 * newUrlModel gives them a shared way to fill one in. It records the back-stack flag from _abs,
 * copies every query parameter into the extras, stores the full URL as origin_url and picks enter
 * and exit animations from the jump type. openHandle rewrites a URL by appending default display
 * parameters for OPEN and POP jumps, without overriding any that are already present.
 */
package com.torvivo.router.urlParse;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.example.routelibrary.R;
import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.URLModel;
import com.torvivo.router.page.AppManager;

import java.util.Set;

/**
 * url处理类基类
 * 所有处理方法提供统一的抽象类
 */
public abstract class UrlParse {

    protected final String TAG = getClass().getSimpleName();

    /**
     * url转为UrlModel
     */
    public abstract URLModel parseUrl(String url);

    /**
     * The URLModel of url as each parser starts it: module, module URL, jump type (defaultType when
     * type is null), back-stack flag, the query and "origin_url" as extras, and the jump's animation.
     */
    protected URLModel newUrlModel(String url, Uri uri, String moduleName, String moduleUrl, JumpType type,
                                   JumpType defaultType) {
        URLModel urlModel = new URLModel();
        urlModel.setUrl(url);
        urlModel.setModuleName(moduleName);
        urlModel.setModuleUrl(moduleUrl);
        // The jump type must be set here, because jumpAnimator reads it below.
        urlModel.setJumpType(type != null ? type : defaultType);
        setUrlModel(uri, urlModel);
        addExtrasParams(uri, urlModel);
        // This is written after the query copy, so it overwrites any query parameter that is also
        // named origin_url.
        urlModel.getExtras().putString("origin_url", url);
        jumpAnimator(urlModel.getJumpType(), urlModel);
        return urlModel;
    }

    public void setUrlModel(Uri uri, URLModel urlModel){
        //URL打开页面是否保存在页面栈中
        boolean addStack = uri.getBooleanQueryParameter("_abs", true);
        urlModel.setAddBackStack(addStack);
    }

    /**
     * 添加路由传递的参数
     */
    protected void addExtrasParams(Uri uri, URLModel urlModel) {
        Bundle extras = urlModel.getExtras();
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for(String key : queryParameterNames){
            // getQueryParameter returns the first value of a repeated key, so "a=1&a=2" stores a
            // as "1"; every value is stored as a String.
            String queryParameter = uri.getQueryParameter(key);
            extras.putString(key, queryParameter);
        }
    }


    /**
     * 执行url动画效果
     */
    protected void jumpAnimator(JumpType type, URLModel urlModel){
        //如果方式是open则设置url的动画为底部向上模式
        if(JumpType.OPEN.equals(type)){
            urlModel.setEnterAnim(R.anim.open_in);
            urlModel.setExitAnim(R.anim.open_out);
        }else if(JumpType.POP.equals(type)){
            urlModel.setEnterAnim(R.anim.pop_in);
            urlModel.setExitAnim(R.anim.pop_out);
        }
    }

    /**
     * 拼接特殊参数
     * 判断url的打开方式，如果是open，查询参数是否加上底部bar属性
     */
    protected String openHandle(String url, URLModel urlModel){
        Uri uri = Uri.parse(url);
        if(JumpType.OPEN.equals(urlModel.getJumpType())){
            // Both additions check the original uri, so parameters already in the URL are kept.
            // For example, an OPEN jump to "a/b" while AppManager counts one activity becomes
            // "a/b?_tv=true&_bbv=true".
            url = addDefaultUrlParameter(uri, url, "_tv", "true");
            url = setShowBackButton(uri, url);
        }else if(JumpType.POP.equals(urlModel.getJumpType())){
            url = addDefaultUrlParameter(uri, url, "_bbv", "false");
        }
        return url;
    }


    /**
     * 添加参数
     */
    private String addDefaultUrlParameter(Uri uri, String url, String key, String value) {
        try {
            // An existing parameter is never overridden. For example, "a/b" becomes
            // "a/b?_tv=true", and "a/b?x=1" becomes "a/b?x=1&_tv=true". A fragment stays last:
            // "a/b#/c" becomes "a/b?_tv=true#/c".
            if (uri.getQueryParameter(key) == null) {
                int hash = url.indexOf("#") < 0 ? url.length() : url.indexOf("#");
                StringBuilder sb = new StringBuilder(url.substring(0, hash));
                if (sb.indexOf("?") < 0) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append(url.substring(hash));
                url = sb.toString();
            }
        } catch (Exception e) {
            Log.d("UrlParse", "添加默认参数异常");
        }
        return url;
    }

    /**
     * H5返回按钮，是否显示
     */
    private String setShowBackButton(Uri uri, String url) {
        int size = AppManager.getInstance().size();
        // When AppManager counts no activity, _bbv is not added.
        if (size <= 0) {
            return url;
        }
        url = addDefaultUrlParameter(uri, url, "_bbv", "true");
        return url;
    }

}
