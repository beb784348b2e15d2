/*
 * A list row that shows one saved bet and turns it into a bet string. init inflates the row layout
 * and wires the delete button. Callers then set the lottery type, play type and multiple, and add
 * selection lists one by one; updateDisplay renders them and buildBetString serializes them. Both
 * methods branch on the same lottery type strings and read selections by position, so the order of
 * addSelection calls decides which group is index 0, 1 and so on. A touch release anywhere on the
 * row reports the row to the select listener.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.LotteryBetActivity;
import com.gardatec.android.LotteryPlayType;
import com.gardatec.android.R;

import java.util.ArrayList;
import java.util.List;

public class LotteryBettingItem extends LinearLayout {

	private ViewClickListener selectListener;
	
	private LotteryPlayType playType;
	
	private String lotteryType;
	
	TextView typeView;
	
	TextView ballsView;
	
	ImageButton deleteButton;
	
	int multiple;
	
	/**
	 * A list of groups, each itself a List of Integers. For ssq, dlt, qlc and 155 the entries are
	 * zero-based ball indexes, printed as index + 1.
	 */
	List selections = new ArrayList();
	
	ViewItemClickListener listener;
	
	Context context;
	
	public LotteryBettingItem(Context context) {
		super(context);
		init(context);		
	}

	public LotteryBettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.lottery_betting_item, this, true);
		this.typeView = (TextView) findViewById(R.id.lottery_betting_type);
		this.ballsView = (TextView) findViewById(R.id.lottery_betting_balls);
		this.deleteButton = (ImageButton) findViewById(R.id.lottery_betting_delete);
		// The delete button's listener is bound to this row, so a click can tell which item it
		// came from.
		deleteButton.setOnClickListener(new BettingItemClickListener(this));
	}
	
	/**
	 * Returns true for every action so the row keeps receiving the gesture and sees the ACTION_UP
	 * after ACTION_DOWN. selectListener is dereferenced without a check, so it must be set before
	 * the row can be touched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				selectListener.onViewClick(this);
		}
		
		return true;
	}

	/**
	 * The result is empty for any lottery type not handled below. Example for ssq with reds [0, 4,
	 * 11], blues [6], multiple 1 and orderNo "A": the numbers become 1, 5, 12 and 7, zero-padded
	 * to two digits, giving "01,05,12;07|1|A".
	 */
	public final String buildBetString(String orderNo) {
		StringBuffer s = new StringBuffer();
		
		if ("ssq".equals(lotteryType)) {
			List redList = (List) selections.get(0);
			for (int i = 0; i < redList.size(); i++) {
				if (i != 0) {
					s.append(",");
				}
				int num = (Integer) redList.get(i) + 1;
				if (num < 10) {
					s.append("0");
				}
				s.append(num);
			}
			s.append(";");
			List blueList = (List) selections.get(1);
			for (int i = 0; i < blueList.size(); i++) {
				if (i != 0) {
					s.append(",");
				}
				int num = (Integer) blueList.get(i) + 1;
				if (num < 10) {
					s.append("0");
				}
				s.append(num);
			}
			s.append("|");
			// The flag field is 2 when the bet is multiple and 1 otherwise. The numbers themselves
			// are written the same way either way.
			if (multiple > 1) {
				s.append("2");
			} else {
				s.append("1");
			}
			s.append("|");
			s.append(orderNo);
		} else if ("dlt".equals(lotteryType)) {
			List redList = (List) selections.get(0);
			for (int i = 0; i < redList.size(); i++) {
				if (i != 0) {
					s.append(",");
				}
				int num = (Integer) redList.get(i) + 1;
				if (num < 10) {
					s.append("0");
				}
				s.append(num);
			}
			s.append(";");
			List blueList = (List) selections.get(1);
			for (int i = 0; i < blueList.size(); i++) {
				if (i != 0) {
					s.append(",");
				}
				int num = (Integer) blueList.get(i) + 1;
				if (num < 10) {
					s.append("0");
				}
				s.append(num);
			}
			s.append("|");
			if (multiple > 1) {
				s.append("2");
			} else {
				s.append("1");
			}
			s.append("|");
			s.append(orderNo);
			// dlt uses the same layout as ssq, plus a trailing "|0" field.
			s.append("|0");
		} else if ("qlc".equals(lotteryType) || "155".equals(lotteryType)) {
			List redList = (List) selections.get(0);
			for (int i = 0; i < redList.size(); i++) {
				if (i != 0) {
					s.append(",");
				}
				int num = (Integer) redList.get(i) + 1;
				if (num < 10) {
					s.append("0");
				}
				s.append(num);
			}
			// These types have a single group, and a fixed "1" field comes before the multiple
			// flag.
			s.append("|1|");
			if (multiple > 1) {
				s.append("2");
			} else {
				s.append("1");
			}
			s.append("|");
			s.append(orderNo);
		} else if ("ssc".equals(lotteryType) || "3d".equals(lotteryType)) {
			// Every pair of first and second selection becomes its own entry of the form
			// code|11|1|orderNo, and entries are joined by "-". Example: first 1 and second 2 give
			// index 4 * 1 + 2 = 6 into ballCodes.
			if (playType == LotteryPlayType.SSC_DXDS) {
				List tens = (List) selections.get(0);
				List digits = (List) selections.get(1);
				for (int i = 0; i < tens.size(); i++) {
					for (int j = 0; j < digits.size(); j++) {
						// The index stays within the table's 16 entries only when both selections
						// are in 0..3.
						int code = 4 * (Integer) tens.get(i) + (Integer) digits.get(j); 
						// i + j is zero only for the first pair, so "-" goes between entries and
						// never before the first one.
						if (i + j > 0) {
							s.append("-");
						}
						s.append(ballCodes[code]);
						s.append("|11|1|");
						s.append(orderNo);
					}
				}
			} else if (playType == LotteryPlayType.SSC_WXTX) {
				// Writes one entry for each combination across the five groups: five
				// comma-separated values, then |12|1|orderNo, with entries joined by "-". The
				// entry count is the product of the group sizes, so any empty group yields an
				// empty string.
				List tens = (List) selections.get(0);
				List digits = (List) selections.get(1);
				List hundreds = (List) selections.get(2);
				List doubles = (List) selections.get(3);
				List twins = (List) selections.get(4);
				for (int i = 0; i < tens.size(); i++) {
					for (int j = 0; j < digits.size(); j++) {
						for (int k = 0; k < hundreds.size(); k++) {
							for (int l = 0; l < doubles.size(); l++) {
								for (int m = 0; m < twins.size(); m++) {
									if (i + j + k + l + m > 0) {
										s.append("-");
									}
									s.append(tens.get(i));
									s.append(",");
									s.append(digits.get(j));
									s.append(",");
									s.append(hundreds.get(k));
									s.append(",");
									s.append(doubles.get(l));
									s.append(",");
									s.append(twins.get(m));
									s.append("|");
									s.append("12");
									s.append("|");
									s.append("1");
									s.append("|");
									s.append(orderNo);									
								}
							}
						}
					}
				}
			} else {
				// Groups are joined by "," when there is more than one group, and values inside a
				// group are written back to back. Example: [1, 2] and [3] give "12,3". A lone
				// group is comma-separated unless the play type is SSC_YXFS: [4, 5] gives "4,5",
				// but "45" for YXFS.
				for (int i = 0; i < selections.size(); i++) {
					if (selections.size() > 1) {
						if (i > 0) {
							s.append(",");
						}
					}
					List selection = (List) selections.get(i);
					for (int j = 0; j < selection.size(); j++) {
						if (selections.size() == 1 && playType != LotteryPlayType.SSC_YXFS) {
							if (j > 0) {
								s.append(",");
							}
						}
						s.append(selection.get(j));
					}
				}
				s.append("|");
				
				// The play code written here depends on the play type and, for SXZX, SXZS and
				// SXZL, also on whether the lottery is ssc or 3d.
				switch (playType) {
				case SSC_WXTX:
					s.append("12");
					break;
				case SSC_WXZX:
					s.append("5");
					break;
				case SSC_EXZX:
					s.append("2");
					break;
				case SSC_SXZX:
					if ("ssc".equals(lotteryType)) {
						s.append("3");
					} else if ("3d".equals(lotteryType)) {
						s.append("1");
					}
					break;
				case SSC_SXZS:
					if ("ssc".equals(lotteryType)) {
						s.append("15");
					} else if ("3d".equals(lotteryType)) {
						s.append("2");
					}
					break;
				case SSC_SXZL:
					if ("ssc".equals(lotteryType)) {
						s.append("16");
					} else if ("3d".equals(lotteryType)) {
						s.append("3");
					}
					break;
				case SSC_YXFS:
					s.append("1");
					break;
				case SSC_DXDS:
					s.append("11");
					break;
				}
				s.append("|");
				// When the bet is multiple, SXZL and SXZS use flag 3 and the other play types use
				// 2.
				if (multiple > 1) {
					if (playType != LotteryPlayType.SSC_SXZL && playType != LotteryPlayType.SSC_SXZS) {
						s.append("2");
					} else {
						s.append("3");
					}
				} else {
					s.append("1");
				}
				s.append("|");
				s.append(orderNo);
			}
		}
		return s.toString();
	}
	
	/**
	 * Writes the selections into ballsView and a bet label into typeView, using the same
	 * lottery-type branches and group order as buildBetString. Numbers here are separated by
	 * spaces rather than commas.
	 */
	public final void updateDisplay() {
		if ("ssq".equals(lotteryType)) {
			List redList = (List) selections.get(0);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < redList.size(); i++) {
				if (i != 0) {
					buffer.append(" ");
				}
				int num = (Integer) redList.get(i) + 1;
				if (num < 10) {
					buffer.append("0");
				}
				buffer.append(num);
			}
			// Records where the blue part starts, so the two colour spans can be split there.
			int startBlue = buffer.length();
			List blueList = (List) selections.get(1);
			for (int i = 0; i < blueList.size(); i++) {
				buffer.append(" ");
				int num = (Integer) blueList.get(i) + 1;
				if (num < 10) {
					buffer.append("0");
				}
				buffer.append(num);
			}
			// The SPANNABLE buffer type lets getText be cast to Spannable so colour spans can be
			// added.
			ballsView.setText(buffer.toString(), TextView.BufferType.SPANNABLE);
			Spannable span = (Spannable) ballsView.getText();
			span.setSpan(new ForegroundColorSpan(0xffff0101), 0, startBlue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Starts one past startBlue to skip the space before the first blue number. Example:
			// "01 05 07" has startBlue 5, so red covers [0,5) and blue covers [6,8).
			span.setSpan(new ForegroundColorSpan(0xff0101ff), startBlue + 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (multiple > 1) {
				typeView.setText(R.string.lottery_multi);
			} else {
				typeView.setText(R.string.lottery_single);
			}
		} else if ("dlt".equals(lotteryType)) {
			List redList = (List) selections.get(0);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < redList.size(); i++) {
				if (i != 0) {
					buffer.append(" ");
				}
				int num = (Integer) redList.get(i) + 1;
				if (num < 10) {
					buffer.append("0");
				}
				buffer.append(num);
			}
			int startBlue = buffer.length();
			List blueList = (List) selections.get(1);
			for (int i = 0; i < blueList.size(); i++) {
				buffer.append(" ");
				int num = (Integer) blueList.get(i) + 1;
				if (num < 10) {
					buffer.append("0");
				}
				buffer.append(num);
			}
			ballsView.setText(buffer.toString(), TextView.BufferType.SPANNABLE);
			Spannable span = (Spannable) ballsView.getText();
			span.setSpan(new ForegroundColorSpan(0xffff0101), 0, startBlue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(0xff0101ff), startBlue + 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (multiple > 1) {
				typeView.setText(R.string.lottery_multi);
			} else {
				typeView.setText(R.string.lottery_single);
			}
		} else if ("qlc".equals(lotteryType) || "155".equals(lotteryType)) {
			List redList = (List) selections.get(0);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < redList.size(); i++) {
				if (i != 0) {
					buffer.append(" ");
				}
				int num = (Integer) redList.get(i) + 1;
				if (num < 10) {
					buffer.append("0");
				}
				buffer.append(num);
			}
			// qlc and 155 show a single group as plain text, with no colour spans.
			ballsView.setText(buffer.toString());
			if (multiple > 1) {
				typeView.setText(R.string.lottery_multi);
			} else {
				typeView.setText(R.string.lottery_single);
			}
		} else if ("ssc".equals(lotteryType)) {
			StringBuffer buffer = new StringBuffer();
			typeView.setText(LotteryPlayType.getLabel(playType, lotteryType));
			
			// Puts dash placeholders before the digits: three for EXZX and DXDS, two for SXZX,
			// four for YXFS, and none for the other play types.
			switch (playType) {
			case SSC_WXZX:
				break;
			case SSC_EXZX:
				buffer.append("- - - ");
				break;
			case SSC_SXZX:
				buffer.append("- - ");
				break;
			case SSC_SXZS:
				break;
			case SSC_SXZL:
				break;
			case SSC_YXFS:
				buffer.append("- - - - ");
				break;
			case SSC_DXDS:
				buffer.append("- - - ");
				break;
			}
			for (int i = 0; i < selections.size(); i++) {
				if (selections.size() > 1) {
					if (i > 0) {						
						buffer.append(" ");
					}
				}
				List selection = (List) selections.get(i);
				for (int j = 0; j < selection.size(); j++) {
					if (selections.size() == 1 && playType != LotteryPlayType.SSC_YXFS) {
						if (j > 0) {		
							buffer.append(" ");
						}
					}
					// For DXDS, the stored values are indexes into
					// LotteryBetActivity.sscDxdsLabels and are shown as those labels. Other play
					// types show the raw values.
					if (playType != LotteryPlayType.SSC_DXDS) {
						buffer.append(selection.get(j));
					} else {
						buffer.append(LotteryBetActivity.sscDxdsLabels[(Integer) selection.get(j)]);
					}
				}
			}
			ballsView.setText(buffer.toString());
		} else if ("3d".equals(lotteryType)) {
			StringBuffer buffer = new StringBuffer();
			typeView.setText(LotteryPlayType.getLabel(playType, lotteryType));
			
			// Uses the same joining rules as the ssc branch, without the dash prefix.
			for (int i = 0; i < selections.size(); i++) {
				if (selections.size() > 1) {
					if (i > 0) {						
						buffer.append(" ");
					}
				}
				List selection = (List) selections.get(i);
				for (int j = 0; j < selection.size(); j++) {
					if (selections.size() == 1 && playType != LotteryPlayType.SSC_YXFS) {
						if (j > 0) {		
							buffer.append(" ");
						}
					}
					if (playType != LotteryPlayType.SSC_DXDS) {
						buffer.append(selection.get(j));
					} else {
						buffer.append(LotteryBetActivity.sscDxdsLabels[(Integer) selection.get(j)]);
					}
				}
			}
			ballsView.setText(buffer.toString());
		} 
	}
	
	// Bet codes for SSC_DXDS, indexed by 4 * first selection + second selection
	private String[] ballCodes = {
			"03", "02", "12", "13",
			"01", "00", "08", "09",
			"14", "10", "04", "05",
			"15", "11", "06", "07"  
	};
	
	/**
	 * A value above 1 switches both the displayed label and the flag in the bet string.
	 */
	public final void setMultiple(int multiple) {
		this.multiple = multiple;
	}
	
	public final void setPlayType(LotteryPlayType type) {
		this.playType = type;
	}
	
	public final void setSelectListener(ViewClickListener selectListener) {
		this.selectListener = selectListener;
	}
	
	public final void setListener(ViewItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends a group; the position it lands at decides how both output methods read it.
	 */
	public final void addSelection(List l) {
		selections.add(l);
	}
	
	public final LotteryPlayType getPlayType() {
		return playType;
	}

	public final void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	/**
	 * Returns the live list, so changes made through it affect this row's output.
	 */
	public final List getSelections() {
		return selections;
	}
}
