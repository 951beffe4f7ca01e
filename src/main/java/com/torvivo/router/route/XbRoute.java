/*
 * Resolves router URLs into URLModel objects and starts the pages they name, through one shared
 * instance. initRouteTable must run first: it stores the application context, registers
 * AppManager's activity callbacks and loads the table that maps each module to its RouteClassInfo
 * entries. build picks a parser by host and path, then attaches the matching RouteClassInfo.
 * navigation passes the model through the optional interceptor and then goes back, goes home or
 * opens an Intent through PageManager, reporting each stage to a NavigationCallback.
 */
package com.torvivo.router.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvivo.router.callback.NavigationCallback;
import com.torvivo.router.callback.RouteInterceptor;
import com.torvivo.router.model.JumpType;
import com.torvivo.router.model.RouteClassInfo;
import com.torvivo.router.model.URLModel;
import com.torvivo.router.page.AppManager;
import com.torvivo.router.page.PageManager;
import com.torvivo.router.urlParse.UrlParse;
import com.torvivo.router.urlParse.UrlParseNative;
import com.torvivo.router.urlParse.UrlParsePre;
import com.torvivo.router.urlParse.UrlParseWeb;
import com.torvivo.router.utils.AssertUtils;
import com.torvivo.router.utils.LOG;

import java.util.List;
import java.util.Map;

/**
 * 路由跳转的单一访问点
 * 单例
 * 外观作用
 */
public final class XbRoute {

    private static final String TAG = "XbRoute";
    /**
     * Null until initRouteTable runs; maps a module name to the routes declared for it.
     */
    private Map<String, List<RouteClassInfo>> routeClassMap;
    private final String HOST = "m.torvivo.hk";
    private final String PATH = "/webview/webview";
    private final String REMOTE_PATH = "/webview/remoteWeb";

    /**
     * Fallback context for navigation when the caller passes null; it is set by initRouteTable.
     */
    private Context mContext;
    private UrlParse urlParse;
    //拦截器,路由进入前,拦截判断
    private RouteInterceptor mInterceptor;

    private static final XbRoute INSTANT = new XbRoute();

    private XbRoute(){
    }

    public static XbRoute getInstance() {
        return INSTANT;
    }

    /**
     * 初始化路由控制器，必须先于调用build方法
     */
    public void initRouteTable(Application context, String routePath){
        this.mContext = context;
        //注册activity生命周期回调，用于管理记录activity
        AppManager.getInstance().registerActivityLifecycleCallbacks(context);
        routeClassMap = AssertUtils.getArouteInfo(mContext, routePath);
    }

    /**
     * 创建路由对象
     * @param url 路由URL字符串
     * @return URLModel
     */
    public URLModel build(String url) {
        // An empty or null url returns an empty model at once, before the route table is checked,
        // so this case works even before initRouteTable.
        URLModel urlModel = null;
        if(TextUtils.isEmpty(url)){
            urlModel = URLModel.newEmptyInstant();
        }else {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();

            // Three cases: m.torvivo.hk with /webview/webview goes to UrlParseWeb, m.torvivo.hk
            // with any other path goes to UrlParseNative, and any other host goes to UrlParsePre.
            if (!TextUtils.isEmpty(host)) {
                if (HOST.equals(host)) {
                    if (PATH.equals(path)) {
                        //走h5
                        urlParse = new UrlParseWeb();
                        urlModel = urlParse.parseUrl(url);
                    } else {
                        //走原生
                        urlParse = new UrlParseNative();
                        urlModel = urlParse.parseUrl(url);
                    }
                } else {
                    //暂时意味着都是走pop过来的URL
                    urlParse = new UrlParsePre();
                    urlModel = urlParse.parseUrl(url);
                }
            } else {
                // A URL without a host names no module in the table: the wrong-path screen.
                urlModel = build("xbapp://m.torvivo.hk/wrongpath/wrongpath?option=open");
            }

            // A null table means initRouteTable was never called, so every non-empty build throws.
            // A model without a module name is returned with no route class.
            if(routeClassMap != null){
                if(urlModel.getModuleName() != null){
                    List<RouteClassInfo> routeClassInfos = routeClassMap.get(urlModel.getModuleName());
                    //在路由表里找不到该URL，进入错误路径界面
                    if(routeClassInfos != null){
                        // Each entry whose url contains the module URL is set in turn, so when
                        // several match, the last one in the list wins. When none match, the route
                        // class stays unset and navigation opens nothing.
                        for(RouteClassInfo routeClassInfo : routeClassInfos){
                            if(routeClassInfo.url.contains(urlModel.getModuleUrl())){
                                urlModel.setRouteClassInfo(routeClassInfo);
                            }
                        }
                    }else{
                        // An unknown module rebuilds the model from the wrong-path URL, which runs
                        // this whole lookup again.
                        urlModel = build("xbapp://m.torvivo.hk/wrongpath/wrongpath?option=open");
                    }
                }
            }else{
                throw new ExceptionInInitializerError("请先初始化路由表,路由表json文件存放在assets目录下");
            }
        }
        return urlModel;
    }

