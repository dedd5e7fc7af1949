package com.tencent.ysdk.module.antiaddiction.model;

/** Stand-in for YSDK's anti-addiction notice: ret 0 is a notice to act on, ruleFamily names the rule. */
public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    public String title = "";
    public String content = "";
}
