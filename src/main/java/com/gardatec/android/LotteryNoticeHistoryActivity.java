/*
 * Loads the draw history of one lottery type (request 0) and, for a chosen issue, that issue's
 * prize levels (request 1) through NetBaseActivity's request cycle. getBuffer builds each query
 * URL and setMessage parses the XML reply. Request 0 replaces noticeHistory and refreshes the
 * adapter, which was built with this activity. Request 1 shows the prizes in a dialog.
 * selectedIssue must be set before request 1 starts, because getBuffer reads it.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.LotteryConf;
import com.gardatec.android.models.LotteryNotice;
import com.gardatec.android.models.LotteryNoticeDetail;
import com.gardatec.android.models.LotteryNoticeDetail.LotteryPrizeItem;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

/**
 * 单一彩种的历史开奖：列出最近各期的开奖号码，点击一期查看该期各奖级奖金。
 * 由开奖公告页的彩种行打开（extra "lottery_type"）。
 */
public class LotteryNoticeHistoryActivity extends NetBaseActivity {
	LotteryNotice noticeHistory;
	/**
	 * Type code from the intent extra; it is sent as the type parameter of both requests.
	 */
	String lotteryType;
	String selectedIssue;
	private LotteryNoticeHistoryAdapter adapter;

	@Override
	public final MessageBuffer getBuffer(int id) {
		MessageBuffer msgBuffer = new MessageBuffer();
		msgBuffer.title = "http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_bonus_notice.cgi?ver=2.0&chv=9";
		msgBuffer.code = 0;
		msgBuffer.append("&type=" + lotteryType);
		if (id == 1) {
			// one issue's prize levels
			msgBuffer.append("&issue=" + selectedIssue + "&limit=1");
		}
		return msgBuffer;
	}

	@Override
	public final void setMessage(int id, String result) {
		if (result == null) {
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (id == 0) {
				// noticeHistory is replaced before parsing, so even when the parse throws, the
				// field already holds the new object; the adapter is notified only on a good
				// return code.
				noticeHistory = new LotteryNotice();
				XmlResponseParser.parse(noticeHistory, result);
				if (AppUtils.handleRetCode(context, noticeHistory)) {
					adapter.notifyDataSetChanged();
				}
			} else {
				LotteryNoticeDetail detail = new LotteryNoticeDetail();
				XmlResponseParser.parse(detail, result);
				if (AppUtils.handleRetCode(context, detail)) {
					// Each prize level becomes one line of name, money and the yuan unit; trim()
					// drops the final newline, and an empty or missing list shows the no-detail
					// text instead.
					StringBuilder prizes = new StringBuilder();
					if (detail.getPrizeItemsList() != null) {
						for (LotteryPrizeItem item : detail.getPrizeItemsList()) {
							prizes.append(item.name).append(": ").append(item.money)
									.append(getString(R.string.lottery_yuan)).append('\n');
						}
					}
					new AlertDialog.Builder(context)
							.setTitle(getString(R.string.lottery_prize_title, selectedIssue))
							.setMessage(prizes.length() > 0 ? prizes.toString().trim()
									: getString(R.string.lottery_no_prize_detail))
							.setPositiveButton(R.string.ok, null).show();
				}
			}
		} catch (ApiParseException e) {
			AppUtils.showParseFailDialog(context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the activity closes before it inflates its layout or sends any request.
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.lottery_notice_history);
		lotteryType = getIntent().getStringExtra("lottery_type");
		// The title falls back to the raw type code when no lottery configuration is cached or the
		// configuration has no entry for this type.
		LotteryConf conf = AppSession.getInstance().getLotteryConf() == null ? null
				: (LotteryConf) AppSession.getInstance().getLotteryConf().details.get(lotteryType);
		((TextView) findViewById(R.id.notice_history_title)).setText(conf == null ? lotteryType : conf.name);
		ListView list = (ListView) findViewById(R.id.notice_history_list);
		adapter = new LotteryNoticeHistoryAdapter(this, this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new NoticeHistoryItemClickListener(this));
		// Starts request 0 with a progress indicator; the reply arrives in setMessage with id 0.
		showProgressForResult(0, R.string.reading_progress);
	}
}
