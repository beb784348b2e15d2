package com.gardatec.android;

/**
 * 支付中心：由PayGateLoader打开，extra "paygate"为Clpay_Gate。
 */
public class PayCenterActivity extends NetBaseActivity {
}
