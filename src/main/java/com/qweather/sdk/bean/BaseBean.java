package com.qweather.sdk.bean;

import com.qweather.sdk.bean.base.Code;

/** What every reply carries: its code, its basic data and its sources and licences. */
public class BaseBean {
    private Code code;
    private Basic basic;
    private Refer refer;

    public Code getCode() { return code; }
    public void setCode(Code code) { this.code = code; }
    public Basic getBasic() { return basic; }
    public void setBasic(Basic basic) { this.basic = basic; }
    public Refer getRefer() { return refer; }
    public void setRefer(Refer refer) { this.refer = refer; }
}