    /**
     *原生路由跳转，带有回调
     * @param context
     *            上下文，可填传null
     * @param urlModel
     *            URL解析对象
     * @param requestCode
     *            请求码
     */
    public void navigation(Context context, URLModel urlModel, int requestCode, NavigationCallback callback){
        // A null context falls back to the application context. That context is not an Activity,
        // so it gets FLAG_ACTIVITY_NEW_TASK when no flags were set.
        if(context == null){
            context = mContext;
        }

        // Input that could not be parsed steps back one page and reports onLost; the interceptor
        // and onFound are skipped.
        if(urlModel == null || urlModel.getUrl() == null){
            //url解析为空 直接返回
            PageManager.getInstance().goBack();
            if(callback != null){
                callback.onLost(urlModel);
            }
            return;
        }

        //执行拦截器拦截
        if(mInterceptor != null) {
            // A true result ends navigation here, with no further callback.
            if (mInterceptor.onIntercept(context, urlModel)) {
                //已被拦截器处理
                return;
            }
        }

        if(callback != null){
            callback.onFound(urlModel);
        }

        if(urlModel.getRouteClassInfo() != null) {
            try {
                // GOBACK and HOME pass the original URL from the extras to PageManager instead of
                // starting an Intent.
                if (JumpType.GOBACK.equals(urlModel.getJumpType())) {
                    //返回上一页，
                    String origin_url = urlModel.getExtras().getString("origin_url");
                    PageManager.getInstance().goBack(origin_url);
                } else if(JumpType.HOME.equals(urlModel.getJumpType())){
                    //返回首页
                    String origin_url = urlModel.getExtras().getString("origin_url");
                    PageManager.getInstance().goHome(origin_url);
                }else{
                    // The route class is loaded by name; a name missing from the classpath throws
                    // and lands in the catch below.
                    Intent intent = new Intent(context, Class.forName(urlModel.getRouteClassInfo().aclass));
                    //接收参数
                    intent.putExtras(urlModel.getExtras());

                    int flags = urlModel.getFlags();
                    //判断设置flag 判断是否是非Activity的Context
                    if(-1 != flags){
                        intent.setFlags(flags);
                    }else if(!(context instanceof Activity)){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    //如果是POP，强制设置为new task
                    if(JumpType.POP.equals(urlModel.getJumpType())){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // addFlags keeps the earlier flags: a POP URL with _abs=false ends with
                    // NEW_TASK plus NO_HISTORY.
                    if(!urlModel.isAddBackStack()){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }

                    PageManager.getInstance().openPage(urlModel, requestCode, context, intent);
                }
                if(callback != null){
                    callback.onArrival(urlModel);
                }
            } catch (Exception e) {
                // Any failure while dispatching is logged, shown as a toast and reported as
                // onLost; onArrival is reached only when nothing threw.
                e.printStackTrace();
                LOG.e(TAG, e.toString());
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                if(callback != null){
                    callback.onLost(urlModel);
                }
            }
        }
    }

    /**
     * 设置拦截器
     */
    public XbRoute setInterceptor(RouteInterceptor interceptor){
        // Returns this for chaining; passing null removes the interceptor.
        this.mInterceptor = interceptor;
        return this;
    }
}
