package com.baidu.netdisk;

import com.baidu.netdisk.model.AccountInfo;
import com.baidu.netdisk.model.ThirdAccount;
import com.baidu.netdisk.model.TokenInfo;

/**
 * The signed-in netdisk account of the module: the access token the calls carry and the app's
 * account info. The host registers them after the user links the netdisk; every job serves only
 * the account whose token is the current one.
 */
public class ApaasBase {

    public static ApaasBase instance = new ApaasBase();

    private TokenInfo token;

    private AccountInfo accountInfo;

    public static ApaasBase getInstance() {
        return instance;
    }

    public TokenInfo getToken() {
        return token;
    }

    public void setToken(TokenInfo token) {
        this.token = token;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * The account a job is started for, or null while no token is registered.
     */
    public ThirdAccount getThirdAccount() {
        TokenInfo current = token;
        return current == null ? null : new ThirdAccount(current);
    }
}
