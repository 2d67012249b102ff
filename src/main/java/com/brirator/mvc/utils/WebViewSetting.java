/*
 * Sets up a WebView to show web pages inside an activity: it turns on JavaScript, DOM storage,
 * file access and wide-viewport layout, installs a client that keeps navigation inside the same
 * view, and then loads the given URL. Links with one of the listed app schemes are passed to the
 * activity as view intents instead of being loaded. Each page that finishes loading writes its
 * title into one static field that every WebView set up here shares.
 */
package com.brirator.mvc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewSetting {


    /**
     * Shared by every WebView passed to loadWeb, so it holds the title of whichever page finished
     * loading last.
     */
    public static String title;

    /**
     * Settings and both clients are installed before the final loadUrl, so the first page and
     * every later navigation already go through them.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void loadWeb(WebView web, String url, Activity activity) {

        web.getSettings().setAppCacheEnabled(false);
        web.setBackgroundColor(Color.parseColor("#f1f1f1"));

        web.getSettings().setJavaScriptEnabled(true);

        web.getSettings().setDomStorageEnabled(true);//h5

        web.getSettings().setAllowFileAccess(true);

        web.getSettings().setDefaultTextEncodingName("UTF-8");

        web.getSettings().setLoadsImagesAutomatically(true);

        // A value of 100 starts the page at 100 percent scale instead of the WebView's own default
        // zoom.
        web.setInitialScale(100);

        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // Together with overview mode below, the page is laid out at the width its viewport asks
        // for and then zoomed out so that width fits the screen.
        web.getSettings().setUseWideViewPort(true);//h5


        web.getSettings().setLoadWithOverviewMode(true);
        //使用默认的缓存模式
        web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        web.requestFocus();
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            // The base method is not called here; the only work is to copy the finished page's
            // title into the shared field and log it.
            @Override
            public void onPageFinished(WebView view, final String url) {


                title = view.getTitle();
                Log.i("cyh11", "title = " + title);

            }


            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {


                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Called on API 21 and later in place of the String overload below; both apply the
            // same scheme rule and otherwise load the URL into the same WebView themselves,
            // returning true so the WebView does not also handle it.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Returning false hands the navigation back to the WebView's own handling.
                if (url == null) {
                    return false;
                }
                try {
                    // These app schemes are matched by literal prefix. They are handed to
                    // the app that takes them; the method returns true and nothing is
                    // loaded, so WebView never tries to render them.
                    if (url.startsWith("weixin://")//微信
                            || url.startsWith("alipays://")//支付宝
                            || url.startsWith("mailto:")
                            || url.startsWith("tel:")
                            || url.startsWith("dianping://")//大众点评
                            ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If no app takes the link, the method still returns true and the URL is not
                    // loaded.
                    return true;
                }
                web.loadUrl(url);//微信或者支付宝以外的都截取下来，让WebView自身重定向
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")
                            || url.startsWith("mailto:") || url.startsWith("tel:")
                            || url.startsWith("dianping://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                web.loadUrl(url);
                return true;
            }


        });
        web.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
        web.loadUrl(url);

    }


}
