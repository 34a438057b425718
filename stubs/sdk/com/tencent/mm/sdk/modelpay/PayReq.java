// Stand-in for the WeChat SDK's PayReq: the order handed to WeChat for payment. WeChat is never installed here,
// so no PayReq is ever sent or paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
