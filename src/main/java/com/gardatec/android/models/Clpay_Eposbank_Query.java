package com.gardatec.android.models;

/**
 * Online (e-pos) banks: clpay_wapbank_query, used by the pay center and by bank recharge. The
 * answer has the quick-pay bank list's shape: "record" items read into banks (name, code).
 */
public class Clpay_Eposbank_Query extends Clpay_Ydtbank_Query {
}
