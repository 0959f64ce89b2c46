package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Hashtable;

import sekx.uh00.R;

import app.browser.camera.activity.CameraActivity;
import app.browser4.TextDecoder;
import app.web.browser.webview.PageWebView;
import app.browser4.WebBrowserActivity;
import app.browser2.PrefsCache;
import app.browser2.WebUtils;
import app.compat.CompatUtils;
import dialog.DialogHost;
import config.AppConfig;

/**
 * 实现导航按钮，及回退，重载、前进等事件
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final int actionId;
    public final WebBrowserActivity activity;

    public NavigationClickListener(WebBrowserActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    public static String decodeText(String encoded) {
        try {
            String decoded = new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT));
            String part = decoded.split("")[1];
            part = part.replace("\\'", "'");
            part = part.replace("", "\n");
            part = part.replace("", "");
            return part;
        } catch (Exception e) {
            return encoded;
        }
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0 -> activity.errorContainer.setVisibility(View.GONE); // 关闭按钮
            case 1 -> {
                activity.bottomButtonOne.setEnabled(true);
                activity.bottomButtonTwo.setEnabled(false);
                Object shared = DialogHost.shared;
                DialogHost.dismiss();
                activity.bottomDivider.setVisibility(View.GONE);
            }
            case 2 -> {
                activity.bottomButtonOne.setEnabled(true);
                activity.bottomButtonTwo.setEnabled(false);
                Object shared = DialogHost.shared;
                DialogHost.dismiss();
            }
            case 3 -> // 锁定横屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            case 4 -> { // 网页返回
                if (activity.currentWebView instanceof PageWebView) {
                    if (activity.currentWebView != null && activity.x5WebView.canGoBack()) {
                        activity.x5WebView.goBack();
                    }
                } else {
                    if (activity.currentWebView != null && activity.systemWebViewHolder.canGoBack()) {
                        activity.systemWebViewHolder.goBack();
                    }
                }
            }
            case 5 -> { // 网页前进
                if (activity.currentWebView instanceof PageWebView) {
                    if (activity.currentWebView != null && activity.x5WebView.canGoForward()) {
                        activity.x5WebView.goForward();
                    }
                } else {
                    if (activity.currentWebView != null && activity.systemWebViewHolder.canGoForward()) {
                        activity.systemWebViewHolder.goForward();
                    }
                }
            }
            case 6 -> { // 锁定竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            case 7 -> { // 网页刷新
                if (activity.currentWebView instanceof PageWebView) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebViewHolder.reload();
                }
            }
            case 8 -> { // 重新加载当前网址
                if (activity.currentWebView != null) {
                    activity.loadUrl(activity.currentUrl);
                }
            }
            case 9 -> { // 回退
                activity.handleBackPress();
            }
            case 10 -> { // 打开相机
                String[] permission = new String[]{TextDecoder.decode(decodeText(""))};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
                    if (!AppConfig.hasPermissions(activity, permission)) {
                        // 如果没有权限，则申请权限
                        if (activity != null) {
                            if (!AppConfig.hasPermissions(activity, permission)) {
                                CompatUtils.requestPermissions(activity, permission);
                                return;
                            }
                        }
                    }
                }
                String[] strings = WebBrowserActivity.decodedStrings;
                
                boolean hasCamera = true;
                Camera camera = null;
                try {
                    camera = Camera.open();
                } catch (Exception e) {
                    hasCamera = false;
                }
                if (hasCamera && camera != null) {
                    camera.release();
                }
                if (hasCamera) {
                    Intent intent = new Intent(activity, CameraActivity.class);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.ah), Toast.LENGTH_SHORT).show();
                }
            }
            case 11 -> {
                WebUtils.showMessage(activity, activity.getString(R.string.ad));
            }
            case 12 -> { // 保存配置并重新加载主页
                activity.x5ContainerLayout.setVisibility(View.GONE);
                Hashtable<String, String> settings = PrefsCache.values;
                String key = TextDecoder.decode(decodeText(""));
                String value = decodeText("");

                settings.put(key, value);

                SharedPreferences prefs = activity.getSharedPreferences(TextDecoder.decode(decodeText("")), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.commit();

                activity.loadHomePage();
                activity.requestStartupPermissions();
            }
            case 13 -> {
                activity.errorContainer.setVisibility(View.VISIBLE);
                WebView systemWebView = activity.systemWebView;
                String url = TextDecoder.decode(decodeText(""));
                systemWebView.loadUrl(url);
            }
            default -> {
                activity.errorContainer.setVisibility(View.VISIBLE);
                WebView systemWebView = activity.systemWebView;
                String url = TextDecoder.decode(decodeText(""));
                systemWebView.loadUrl(url);
            }
        }
    }
}
