/*
 * Builds the form for a Sina SSO login call with method code 1. The form carries the credentials
 * along with fixed entry, encoding and return-type values. The constructor passes false to
 * setNeedProcessMsg, setNeedBasicUrl and setNeedCreateToken. getCustomUrl returns a full URL
 * rather than a relative path.
 */
package com.elladex.service.remote;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新浪登录相关接口
 */
public class RSFormalLogin extends StringRS {
    private String username = null;
    private String password = null;
    private String entry = "lejudecorate";
    private String encoding = "utf-8";
    private String pcid = null;
    private String returntype = "TEXT2";
    private String verify = null;

    public RSFormalLogin(String username, String password, String verify,String pcid) {
        super();
        this.username = username;
        this.password = password;
        this.verify = verify;
        this.pcid = pcid;
        this.setNeedProcessMsg(false);
        this.setNeedBasicUrl(false);
        this.setNeedCreateToken(false);
    }

    @Override
    public Map<String, String> getUsingParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("entry", entry);
        params.put("username", username);
        params.put("password", password);
        params.put("encoding", encoding);
        params.put("pcid", pcid);
        params.put("returntype", returntype);
        // The verification code is added under the key door only when TextUtils.isEmpty reports it
        // as neither null nor empty.
        if (!TextUtils.isEmpty(verify)) {
            params.put("door", verify);
        }
        return params;
    }

    @Override
    public String getCustomUrl() {
        // Setting the elladex.url.login system property replaces the host; otherwise the fixed
        // HTTPS host is used. /sso/login.php is appended in both cases.
        return System.getProperty("elladex.url.login", "https://login.sina.com.cn") + "/sso/login.php";
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
