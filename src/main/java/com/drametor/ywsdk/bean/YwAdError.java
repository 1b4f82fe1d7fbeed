/*
 * Carries one ad error: the SDK's numeric code with its text, an extra message, and the
 * third-party ad SDK's own code and text as strings. Errors are built through errorWithCode, which
 * fixes the code; the other fields are set afterwards and all appear in toString.
 */
package com.drametor.ywsdk.bean;

/**
 * 广告错误：SDK 自己的错误码和说明，以及第三方广告 SDK 给出的错误码和说明。
 */
public class YwAdError {
    private int code;
    private String msg;
    private String extMsg;
    private String thirdCode;
    private String thirdMsg;

    /**
     * Maps the code to its fixed message; only 1001, 1002, 1003 and 1010 have their own text, so
     * errorWithCode(1004) gets the unknown-error text while keeping code 1004.
     */
    public static YwAdError errorWithCode(int code) {
        YwAdError error = new YwAdError();
        error.code = code;
        switch (code) {
            case 1001:
                error.msg = "广告 appId 或广告位 id 为空";
                break;
            case 1002:
                error.msg = "广告未加载或未加载完成";
                break;
            case 1003:
                error.msg = "activity 为空";
                break;
            case 1010:
                error.msg = "广告配置未加载";
                break;
            default:
                error.msg = "未知错误";
                break;
        }
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Replaces the text chosen by errorWithCode; the code itself has no setter.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtMsg() {
        return extMsg;
    }

    public void setExtMsg(String extMsg) {
        this.extMsg = extMsg;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getThirdMsg() {
        return thirdMsg;
    }

    public void setThirdMsg(String thirdMsg) {
        this.thirdMsg = thirdMsg;
    }

    @Override
    public String toString() {
        return "YwAdError{code=" + code + ", msg=" + msg + ", extMsg=" + extMsg
                + ", thirdCode=" + thirdCode + ", thirdMsg=" + thirdMsg + "}";
    }
}
