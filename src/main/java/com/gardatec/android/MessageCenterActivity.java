/*
 * Shows the user's messages as a list and one message at a time in a detail pane on the same
 * screen, switching between them by toggling the visibility of two layouts. The data comes either
 * from a serialized message set in the launching Intent, which is shown straight in detail, or
 * from the session cache or a query request. Network calls follow the NetBaseActivity pattern:
 * getBuffer(mark) builds the request for a mark and setMessage(mark, text) handles the reply for
 * that same mark. Mark 0 queries, 1 marks read, 2 deletes and 3 updates push state. The unread
 * count is kept in the session's net state.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Msg_Getmsg;
import com.gardatec.android.models.MessageRecord;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

public class MessageCenterActivity extends NetBaseActivity {

	/**
	 * Current message set; a mark-0 reply replaces it with a freshly parsed object, and a mark-2
	 * reply removes a record from its list in place.
	 */
	Cl_Msg_Getmsg messages = null;
	ListView messageListView = null;
	/**
	 * listview适配器
	 */
	MessageCenterListAdapter messageAdapter = null;
	/**
	 * 为null/0时，显示没有通知框
	 */
	TextView noDataView;
	/**
	 * 消息展示页面
	 */
	LinearLayout listLayout;
	/**
	 * 消息详情页面
	 */
	LinearLayout detailLayout;
	TextView detailTitle;
	TextView detailBody;
	Button detailLinkButton;

	/**
	 * 最后选中的记录
	 */
	int selectedIndex;
	/**
	 * Message id sent by marks 1 and 3, so it must be set before either request is built.
	 */
	String currentMsgId;
	/**
	 * 是否来自<来自推送>,true/false
	 */
	private boolean launchedWithMessage;
	private Button gotoMainButton;
	/**
	 * Starts true and is set back to true after a mark-1 reply and in removeBuffer.
	 */
	boolean refreshPending = true;

	/**
	 * 绑定listview
	 */
	private void bindList() {
		messageListView = (ListView) findViewById(R.id.message_list);
		// 绑定Adapter
		messageAdapter = new MessageCenterListAdapter(this, this);
		messageListView.setAdapter(messageAdapter);
		// 绑定item点击事件
		messageListView.setOnItemClickListener(new MessageCenterItemClickListener(this));
	}

	@Override
	public final MessageBuffer getBuffer(int mark) {
		MessageBuffer buffer = new MessageBuffer();
		// Any mark other than 0 to 3 returns a buffer with no url or parameters set.
		switch (mark) {
		case 0:
			/**
			 * 0为查询消息
			 */
			buffer.code = 0;
			buffer.title = "http://msg.example/cgi-bin/clappv1.0/cl_msg_getmsg.cgi?ver=2.0&chv=9";
			break;
		case 1:
			/**
			 * 1为设为已读
			 */
			buffer.code = 0;
			buffer.title = "http://msg.example/cgi-bin/clappv1.0/cl_msg_upstate.cgi?ver=2.0&chv=9";
			buffer.append("&msg_id=");
			buffer.append(currentMsgId);
			break;
		case 2:
			/**
			 * 2为删除消息
			 */
			buffer.code = 0;
			buffer.title = "http://msg.example/cgi-bin/clappv1.0/cl_msg_delmsg.cgi?ver=2.0&chv=9";
			buffer.append("&msg_id=");
			// selectedIndex must be a valid position in the current records, or get throws.
			buffer.append(messages.getRecords().get(selectedIndex).msg_id);
			break;
		case 3:
			/**
			 * 3为更新推送消息状态
			 */
			buffer.title = "https://msg.example/cgi-bin/clappv1.0/cl_msg_pushmsg_upstate.cgi?ver=2.0&chv=9";
			buffer.code = 0;
			buffer.append("&msg_id=");
			buffer.append(currentMsgId);
			break;
		}
		return buffer;

	}

	@Override
	public final void setMessage(int mark, String recieved) {
		// A null reply means the request produced nothing; only a toast is shown and no state
		// changes.
		if (recieved == null) {
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
		} else {
			switch (mark) {
			case 0:
				try {
					// bind list
					messages = null;
					// A new model is parsed for each query so that records from an earlier reply
					// are not kept.
					messages = new Cl_Msg_Getmsg();
					XmlResponseParser.parse(messages, recieved);
					// All list and count updates are gated on the return code; when it is rejected
					// nothing is changed.
					if (AppUtils.handleRetCode(context, messages)) {
						AppSession.getInstance().setMessages(messages);
						if (messages.getRecords() == null || messages.getRecords().size() == 0) {
							noDataView.setVisibility(View.VISIBLE);
							AppSession.getInstance().setNetState(0);
						} else {
							noDataView.setVisibility(View.GONE);
							// Unread means state "1"; for example, states 1, 2, 1 give a count of
							// 2, which is stored as the session's net state.
							int count = 0;
							for (int i = 0; i < messages.getRecords().size(); i++) {
								count = "1".equals(messages.getRecords().get(i).state) ? (++count) : count;
							}
							AppSession.getInstance().setNetState(count);
						}
						// The list is bound lazily here when onCreate skipped bindList because the
						// session held no messages.
						if (messageListView == null) {
							bindList();
						} else {
							messageAdapter.notifyDataSetChanged();
						}
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}

				break;
			case 1:
				try {
					refreshPending = true;
					BaseModel base = new BaseModel();
					XmlResponseParser.parse(base, recieved);
					if (AppUtils.handleRetCode(context, base)) {
						// set state to read here
						messages.getRecords().get(selectedIndex).state="2";
						int count = AppSession.getInstance().getNetState();
						count--;
						AppSession.getInstance().setNetState(count);
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			case 2:
				try {
					BaseModel base = new BaseModel();
					XmlResponseParser.parse(base, recieved);
					if (AppUtils.handleRetCode(context, base)) {
						// remove from list
						messages.getRecords().remove(selectedIndex);
						// refresh ui
						detailLayout.setVisibility(View.GONE);
						listLayout.setVisibility(View.VISIBLE);
						// The adapter is null when the list was never bound, as on a launch that
						// opened straight into a pushed message.
						if (messageAdapter != null)
							messageAdapter.notifyDataSetChanged();
						Toast.makeText(context, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(context);
				}
				break;
			}

		}

	}

	@Override
	public final void removeBuffer(int mark) {
		super.removeBuffer(mark);
		// A failed request lets list clicks through again.
		refreshPending = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		noDataView = (TextView) findViewById(R.id.nodata);
		listLayout = (LinearLayout) findViewById(R.id.message_list_linearlayout);
		detailLayout = (LinearLayout) findViewById(R.id.message_detail_layout);
		detailTitle = (TextView) findViewById(R.id.message_detail_title);
		detailBody = (TextView) findViewById(R.id.message_detail_body);
		detailLinkButton = (Button) findViewById(R.id.message_detail_link);
		gotoMainButton = (Button) findViewById(R.id.message_detail_gotomain);
		// 收到推送
		Intent intent = getIntent();
		messages = null;
		if (intent != null) {
			messages = (Cl_Msg_Getmsg) intent.getSerializableExtra("MSG");
		}
		// A non-empty pushed set puts the screen into detail mode for its first record only; the
		// list is never bound on this path.
		if (messages != null && messages.getRecords() != null && messages.getRecords().size() != 0) {
			launchedWithMessage = true;
			// 只要有gotomain按钮就将其显示且绑定事件
			gotoMainButton.setVisibility(View.VISIBLE);
			gotoMainButton.setOnClickListener(new MessageCenterOpenListener(this));
			MessageRecord record = this.messages.getRecords().get(0);
			// handle detailbody.
			currentMsgId = record.msg_id;
			// 更新推送消息状态 (after currentMsgId is set: the request is built on another thread)
			queryWeiboSilently(3);
			listLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			detailTitle.setText(record.title);
			detailBody.setText(record.msg_desc);
			// The link button is shown only for a non-empty URL, so a null or empty msg_url hides
			// it.
			if (record.msg_url != null && record.msg_url.length() != 0) {
				detailLinkButton.setVisibility(View.VISIBLE);
				final String _url = record.msg_url;
				detailLinkButton.setOnClickListener(new MessageCenterLinkClickListener(this, _url));
			} else {
				detailLinkButton.setVisibility(View.GONE);
			}
		} else if (!AppUtils.checkLogin(this)){
            finish();
        }else{

			// The cached session list is reused; a query (mark 0) runs only when the cache is null
			// or empty.
			messages = AppSession.getInstance().getMessages();
			if (messages == null || messages.getRecords() == null || messages.getRecords().size() == 0) {
				showProgressForResult(0, R.string.query_list_progress);
			} else {
				noDataView.setVisibility(View.GONE);
				bindList();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.message_center_menu, menu);
		// This is checked when the menu is built, so the refresh item is left out in detail mode
		// or on a pushed launch.
		if (launchedWithMessage || detailLayout.getVisibility() == View.VISIBLE) {
			menu.removeItem(R.id.message_menu_refresh);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//1.来自推送，直接返回
			if (launchedWithMessage) {
				return super.onKeyDown(keyCode, event);
			}
			//2.列表直接返回
			else if (detailLayout.getVisibility() != View.VISIBLE) {
				return super.onKeyDown(keyCode, event);
			}
			//3. 显示的是详情页面，那么切换至列表页面
			else {
				detailLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				return true;
			}
 		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.message_menu_refresh:
			showProgressForResult(0, R.string.refresh_progress);
			break;

		case R.id.message_menu_delete:
			// Which delete path runs depends on what is visible: the no-data view blocks deletion,
			// the detail pane deletes the shown record after confirmation, and the list opens the
			// multi-select screen.
			if (noDataView.getVisibility() == View.VISIBLE) {
				// without message, cannot delete anything
				Toast.makeText(context, R.string.message_cannot_delete, Toast.LENGTH_SHORT).show();
			} else if (detailLayout.getVisibility() == View.VISIBLE) {
				// direct delete current item
				new AlertDialog.Builder(context).setTitle(R.string.reminder).setMessage(R.string.message_confirm_delete)
						.setPositiveButton(R.string.ok, new MessageCenterDeleteConfirmListener(this))
						.setNegativeButton(R.string.cancel, new MessageCenterDialogCancelListener(this)).create().show();
			} else {
				// show midway interface
				Intent intent = new Intent(this, MessageCenterDeleteActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.message_menu_goto_mainui:
			Intent intent = new Intent(this, MainUIActivity.class);
			startActivity(intent);
			break;
		case R.id.message_menu_help:			
			Intent intent3 = new Intent(this, HelpActivity.class);
			startActivity(intent3);
			break;
		case R.id.message_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is redrawn on return, for example after the delete screen has removed records
		// from the session's message set.
		if(messageAdapter!=null)
			messageAdapter.notifyDataSetChanged();
		// 没有消息时显示无数据提示
		if(AppSession.getInstance().getMessages()==null ||AppSession.getInstance().getMessages().getRecords()==null || AppSession.getInstance().getMessages().getRecords().size()==0 )
			noDataView.setVisibility(View.VISIBLE);
	}
}
