// Stand-in for the social sign-in SDK's SHARE_MEDIA (com.umeng.socialize), which no registry serves:
// the sign-in platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    SINA,
    QQ
}
