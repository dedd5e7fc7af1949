package com.tencent.ysdk.module.user;

/** Stand-in for YSDK's login result: flag 0 is success. */
public class UserLoginRet {
    public int flag;
    public String msg = "";
    public int platform;
    public int loginType;

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", loginType=" + loginType + "}";
    }
}
