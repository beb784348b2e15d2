/*
 * Caches the six text views of a three-line account-detail row, one left and one right on each
 * line, together with the AccountDetailAdapter passed in, so a recycled row can be filled again
 * without new view lookups.
 */
package com.gardatec.android;

import android.widget.TextView;

final class RowViewHolder {

    // 第一行左侧的文本控件，签购名称
    TextView firstText;
    // 第一行右侧的文本控件，金额
    TextView secondText;
    // 第二行左侧的文本控件，时间
    TextView thirdText;
    // 第二行右侧的文本控件，类别
    TextView fourthText;
    // 第三行左侧的文本控件，签购摘要
    TextView fifthText;
    // 第三行右侧的文本控件，付款方式
    TextView sixthText;

    final AccountDetailAdapter adapter;

    /**
     * 构造函数，初始化成员对象
     * 
     * @param adapter_
     *            当前列表的列表数据适配器
     */
    RowViewHolder(AccountDetailAdapter adapter_) {
        adapter = adapter_;
    }
}
