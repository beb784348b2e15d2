/*
 * Renders a bet string as a vertical list with one inflated row per bet, each row showing a type
 * label and the bet's numbers. parseBets splits the string into BetEntry records. setBetsFull then
 * formats each entry either as plain black text or, in create mode, as space-separated numbers in
 * red followed by any note in blue. It looks up subtype and bet-way names in the lottery
 * configuration held by AppSession, reading and parsing it from a cache file when the session has
 * none. setLotteryType must be called before setBets, because parsing, labelling and the lookup
 * all key on the lowercased type.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.R;
import com.gardatec.android.models.LotteryConf;
import com.gardatec.android.models.LotteryConfList;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LotteryBetItem extends LinearLayout {
    private Context context;
    /**
     * 14 by default and 12 after setSmallTextSize; applies only to rows built by later setBets
     * calls.
     */
    private int textSize = 14;
    /**
     * Lowercased key used for the dlt parsing rule, the ssc label mapping and the configuration
     * lookup.
     */
    private String lotteryType;
    /**
     * displayText of the first entry from the most recently parsed bet string.
     */
    private String firstBetText;

    /**
     * Labels for ssc subtype "11" bets, indexed by the bet's numeric value, so values 0 to 15 have
     * a label.
     */
    private String[] ballNames = { "小小", "小大", "大小", "大大", "单单", "单双", "双单", "双双", "小单", "小双",
            "单小", "双小", "大单", "大双", "单大", "双大" };

    public LotteryBetItem(Context context) {
        super(context);
        init(context);
    }

    public LotteryBetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        context = ctx;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Bets are separated by '-' and fields by '|', and the number of fields decides their meaning.
     * For example, "01,02;03|1|2|D" has four fields, giving subtype "1", betWay "2", displayText
     * "D", value "01,02" and note "03".
     */
    private List parseBets(String bets) {
        List betList = new ArrayList();
        String[] betArray = bets.split("-");
        for (int i = 0; i < betArray.length; i++) {
            String[] items = betArray[i].split("\\|");
            BetEntry betEntry = new BetEntry();
            // For dlt with three or more fields the last field is dropped first, so "a|b|c|d" is
            // read as the three-field "a|b|c".
            if ("dlt".equals(lotteryType)) {
                if (items.length > 2) {
                    int idx = betArray[i].lastIndexOf('|');
                    if (idx > 0) {
                        betArray[i] = betArray[i].substring(0, idx);
                        items = betArray[i].split("\\|");
                    }
                }
            }
            if (items.length == 3) { // value|betWay|display
                betEntry.betWay = items[1];
            } else if (items.length == 4) { // value|subtype|betWay|display
                betEntry.betWay = items[2];
                betEntry.subtype = items[1];
            } else if (items.length == 2) { // value|note
                betEntry.note = items[1];
            }
            String[] values = items[0].split(";");
            betEntry.value = values[0];
            // A ';' note is assigned after the two-field note, so it wins when both are present.
            if (values.length > 1) { // value;note
                betEntry.note = values[1];
            }
            // A single-field entry keeps a null displayText.
            if (items.length > 1)
                betEntry.displayText = items[items.length - 1];
            betList.add(betEntry);
        }
        return betList;
    }

    public final void setSmallTextSize() {
        textSize = 12;
    }

    public final void setLotteryType(String lotType) {
        lotteryType = lotType.toLowerCase();
    }

    /**
     * Same as setBetsFull with no separator lines.
     */
    public final void setBets(String bets, boolean createMode, boolean boldFormat) {
        setBetsFull(bets, createMode, boldFormat, false, Color.WHITE);
    }

    public final void setBetsFull(String bets, boolean createMode, boolean boldFormat,
            boolean showSeperateLine, int lineColor) {
        // Each call replaces all content, including lines added by addNote.
        removeAllViews();
        if (bets == null) {
            // Read mode shows a dash placeholder for a missing bet string; create mode shows
            // nothing.
            if (!createMode) {
                TextView message = new TextView(context);
                message.setText("——");
                message.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                message.setTextColor(Color.BLACK);
                message.setTextSize(14);
                addView(message);
            }
        } else {
            List betList = parseBets(bets);
            if (betList.size() > 0)
                firstBetText = ((BetEntry) betList.get(0)).displayText;
            for (int i = 0; i < betList.size(); i++) {
                // Inflated with a null root, so the row takes default layout params from addView.
                View betItem = LayoutInflater.from(context).inflate(R.layout.lottery_bet_item, null);
                TextView typeView = (TextView) betItem.findViewById(R.id.lottery_betting_type);
                TextView betsView = (TextView) betItem.findViewById(R.id.lottery_betting_balls);
                LinearLayout layout = (LinearLayout) betItem.findViewById(R.id.lottery_type_layout);
                // Hides the container holding the type label.
                if (!boldFormat) { // hide the type layout
                    layout.setVisibility(View.GONE);
                }
                typeView.setTextSize(textSize);
                betsView.setTextSize(textSize);

                BetEntry betEntry = (BetEntry) betList.get(i);
                // Read mode shows the value, or the value and note joined by '|', in black.
                if (!createMode) { // 不是创建模式
                    betsView.setTextColor(Color.BLACK);
                    typeView.setTextColor(Color.BLACK);
                    if (betEntry.note != null) {
                        StringBuffer tmp = new StringBuffer();
                        tmp.append(betEntry.value).append("|").append(betEntry.note);
                        betsView.setText(tmp.toString());
                    } else {
                        // A value that is not a number falls back to the raw text.
                        if ("ssc".equals(lotteryType) && "11".equals(betEntry.subtype)) {
                            try {
                                int num = Integer.parseInt(betEntry.value);
                                betsView.setText(ballNames[num]);
                            } catch (NumberFormatException e) {
                                betsView.setText(betEntry.value);
                                e.printStackTrace();
                            }
                        } else
                            betsView.setText(betEntry.value);
                    }
                } else {
                    // Create mode joins comma-separated values with spaces. For example, value
                    // "01,05,09" with note "03,07" gives "01 05 09 03 07": the first 8 characters
                    // are red, and from index 9 on the text is blue, leaving the space at index 8
                    // uncoloured.
                    String[] values = betEntry.value.split(",");
                    StringBuffer tmp = new StringBuffer();
                    for (int j = 0; j < values.length; j++) {
                        if (j != 0)
                            tmp.append(" ");
                        if ("ssc".equals(lotteryType) && "11".equals(betEntry.subtype)) {
                            try {
                                int num = Integer.parseInt(values[j]);
                                tmp.append(ballNames[num]);
                            } catch (NumberFormatException e) {
                                tmp.append(values[j]);
                                e.printStackTrace();
                            }
                        } else
                            tmp.append(values[j]);
                    }
                    int tmpLen = tmp.length();
                    if (betEntry.note != null) {
                        values = betEntry.note.split(",");
                        for (int k = 0; k < values.length; k++) {
                            tmp.append(" ");
                            tmp.append(values[k]);
                        }
                        // The SPANNABLE buffer makes getText return a Spannable, so spans can be
                        // set in place.
                        betsView.setText(tmp.toString(), TextView.BufferType.SPANNABLE);
                        Spannable spSet = (Spannable) betsView.getText();
                        ForegroundColorSpan fSpan = new ForegroundColorSpan(0xFFFF0101);
                        spSet.setSpan(fSpan, 0, tmpLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        fSpan = new ForegroundColorSpan(0xFF0101FF);
                        spSet.setSpan(fSpan, tmpLen + 1, spSet.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        betsView.setText(tmp.toString());
                    }
                }
                // The type label is the subtype name followed by the bet-way name, each omitted
                // when not found, so it may be empty.
                StringBuffer tmp = new StringBuffer();
                LotteryConfList conf = AppSession.getInstance().getLotteryConf();
                // The new list is stored in the session before parsing, and parse errors are
                // swallowed. Later calls then find it in the session and skip reading the file.
                if (conf == null) {
                    String data = AppUtils.readTextFile(
                            "/data/data/com.gardatec.android/cache/cachedata/", "lottery_conf");
                    conf = new LotteryConfList();
                    try {
                        AppSession.getInstance().setLotteryConf(conf);
                        XmlResponseParser.parse(conf, data);
                    } catch (Exception e) {
                    }
                }
                if (conf != null) {
                    // Keyed by the lowercased lottery type.
                    LotteryConf lotConf = (LotteryConf) conf.details.get(lotteryType);
                    if (lotConf != null) {
                        if (betEntry.subtype != null) {
                            String value = (String) lotConf.subtypeMap.get(betEntry.subtype);
                            if (value != null) {
                                tmp.append(value);
                            }
                        }
                        if (betEntry.betWay != null) {
                            String value = (String) lotConf.betWayMap.get(betEntry.betWay);
                            if (value != null) {
                                tmp.append(value);
                            }
                        }
                    }
                }
                typeView.setText(tmp.toString());
                addView(betItem);
                // A 1-pixel separator in lineColor goes between rows, never after the last one.
                if (showSeperateLine && i < betList.size() - 1) {
                    ImageView image = new ImageView(context);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
                    layoutParams.setMargins(3, 3, 3, 3);
                    image.setLayoutParams(layoutParams);
                    image.setBackgroundColor(lineColor);
                    addView(image);
                }
            }
        }
    }

    /**
     * Null until a bet string has been parsed.
     */
    public final String getFirstBetText() {
        return firstBetText;
    }

    /**
     * Appends a black 14-size line below the bets; a null message is ignored.
     */
    public final void addNote(String message) {
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            messageView.setTextColor(Color.BLACK);
            messageView.setTextSize(14);
            addView(messageView);
        }
    }

    /**
     * Fields stay null unless the parsed form supplies them.
     */
    private class BetEntry {
        String value;
        String note;
        String subtype;
        String betWay;
        String displayText;
    }
}
