/*
 * Home-screen widget that shows the current issue and one random ticket for a single fixed lottery
 * type. All its state lives in one private preferences file: the picked numbers, the last known
 * issue, and the account enabled for quick purchase with its uid. updateAll stores fresh numbers,
 * redraws at once, then asks the server for the issue; IssueQuery's reply stores the issue and
 * redraws a second time. show builds the ticket model from the preferences and puts it into the
 * buy button's intent, so a purchase screen receives the numbers that are on screen.
 */
package com.gardatec.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Lottery;
import com.gardatec.android.models.LotteryWidgetModel;
import com.gardatec.android.models.Lottery_List;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.BufferPool;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.util.NetClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 彩票桌面挂件：显示双色球的当前期次和一注机选号码。"换一注"经LotteryBroadcastReceiver刷新；
 * "购买"在开通快捷购彩后打开LotteryWidgetConfirmActivity，否则打开LotteryWidgetDialogActivity。
 * 开通快捷购彩的帐号由LotteryWidgetSettingActivity记下（setUser）。
 */
public class LotteryWidget extends AppWidgetProvider {

	/** LotteryBroadcastReceiver的action（挂件的"换一注"按钮发出） */
	static final String ACTION_REFRESH = "com.gardatec.android.action.LOTTERY_WIDGET_REFRESH";

	/**
	 * Name of the preferences file that every static method and IssueQuery read and write.
	 */
	private static final String PREFS = "LotteryWidget";

	private static final Random RANDOM = new Random();

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		updateAll(context);
	}

	/**
	 * 换一注号码，刷新所有挂件，再向服务器查询当前期次（结果到后再刷新一次）。
	 */
	public static void updateAll(Context context) {
		// commit() writes synchronously, so show() on the next line already reads the new numbers.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("balls", pick()).commit();
		show(context);
		new NetClient(context, new IssueQuery(context)).sendRequest(0, 2);
	}

	/** 开通快捷购彩的帐号，未开通时为null */
	static String getUserName(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("userName", null);
	}

	/** 记下（userName为null时清除）开通快捷购彩的帐号 */
	static void setUser(Context context, String userName, String cftUid) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (userName == null) {
			// Both keys are removed together, so show() never pairs a user name with a stale uid.
			editor.remove("userName").remove("cft_uid");
		} else {
			editor.putString("userName", userName).putString("cft_uid", cftUid);
		}
		editor.commit();
	}

	/** 双色球一注：6个红球（1-33，升序）和1个蓝球（1-16），以逗号分隔 */
	private static String pick() {
		List<Integer> reds = new ArrayList<Integer>();
		// Draws until six distinct values are held and discards repeats; for example, draws 5, 17,
		// 5, 30, 2, 11, 9 keep 5, 17, 30, 2, 11 and 9.
		while (reds.size() < 6) {
			Integer ball = Integer.valueOf(1 + RANDOM.nextInt(33));
			if (!reds.contains(ball)) {
				reds.add(ball);
			}
		}
		// Sorting makes the red numbers ascend. The blue number is appended last and is not
		// sorted, which gives strings such as "2,5,9,11,17,30,14".
		Collections.sort(reds);
		StringBuilder balls = new StringBuilder();
		for (Integer ball : reds) {
			balls.append(ball).append(',');
		}
		return balls.append(1 + RANDOM.nextInt(16)).toString();
	}

	private static void show(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		LotteryWidgetModel model = new LotteryWidgetModel();
		model.userName = pref.getString("userName", null);
		model.cft_uid = pref.getString("cft_uid", null);
		model.lotteryType = "ssq";
		model.lotteryName = context.getString(R.string.lottery_widget_ssq);
		model.subTypeId = "1";
		model.subTypeName = context.getString(R.string.lottery_widget_single);
		model.bei = 1;
		model.perFee = 2;
		model.selecetedBalls = new ArrayList<Integer>();
		StringBuilder shown = new StringBuilder();
		// pick() runs on every call because it is the default argument, but its value is used only
		// when no numbers are stored yet, and it is not saved in that case.
		String[] balls = pref.getString("balls", pick()).split(",");
		for (int i = 0; i < balls.length; i++) {
			model.selecetedBalls.add(Integer.valueOf(balls[i]));
			// The separator before each number is nothing for the first, a space for the middle
			// ones and " + " before the last. With single digits zero-padded, "2,5,9,11,17,30,14"
			// shows as "02 05 09 11 17 30 + 14".
			shown.append(i == balls.length - 1 ? " + " : i > 0 ? " " : "");
			shown.append(balls[i].length() < 2 ? "0" + balls[i] : balls[i]);
		}
		// Stays null until an IssueQuery reply has succeeded; until then the layout shows the
		// no-issue text.
		String issue = pref.getString("issue", null);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.lottery_widget);
		views.setTextViewText(R.id.lottery_widget_name, model.lotteryName);
		views.setTextViewText(R.id.lottery_widget_issue, issue == null
				? context.getString(R.string.lottery_widget_no_issue)
				: context.getString(R.string.lottery_widget_issue, issue));
		views.setTextViewText(R.id.lottery_widget_balls, shown.toString());

		Intent buy;
		// Without an enabled account the buy button opens the dialog activity; with one it opens
		// the confirm activity, carrying the whole model.
		if (model.userName == null) {
			buy = new Intent(context, LotteryWidgetDialogActivity.class);
		} else {
			buy = new Intent(context, LotteryWidgetConfirmActivity.class);
			buy.putExtra("MODEL", model);
		}
		buy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so each redraw
		// hands the newest numbers to the buy screen.
		views.setOnClickPendingIntent(R.id.lottery_widget_buy,
				PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
		Intent refresh = new Intent(ACTION_REFRESH);
		refresh.setClass(context, LotteryBroadcastReceiver.class);
		views.setOnClickPendingIntent(R.id.lottery_widget_refresh,
				PendingIntent.getBroadcast(context, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT));

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// One RemoteViews is applied to every placed instance of this provider, so all copies show
		// the same ticket and issue.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, LotteryWidget.class)), views);
	}

	/**
	 * 查询双色球当前期次（cl_caipiao_query_lottery_issue），记下后刷新挂件。
	 */
	private static final class IssueQuery implements BufferPool {
		private final Context context;

		IssueQuery(Context context) {
			this.context = context;
		}

		public MessageBuffer getBuffer(int index) {
			MessageBuffer buff = new MessageBuffer();
			buff.code = 0;
			buff.title = "http://cl.gardatec.com/cgi-bin/clappv1.0/cl_caipiao_query_lottery_issue.cgi?ver=2.0&chv=9&";
			buff.append("type=ssq");
			return buff;
		}

		/**
		 * A null reply, a parse failure, a non-zero retcode, or a missing entry or issue all
		 * return quietly, so the previously stored issue stays on screen.
		 */
		public void setMessage(int index, String message) {
			if (message == null) {
				return;
			}
			Lottery_List list = new Lottery_List();
			try {
				XmlResponseParser.parse(list, message);
			} catch (ApiParseException e) {
				return;
			}
			Lottery lottery = list.lotteryMap == null ? null : (Lottery) list.lotteryMap.get("ssq");
			if ("0".equals(list.retcode) && lottery != null && lottery.issue != null) {
				context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("issue", lottery.issue).commit();
				show(context);
			}
		}

		public void removeBuffer(int index) {
		}

		public void clearAll() {
		}
	}
}
