// Stand-in for the secure-storage SDK's one-time-code token store.
package com.alibaba.wireless.security.open.safetoken;

import com.alibaba.wireless.security.open.SecException;

public interface ISafeTokenComponent {
    boolean saveToken(String key, String token, String authCode, int flag) throws SecException;

    byte[] getOtp(String key, int type, String[] params, byte[] extra) throws SecException;

    boolean isTokenExisted(String key) throws SecException;

    void removeToken(String key) throws SecException;
}
