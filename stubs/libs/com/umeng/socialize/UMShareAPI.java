// Stand-in for the social sign-in SDK's UMShareAPI (com.umeng.socialize), which no registry serves.
// The real sign-in service (WeChat, Weibo, QQ accounts) cannot be had here, so this stand-in signs the
// user in with a local identity: one id per device, kept in SharedPreferences, prefixed by the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** The action reported to UMAuthListener for getPlatformInfo. */
    private static final int ACTION_GET_INFO = 2;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** Reports the local identity of the platform's user to the listener, on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        String id = "local-" + platform.name().toLowerCase() + "-" + deviceId();
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", id);
            data.put("name", "微信用户");
        } else if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", id);
            data.put("name", "微博用户");
        } else {
            data.put("uid", id);
            data.put("name", "QQ用户");
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_INFO, data);
            }
        });
    }

    /** Nothing to do: the stand-in opens no sign-in screen, so no result comes back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String deviceId() {
        SharedPreferences preferences = context.getSharedPreferences("local_sign_in", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
