/*
 * Lets the user pick several cached messages and delete them in one request, then closes.
 * checkedItems marks records by position in the session's message list and is sized from that list
 * when the screen opens. getBuffer joins the checked ids into one parameter, or sends 0 when
 * allSelected is set. A successful reply lowers the unread count for each checked unread record
 * and removes the checked records from the list.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Msg_Getmsg;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

public class MessageCenterDeleteActivity extends NetBaseActivity {

    /**
     * Taken from the session, so records removed here are removed from the object the session
     * returned.
     */
    Cl_Msg_Getmsg messages = null;
    ListView messageListView = null;
    /**
     * listview适配器
     */
    MessageDeleteListAdapter deleteAdapter = null;

    ImageView selectAllView;
    TextView selectAllLabel;
    Button deleteButton;
    Button cancelButton;
    /**
     * Each entry tracks one record by position. The array is sized once in onCreate as
     * itemCount.
     */
    boolean[] checkedItems;
    /**
     * records的总数目
     */
    int itemCount;
    /**
     * When true, the request sends msg_id=0 instead of listing ids.
     */
    boolean allSelected = false;

    @Override
    public final MessageBuffer getBuffer(int mark) {
        MessageBuffer buffer = new MessageBuffer();
        buffer.code = 0;
        buffer.title = "http://msg.example/cgi-bin/clappv1.0/cl_msg_delmsg.cgi?ver=2.0&chv=9";
        if (!allSelected) {
            // Each checked id is followed by "|"; for example, ids 11, 12, 13 checked as true,
            // false, true give "&msg_id=11|13|", trailing separator included.
            StringBuffer _sb = new StringBuffer();
            _sb.append("&msg_id=");
            for (int i = 0; i < itemCount; i++) {
				if (checkedItems[i]) {
					_sb.append(messages.getRecords().get(i).msg_id).append("|");
				}
			}
			buffer.setBuffer(_sb);
        } else {
            buffer.append("&msg_id=0");
        }
        return buffer;

    }

    @Override
    public final void setMessage(int mark, String recieved) {
        if (recieved == null) {
            Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
        } else {
            try {
                BaseModel base = new BaseModel();
                XmlResponseParser.parse(base, recieved);
                // The local list is pruned only from checkedItems; allSelected is not read here.
                if (AppUtils.handleRetCode(context, base)) {
                    // mark the checked ones for removal and update the unread count
                    for (int i = 0; i < itemCount; i++) {
                        // Each checked unread record (state "1") lowers the unread count by one,
                        // so two unread checked records lower it by two.
                        if (checkedItems[i]) {
                            if("1".equals(messages.getRecords().get(i).state)){
                                int count = AppSession.getInstance().getNetState();
                                AppSession.getInstance().setNetState(count - 1);
                            }
                            // Records are flagged first and removed in a second pass, because
                            // removing during this loop would shift positions and checkedItems
                            // would no longer line up with the records.
                            messages.getRecords().get(i).isToDelete = true;
                        }
                    }
                    int i = 0;
                    while (i < messages.getRecords().size()) {
                        if (messages.getRecords().get(i).isToDelete) {
                            messages.getRecords().remove(i);
                            // The index is not advanced, because the next record has shifted into
                            // position i.
                            continue;
                        }
                        i++;
                    }
                    Toast.makeText(context, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ApiParseException e) {
                AppUtils.showParseFailDialog(context);
            }
        }

    }

    @Override
    public final void removeBuffer(int mark) {
        super.removeBuffer(mark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.checkLogin(this)) {
            finish();
        } else {
            setContentView(R.layout.message_delete);
            // 该Activity是中转页面，消息列表已经在前页加载，故这里直接从Session中取得
            messages = AppSession.getInstance().getMessages();
            // An empty but non-null list still opens the screen with itemCount 0.
            if (messages == null || messages.getRecords() == null) {
                finish();
            } else {
                itemCount = messages.getRecords().size();
                // Sized only once, so the record count must not change while this screen is open.
                checkedItems = new boolean[itemCount];
                selectAllView = (ImageView) findViewById(R.id.message_all_checkbox);
                selectAllView.setOnClickListener(new MessageCenterSelectAllListener(this));
                selectAllLabel = (TextView) findViewById(R.id.select_all_label);
                selectAllLabel.setOnClickListener(new MessageCenterDeleteSelectAllListener(this));
                deleteButton = (Button) findViewById(R.id.btn_done);
                deleteButton.setOnClickListener(new MessageDeleteClickListener(this));
                cancelButton = (Button) findViewById(R.id.btn_cancel);
                cancelButton.setOnClickListener(new MessageDeleteBackListener(this));
                // 绑定listview
                messageListView = (ListView) findViewById(R.id.message_list);
                deleteAdapter = new MessageDeleteListAdapter(this, this);
                messageListView.setAdapter(deleteAdapter);
                // 绑定item点击事件
                messageListView.setOnItemClickListener(new MessageDeleteItemClickListener(this));

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

}
