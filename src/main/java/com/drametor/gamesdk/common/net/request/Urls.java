/*
 * Lists every server request as a type code plus a path relative to the domain. The domain comes
 * from a manifest meta-data value read with the application context stored in MemoryCache. getUrl
 * joins domain and path, and HttpRequest.post takes both the joined address and the type. The type
 * comes back as requestCode in onFailure, so a listener shared by several requests tells their
 * failures apart by it.
 */
package com.drametor.gamesdk.common.net.request;

import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.web.utils.MetaParamUtils;

/**
 * The game server's address and its requests: each request's type (reported with a failure) and
 * path.
 */
public class Urls {

    /**
     * The manifest meta-data holding the server address, e.g. "http://127.0.0.1:8090".
     */
    public static final String META_DOMAIN_NAME = "ywxs_http_domain_name";

    /** SDK初始化: gameId, appKey, version */
    public static final int REQ_INIT = 1001;
    /**
     * Type codes are grouped by thousands: 1xxx init, 2xxx login and checks, 3xxx pay, 6xxx
     * account management and user-center pages, 8xxx data reports.
     */
    public static final String URL_INIT = "sdk/init";

    /** 账号密码登录: account, password (a new account is created on its first login) */
    public static final int REQ_ACCOUNT_LOGIN = 2001;
    /**
     * Paths have no leading slash because getUrl inserts one.
     */
    public static final String URL_ACCOUNT_LOGIN = "user/login";
    /** 自动登录: token */
    public static final int REQ_TOKEN_LOGIN = 2002;
    public static final String URL_TOKEN_LOGIN = "user/token-login";
    /** 号码认证登录: phoneToken */
    public static final int REQ_PHONE_TOKEN_LOGIN = 2003;
    public static final String URL_PHONE_TOKEN_LOGIN = "user/phone-login";
    /** 渠道注册: uid, gameId, token */
    public static final int REQ_CHANNEL_REG = 2004;
    public static final String URL_CHANNEL_REG = "user/channel-reg";
    /** 心跳: token */
    public static final int REQ_HEARTBEAT = 2005;
    public static final String URL_HEARTBEAT = "user/heartbeat";
    /** 实名查询: idCardNo, name */
    public static final int REQ_CHECK_REAL_NAME = 2006;
    public static final String URL_CHECK_REAL_NAME = "user/check-real-name";

    /** 验证码: mobile, type ("bind", "unbind") */
    public static final int REQ_SMS_CODE = 6001;
    public static final String URL_SMS_CODE = "user/sms-code";
    /** 绑定手机: token, mobile, code */
    public static final int REQ_BIND_PHONE = 6002;
    public static final String URL_BIND_PHONE = "user/bind-phone";
    /** 实名认证: token, idCardNo, name */
    public static final int REQ_REAL_NAME = 6003;
    public static final String URL_REAL_NAME = "user/real-name";
    /** 修改密码: token, password */
    public static final int REQ_CHANGE_PASSWORD = 6004;
    public static final String URL_CHANGE_PASSWORD = "user/change-password";
    /** 换绑凭证: token, mobile (the bound one), code */
    public static final int REQ_CHANGE_PHONE_KEY = 6005;
    public static final String URL_CHANGE_PHONE_KEY = "user/change-phone-key";
    /** 换绑手机: token, mobile (the new one), code, changeKey, oldMobile */
    public static final int REQ_CHANGE_PHONE = 6006;
    public static final String URL_CHANGE_PHONE = "user/change-phone";
    /** 第三方登录: accessToken, platform, type */
    public static final int REQ_THIRD_PARTY_LOGIN = 6007;
    public static final String URL_THIRD_PARTY_LOGIN = "user/third-login";
    /** 问卷: uid, token */
    public static final int REQ_QUESTIONNAIRE = 6008;
    public static final String URL_QUESTIONNAIRE = "user/questionnaire";
    /** 浮窗地址: platform, channel */
    public static final int REQ_FLOAT_VIEW_URL = 6009;
    public static final String URL_FLOAT_VIEW_URL = "user/float-view-url";
    /** 好评内容: token */
    public static final int REQ_GOOD_REPUTATION = 6010;
    public static final String URL_GOOD_REPUTATION = "user/good-reputation";

    /** 下单: token, cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName, level, extendParams */
    public static final int REQ_PAY_ORDER = 3001;
    public static final String URL_PAY_ORDER = "pay/order";
    /** 订单状态: token, orderId */
    public static final int REQ_PAY_QUERY = 3002;
    public static final String URL_PAY_QUERY = "pay/query";

    /** 退出上报: token */
    public static final int REQ_QUIT = 8001;
    public static final String URL_QUIT = "data/quit";
    /** 统计事件: event, token */
    public static final int REQ_STATISTICS = 8002;
    public static final String URL_STATISTICS = "data/statistics";
    /** 角色上报: token, roleId, roleName, serverId, serverName, level, extra */
    public static final int REQ_CREATE_ROLE = 8003;
    public static final String URL_CREATE_ROLE = "data/create-role";
    /**
     * Login-role and level reports have no parameter comment of their own; their paths sit in the
     * same data/ group as the role report.
     */
    public static final int REQ_LOGIN_ROLE = 8004;
    public static final String URL_LOGIN_ROLE = "data/login-role";
    public static final int REQ_LEVEL = 8005;
    public static final String URL_LEVEL = "data/level";

    /**
     * The server address from the manifest, "" before MemoryCache has the application context.
     */
    public static String getHttpDomainName() {
        return MetaParamUtils.getMetaString(MemoryCache.getInstance().getApplicationContext(), META_DOMAIN_NAME);
    }

    public static String getUrl(String path) {
        return getHttpDomainName() + "/" + path;
    }
}
