/*
 * Runs the lottery betting screen. It builds one ball-picking row per position for the chosen game
 * and play type, recounts combinations whenever a row changes, and moves the current picks into a
 * slip list while keeping running bet and money totals. Before paying it checks the multiple,
 * chase count and money limits. Work with the server uses numbered steps: the same number chooses
 * the signed request built in getBuffer and the reply branch in setMessage, where 0 queries user
 * info, 1 sets a nickname and 2 places the buy. onCreate must set gameType, subGameType and
 * betPanel before rebuildBallViews runs.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.LotteryBuy;
import com.gardatec.android.models.LotteryUserInfo;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.LotteryBallView;
import com.gardatec.android.view.LotteryBettingItem;
import com.gardatec.android.view.RefreshListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tencent.com.cftutils.Md5EncUtil;

public class LotteryBetActivity extends NetBaseActivity implements View.OnClickListener,ShakeListener,RefreshListener{
	/**
	 * Lazily built lookup shared by all instances. It is filled once by getSubtypeOrdinalMap and
	 * then reused by every switch on the play type.
	 */
	private static int[] subtypeOrdinalCache;
	private LinearLayout betPanel;
	private LinearLayout confirmLayout;
	private Button clearButton;
	private Button randomButton;
	private Button switchRuleButton;
	private Button confirmButton;
	private Button addToBetButton;
	private Button randomAddButton;//机选并投注按钮
	TextView betNumView;
	TextView betMoneyView;
	private TextView randomNumberView;
	TextView playMethodView;
	private TextView issueTimeView;
	private TextView trueNameView;//确认框中个人信息
	private TextView phoneView;
	private TextView userNoView;
	private Button manualAddButton;//查看选号列表按钮
	private Button gotoPayButton;//支付按钮
	private Button coorButton;
	EditText multipleEdit;//倍投输入框
	EditText chaseEdit;//追号输入框
	private CheckBox chaseStopCheck;
	private CheckBox agreementCheck;//同意协议check
	SlidingDrawer drawer;
	LinearLayout infoBar;
	LinearLayout animationLayout;
	LinearLayout slipPanel;
	ImageView indicatorView;
	AnimationDrawable indicatorAnimation;
	TextView bettingMoneyView;
	TextView betCountView;
	ScrollView betScroll;
	Dialog nickDialog;
	EditText nickEdit;
	
	
	String gameType;
	private String buyType;
	boolean shakeEnabled;
	boolean destroyed;
	ShakeDetector shakeDetector;
	LotteryPlayType subGameType;
	private int ballCount;
	/**
	 * Number of bets already moved into the slip list. It grows only in the add_to_bet branch,
	 * gates the pay and coor submissions when positive, and makes the back key ask before leaving.
	 */
	int betCount;
	/**
	 * Number of combinations formed by the current ball picks, as set by refresh. clearBets resets
	 * it to 0, and add_to_bet will only add a slip item while it is above 0.
	 */
	int perBetMoney;
	/**
	 * Index that is pre-checked in the play-type chooser dialog. It is 2 by default and onCreate
	 * sets it to 0 for the 3d game.
	 */
	int subtypeSelection=2;
	/**
	 * Set by the random-add button just before it clicks add_to_bet, so that the flying-ball
	 * animation is skipped. add_to_bet clears it again after every successful add.
	 */
	private boolean randomAdding;
	private String endTime;
	/**
	 * LotteryBallView rows in screen order. refresh multiplies across them, and the slip item
	 * receives their selections in this same order.
	 */
	List ballViews=new ArrayList();
	
	private String currentIssue;
	private boolean coorMode;
	/**
	 * Posted once, one second after onCreate, on the network helper's handler.
	 */
	Runnable issueClock=new LotteryBetPollRunnable(this);
	int chaseIssueCount=1;
	int multiple=1;
	/**
	 * Equals chaseIssueCount times total slip bets times 2 times multiple. It is compared against
	 * 20000 before paying, and against 8 as the minimum for a coor order.
	 */
	int totalMoney;//清单总金额
	/**
	 * Labels for the four options of the SSC_DXDS row. They are loaded from resources in onCreate,
	 * before rebuildBallViews needs them.
	 */
	public static String[] sscDxdsLabels;
	/**
	 * Marks that a nickname had to be set first. It makes the next successful user query in
	 * setMessage show the confirm panel instead of submitting, and it is cleared after that query.
	 */
	private boolean needNickAfterQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login check comes before setContentView, so a failed check finishes the activity
		// without touching any view.
		if(!AppUtils.checkLogin(this)){
			finish();
			return;
		}
		

		setContentView(R.layout.lottery_bet);
		// These are static label arrays and are refilled on every create. The play-type chooser
		// and getLabel read them.
		LotteryPlayType.labelsSsc=getResources().getStringArray(R.array.lottery_ssc_subtype);
		LotteryPlayType.labelsThreeD=getResources().getStringArray(R.array.lottery_3d_subtype);
		sscDxdsLabels=getResources().getStringArray(R.array.lottery_ssc_dxds);
		
		Intent intent=getIntent();
		gameType=intent.getStringExtra("GAME_TYPE");
		buyType=intent.getStringExtra("BUY_TYPE");
		// SUB_GAME_TYPE falls back to -1 when the extra is absent, and the conversion is left to
		// LotteryPlayType.fromIndex.
		subGameType=LotteryPlayType.fromIndex(intent.getIntExtra("SUB_GAME_TYPE", -1), gameType);	
		
		// A saved play type overrides the intent. Its key is the session transSeq followed by
		// gameType, so a transSeq "123" with "ssc" gives "123ssc". The pay and coor branches of
		// onClick write it.
		SharedPreferences settings= this.context.getSharedPreferences("conf_lottery_last_subtype",Context.MODE_PRIVATE);
		if(settings!=null){
			int lastSubtype=settings.getInt(AppSession.getInstance().getTransSeq()+gameType, -1);
			if(lastSubtype!=-1){
				subGameType=LotteryPlayType.fromIndex(lastSubtype, gameType);
			}
		}
		
		randomNumberView=(TextView) findViewById(R.id.lottery_rand);
		issueTimeView=(TextView) findViewById(R.id.lottery_time);
		currentIssue=AppSession.getInstance().getConfigValue(gameType);
		// refreshIssueInfo calls equals on currentIssue, so the screen closes early when the
		// session has no issue for this game.
		if(currentIssue==null){
			this.finish();
			return;
		}
		refreshIssueInfo();

		
		// Starts the issue clock one second after creation.
		this.netHelper.handler.postDelayed(this.issueClock, 1000);
		
		confirmLayout=(LinearLayout) findViewById(R.id.lottery_confirm_layout);
		trueNameView=(TextView) findViewById(R.id.lottery_true_name);
		phoneView=(TextView) findViewById(R.id.lottery_phone);
		userNoView=(TextView) findViewById(R.id.lottery_user_no);
		confirmButton=(Button) findViewById(R.id.lottery_confirm_btn);
		confirmButton.setOnClickListener(this);
		
		playMethodView=(TextView) findViewById(R.id.play_method);
		(clearButton=(Button) findViewById(R.id.clear_button)).setOnClickListener(this);
		(randomButton=(Button) findViewById(R.id.random_button)).setOnClickListener(this);
		switchRuleButton=(Button)findViewById(R.id.switch_rule_button);
		betScroll=(ScrollView)findViewById(R.id.lottery_bet_scroll);
		TextView lotteryTitle=(TextView)findViewById(R.id.lottery_title);
		
		// Only ssc and 3d have more than one play type. They get a working switch button and show
		// the play label, while the other games hide the button.
		if("ssq".equals(gameType)){
			switchRuleButton.setVisibility(View.INVISIBLE);
			lotteryTitle.setText(R.string.lottery_ssq);
		}else if("ssc".equals(gameType)){
			playMethodView.setText(LotteryPlayType.getLabel(subGameType,gameType));
			switchRuleButton.setOnClickListener(this);
			lotteryTitle.setText(R.string.lottery_ssc);
		}else if("qlc".equals(gameType)){
			switchRuleButton.setVisibility(View.INVISIBLE);
			lotteryTitle.setText(R.string.lottery_qlc);
		}else if("3d".equals(gameType)){
			subtypeSelection=0;
			playMethodView.setText(LotteryPlayType.getLabel(subGameType, gameType));
			switchRuleButton.setOnClickListener(this);
			lotteryTitle.setText(R.string.lottery_3d);
		}else if("dlt".equals(gameType)){
			switchRuleButton.setVisibility(View.INVISIBLE);
			lotteryTitle.setText(R.string.lottery_dlt);
		}else if("155".equals(gameType)){
			switchRuleButton.setVisibility(View.INVISIBLE);
			lotteryTitle.setText(R.string.lottery_155);
		}
		
		
		
		betPanel=(LinearLayout) findViewById(R.id.bet_panel);
		// Must run after betPanel is found, and after gameType and subGameType are final, because
		// it builds the rows from them.
		this.rebuildBallViews();
		betNumView=(TextView) findViewById(R.id.bet_num);
		betMoneyView=(TextView) findViewById(R.id.bet_money);
		addToBetButton=(Button) findViewById(R.id.add_to_bet_btn);
		addToBetButton.setOnClickListener(this);
		
		drawer=(SlidingDrawer) findViewById(R.id.mydrawer);
		infoBar=(LinearLayout) findViewById(R.id.lottery_info_bar);
		indicatorView=(ImageView) findViewById(R.id.lottery_indicator);
		bettingMoneyView=(TextView) findViewById(R.id.lottery_betting_num_money);
		betCountView=(TextView) findViewById(R.id.lottery_betting_num_bet);
		
		drawer.setOnDrawerOpenListener(new LotteryDrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new LotteryDrawerCloseListener(this));
		
		slipPanel=(LinearLayout) findViewById(R.id.lotteryslip_panel);
		randomAddButton=(Button) findViewById(R.id.lottery_radom_add_btn);
		manualAddButton=(Button) findViewById(R.id.lottery_mannually_add_btn);
		gotoPayButton=(Button) findViewById(R.id.lottery_gotopay_btn);
		coorButton=(Button) findViewById(R.id.lottery_coor_btn);
		multipleEdit=(EditText) findViewById(R.id.lottery_beitou_text);
		chaseEdit=(EditText) findViewById(R.id.lottery_zhuihao_text);
		final TextView subtractMultipleBtn=(TextView) findViewById(R.id.lottery_beitou_left);
		final TextView subtractChaseBtn=(TextView) findViewById(R.id.lottery_zhuihao_left);
		final TextView addMultipleBtn=(TextView) findViewById(R.id.lottery_beitou_right);
		final TextView addChaseBtn=(TextView) findViewById(R.id.lottery_zhuihao_right);
		agreementCheck=(CheckBox) findViewById(R.id.lottery_read_agreement_check);
		chaseStopCheck=(CheckBox) findViewById(R.id.lottery_zhuihao_stop_check);
		final TextView agreementText=(TextView) findViewById(R.id.lottery_agreement_text);
		
		multipleEdit.setFocusable(true);
		multipleEdit.setFocusableInTouchMode(true);
		chaseEdit.setFocusable(true);
		chaseEdit.setFocusableInTouchMode(true);
		
		agreementText.setClickable(true);
		agreementText.setOnClickListener(this);
		subtractMultipleBtn.setClickable(true);
		subtractChaseBtn.setClickable(true);
		addMultipleBtn.setClickable(true);
		addChaseBtn.setClickable(true);
		subtractMultipleBtn.setOnClickListener(this);
		subtractChaseBtn.setOnClickListener(this);
		addMultipleBtn.setOnClickListener(this);
		addChaseBtn.setOnClickListener(this);
		randomAddButton.setOnClickListener(this);
		manualAddButton.setOnClickListener(this);
		gotoPayButton.setOnClickListener(this);
		coorButton.setOnClickListener(this);
		multipleEdit.setOnClickListener(this);
		chaseEdit.setOnClickListener(this);
		agreementCheck.setOnClickListener(this);
		// The chase field gets the amount watcher and the multiple field gets the count watcher.
		TextWatcher watcher=new LotteryBetAmountWatcher(this);	
		chaseEdit.addTextChangedListener(watcher);
		
		multipleEdit.addTextChangedListener(new LotteryBetCountWatcher(this));
		animationLayout=(LinearLayout) findViewById(R.id.lottery_animation_layout);
		
		// A coor buy hides every chase control and the direct pay button. Any other buy type hides
		// the coor button instead.
		if("coor".equals(buyType)){
			chaseEdit.setVisibility(View.GONE);
			subtractChaseBtn.setVisibility(View.GONE);
			addChaseBtn.setVisibility(View.GONE);
			chaseStopCheck.setVisibility(View.GONE);
			gotoPayButton.setVisibility(View.GONE);
		}else{
			coorButton.setVisibility(View.GONE);
		}
		
		// The detector is only created and registered here. onResume starts it when the shake
		// preference is on.
		shakeDetector=new ShakeDetector(this);
		shakeDetector.addListener(this);
		
		SharedPreferences sharePref=getSharedPreferences("ConfigPref",Context.MODE_PRIVATE);
		// Shows the shake hint when shaking is already on, and otherwise a prompt to turn it on.
		if(sharePref.getBoolean("conf_lottery_shake", false))
			Toast.makeText(this, R.string.lottery_shake, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, R.string.lottery_setshake, Toast.LENGTH_LONG).show();
	}
	/**
	 * Rereads the session's issue for gameType and shows a toast only when it differs from the one
	 * stored. It then refreshes the two issue labels.
	 */
	final void refreshIssueInfo(){
		String newIssue=AppSession.getInstance().
			getConfigValue(gameType);
		if(!currentIssue.equals(newIssue)){
			currentIssue=newIssue;
			Toast.makeText(context, R.string.lottery_new_issue, Toast.LENGTH_SHORT).show();
		}
		randomNumberView.setText(AppSession.getInstance().getText(gameType));
		issueTimeView.setText(AppSession.getInstance().getDisplayText(gameType));
	}
	/**
	 * Empties the panel and ballViews first, so calling this again after a play-type change never
	 * leaves duplicate rows. Each branch sets ballCount, then builds and registers rows with this
	 * activity as the change listener, which triggers refresh.
	 */
	final void rebuildBallViews(){
		betPanel.removeAllViews();
		ballViews.clear();
		if("ssq".equals(gameType)){
			// SSQ has two rows: 33 balls with min 6 and max 16, then 16 balls with min 1 and max
			// 16.
			ballCount=2;
			LotteryBallView firstBall =new LotteryBallView(this);
			firstBall.setBallCount(33);
			firstBall.setType(0);
			firstBall.setMaxNum(16);
			firstBall.setMinNum(6);
			firstBall.setTitle(this.getResources().getString(R.string.lottery_red_ball));
			firstBall.setChangeListener(this);
			betPanel .addView(firstBall);
			ballViews.add(firstBall);
			
			LotteryBallView secondBall =new LotteryBallView(this);
			secondBall.setBallCount(16);
			secondBall.setType(1);
			secondBall.setMaxNum(16);
			secondBall.setMinNum(1);
			secondBall.setTitle(this.getResources().getString(R.string.lottery_blue_ball));
			secondBall.setChangeListener(this);
			betPanel .addView(secondBall);
			ballViews.add(secondBall);
		} else if("dlt".equals(gameType)){
			// DLT has two rows: 35 balls with min 5 and max 18, then 12 balls with min 2 and max
			// 12.
			ballCount=2;
			LotteryBallView firstBall =new LotteryBallView(this);
			firstBall.setBallCount(35);
			firstBall.setType(0);
			firstBall.setMaxNum(18);
			firstBall.setMinNum(5);
			firstBall.setTitle(this.getResources().getString(R.string.lottery_front_ball));
			firstBall.setChangeListener(this);
			betPanel .addView(firstBall);
			ballViews.add(firstBall);
			
			LotteryBallView secondBall =new LotteryBallView(this);
			secondBall.setBallCount(12);
			secondBall.setType(1);
			secondBall.setMaxNum(12);
			secondBall.setMinNum(2);	
			secondBall.setTitle(this.getResources().getString(R.string.lottery_back_ball));
			secondBall.setChangeListener(this);
			betPanel .addView(secondBall);
			ballViews.add(secondBall);
		}else if("ssc".equals(gameType)){
			
			// SSC takes its row count from getBallCount. Each row has 10 digit balls, except
			// SSC_DXDS, whose rows show the four sscDxdsLabels options.
			ballCount=this.getBallCount();
			LotteryBallView ballView=null;
			int i,ballNumber;
			
			for(i=0;i<ballCount;i++){
				ballView =new LotteryBallView(this);
				
				if(subGameType==LotteryPlayType.SSC_DXDS){
					ballView.setOptions(sscDxdsLabels);
					ballView.setBallCount(4);
				}else{
					ballView.setBallCount(10);
				}
				ballView.setType(0);
				ballView.setChangeListener(this);
				// The bounds come from the play-type code. Code 5 gives 3 to 7, code 4 gives 2 to
				// 7 and also allows doubles, code 8 gives 1 to 4, and codes 1, 2, 3, 6 and 7 give
				// 1 to 10. Code 0, meaning unmapped, leaves the view's own defaults.
				switch(getSubtypeOrdinalMap()[subGameType.ordinal()]){
				case 5:
					ballView.setMaxNum(7);
					ballView.setMinNum(3);
					break;
				case 6:
					ballView.setMaxNum(10);
					ballView.setMinNum(1);
					break;
				case 8:
					ballView.setMaxNum(4);
					ballView.setMinNum(1);
					break;
				case 4:
					ballView.setMaxNum(7);
					ballView.setMinNum(2);
					ballView.enableDouble();
					break;
				case 3:
				case 2:
				case 1:
				case 7:
					ballView.setMaxNum(10);
					ballView.setMinNum(1);
				}
				// The SXZS and SXZL types pick from a single pool, so the row gets the generic
				// number title instead of a position title.
				if(LotteryPlayType.SSC_SXZS.equals(subGameType)||
						LotteryPlayType.SSC_SXZL.equals(subGameType))
					ballView.setTitle(this.getResources().getString(R.string.lottery_haoma));
				else{
					// Aligns the rows to the last positions of a five-digit number. With ballCount
					// 2, rows 0 and 1 get position numbers 3 and 4. With ballCount 5 they get 0
					// through 4, and each number chooses one of five position titles.
					ballNumber=5-ballCount+i;
					switch(ballNumber){
					case 0:
						ballView.setTitle(this.getResources().getString(R.string.lottery_wanwei));
						break;
					case 1:
						ballView.setTitle(this.getResources().getString(R.string.lottery_qianwei));
						break;
					case 2:
						ballView.setTitle(this.getResources().getString(R.string.lottery_baiwei));
						break;
					case 3:
						ballView.setTitle(this.getResources().getString(R.string.lottery_shiwei));
						break;
					case 4:
						ballView.setTitle(this.getResources().getString(R.string.lottery_gewei));
						break;
					}
					
				}
				
				betPanel .addView(ballView);
				ballViews.add(ballView);
			}
		}else if("qlc".equals(gameType)){
			// QLC has one row of 30 balls with min 7 and max 15.
			ballCount=1;
			LotteryBallView firstBall =new LotteryBallView(this);
			firstBall.setBallCount(30);
			firstBall.setType(0);
			firstBall.setMaxNum(15);
			firstBall.setMinNum(7);		
			firstBall.setTitle(this.getResources().getString(R.string.lottery_red_ball));
			firstBall.setChangeListener(this);
			betPanel .addView(firstBall);
			ballViews.add(firstBall);
		}else if("155".equals(gameType)){
			// Game 155 has one row of 15 balls with min 5 and max 14.
			ballCount=1;
			LotteryBallView firstBall =new LotteryBallView(this);
			firstBall.setBallCount(15);
			firstBall.setType(0);
			firstBall.setMaxNum(14);
			firstBall.setMinNum(5);		
			firstBall.setTitle(this.getResources().getString(R.string.lottery_red_ball));
			firstBall.setChangeListener(this);
			betPanel .addView(firstBall);
			ballViews.add(firstBall);
		}else if("3d".equals(gameType)){
			// 3d uses the same code table as SSC, so its play types must be LotteryPlayType
			// constants mapped there. Code 3 gives 3 rows, and codes 4 and 5 give one row.
			ballCount=this.getBallCount();
			
			LotteryBallView ballView=null;
			int i,ballNumber;
			
			for(i=0;i<ballCount;i++){
				ballView =new LotteryBallView(this);
				ballView.setType(0);
				ballView.setChangeListener(this);
				ballView.setBallCount(10);
				
				// Code 5 gives 3 to 8, code 4 gives 2 to 10 with doubles, and code 3 gives 1 to
				// 10. Any other code keeps the view defaults.
				switch(getSubtypeOrdinalMap()[subGameType.ordinal()]){
				case 5:
					ballView.setMaxNum(8);
					ballView.setMinNum(3);
					break;
				
				case 4:
					ballView.setMaxNum(10);
					ballView.setMinNum(2);
					ballView.enableDouble();
					break;
				case 3:
					ballView.setMaxNum(10);
					ballView.setMinNum(1);
					break;
				}
				if(LotteryPlayType.SSC_SXZS.equals(subGameType)||
						LotteryPlayType.SSC_SXZL.equals(subGameType))
					ballView.setTitle(this.getResources().getString(R.string.lottery_haoma));
				else{
					ballNumber=5-ballCount+i;
					switch(ballNumber){
					case 0:
						ballView.setTitle(this.getResources().getString(R.string.lottery_wanwei));
						break;
					case 1:
						ballView.setTitle(this.getResources().getString(R.string.lottery_qianwei));
						break;
					case 2:
						ballView.setTitle(this.getResources().getString(R.string.lottery_baiwei));
						break;
					case 3:
						ballView.setTitle(this.getResources().getString(R.string.lottery_shiwei));
						break;
					case 4:
						ballView.setTitle(this.getResources().getString(R.string.lottery_gewei));
						break;
					}
					
				}
				
				betPanel .addView(ballView);
				ballViews.add(ballView);
			}
		}
	}
	/**
	 * Maps the current play-type code to a row count: codes 4, 5 and 7 give 1 row, codes 6 and 8
	 * give 2, code 3 gives 3, and codes 1 and 2 give 5. An unmapped type gives 0, which leaves the
	 * panel empty.
	 */
	private int getBallCount(){
		int ballCount=0;
		switch(getSubtypeOrdinalMap()[subGameType.ordinal()]){
		case 5:
		case 7:
		case 4:
			ballCount=1;
			break;
		case 8:
		case 6:
			ballCount=2;
			break;
		case 3:
			ballCount=3;
			break;
		case 2:
		case 1:
			ballCount=5;
		}
		return ballCount;
	}
	/**
	 * Inflates a new dialog on each call and stores its EditText in nickEdit. getBuffer step 1
	 * reads the nickname from there, so this must run before that request.
	 */
	private void showNickDialog(){
		LayoutInflater inflater=LayoutInflater.from(this.context);
		View v=inflater.inflate(R.layout.lottery_update_user, null);
		nickEdit=(EditText) v.findViewById(R.id.lottery_user_nick);
		Button btnSubmit=(Button) v.findViewById(R.id.lottery_ok);
		Button btnCancel=(Button) v.findViewById(R.id.lottery_cancel);
		btnSubmit.setOnClickListener(new LotteryNicknameSubmitListener2(this));
		btnCancel.setOnClickListener(new LotteryBetDismissListener(this));
		
		nickDialog=new Dialog(this.context);
		
		nickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nickDialog.setTitle(R.string.lottery_win_content);
		nickDialog.setContentView(v);
		
		nickDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nickDialog.show();
		
	}
	/**
	 * Asks every row for a random pick. The displayed count is the multiplier of the last row
	 * visited, and the displayed money is that count times 2.
	 */
	private void randomPick(){
		int i;
		LotteryBallView ballView;
		int betCount=1;
		for(i=0;i<ballViews.size();i++){			
			ballView=(LotteryBallView) ballViews.get(i);
			ballView.randomPick();
			betCount = ballView.getMultiplier();
		}		
		betNumView.setText(Integer.toString(betCount));
		betMoneyView.setText(Integer.toString(betCount*2));
	}
	/**
	 * Clears every row and zeroes perBetMoney. Slip totals in betCount and totalMoney are left
	 * untouched.
	 */
	void clearBets(){
		int i;
		LotteryBallView ballView;
		
		for(i=0;i<ballViews.size();i++){
			ballView=(LotteryBallView) ballViews.get(i);
			ballView.clearSelection();
		}
		betNumView.setText("0");
		betMoneyView.setText("0");
		perBetMoney=0;
	}
	
	
	@Override
	public void onClick(View view) {
		int i;
		LotteryBallView ballView;
		switch(view.getId()){
		case R.id.clear_button:
			this.clearBets();
			break;
		case R.id.random_button:
			this.randomPick();
			break;
		// Only ssc and 3d attach this listener. Each gets a single-choice dialog over its own
		// label array, starting at subtypeSelection.
		case R.id.switch_rule_button:
			if("ssc".equals(gameType)){
				new AlertDialog.Builder(this)
				.setTitle(R.string.lottery_select_subtype)
				.setSingleChoiceItems(LotteryPlayType.labelsSsc, this.subtypeSelection,  new LotteryBetTypeSelectListener(this))
				.setNegativeButton(R.string.cancel,new LotteryBetDismissListener2(this))
				.create()
				.show();
			}else if("3d".equals(gameType)){
				new AlertDialog.Builder(this)
				.setTitle(R.string.lottery_select_subtype)
				.setSingleChoiceItems(LotteryPlayType.labelsThreeD,this.subtypeSelection,  new LotteryBetTypeSelectListener2(this))
				.setNegativeButton(R.string.cancel,new LotteryBetDismissListener3(this))
				.create()
				.show();
			}
			break;
		case R.id.add_to_bet_btn:
			// With no valid combination nothing is added. The rows are asked in order, and the
			// loop stops at the first one whose checkMinSelected returns true.
			if(perBetMoney<=0){
				for(i=0;i<ballViews.size();i++){
					ballView=(LotteryBallView) ballViews.get(i);
					if(ballView.checkMinSelected())
						break;
				}
			}else{
				int _totalMoney;
				
				// The new totals are computed before anything is committed. For example, 3 slip
				// bets plus 2 new ones give 5, and with chase 2 and multiple 3 the money is
				// 2*5*2*3 = 60. Anything above 20000 is rejected.
				int _betCount= betCount+ perBetMoney;
				_totalMoney=this.chaseIssueCount*_betCount*2*this.multiple;
				if(_totalMoney>20000){
					Toast.makeText(this.context, R.string.lottery_over_money, Toast.LENGTH_LONG).show();
					return;
				}
				// SSC also caps the money of the current picks by play-type code, comparing
				// perBetMoney*2 with the cap. With code 7 (cap 11), 6 combinations cost 12, so the
				// add is refused. Unmapped codes use 20000.
				if("ssc".equals(gameType)){
					int maxMoney;
					
					switch(getSubtypeOrdinalMap()[subGameType.ordinal()]){
					case 1:
						maxMoney=10000*2;
						break;
					case 2:
						maxMoney=116000;
						break;
					case 3:
						maxMoney=580*2;
						break;
					case 4:
						maxMoney=385;
						break;
					case 5:
						maxMoney=190;
						break;
					case 6:
						maxMoney=58*2;
						break;
					case 7:
						maxMoney=11;
						break;
					default:
						maxMoney=20000;
						break;
					}
					if(perBetMoney*2>maxMoney){
						StringBuffer errorBuffer=new StringBuffer();
						errorBuffer
							.append(this.getResources().getString(R.string.lottery_ssc_overlimit_left))
							.append(maxMoney)
							.append(this.getResources().getString(R.string.lottery_ssc_overlimit_right));
						Toast.makeText(this.context,errorBuffer.toString(), Toast.LENGTH_LONG).show();
						return;
					}
				}else if("3d".equals(gameType)){
					// 3d caps are 1000 for code 3, 320 for code 4 and 160 for code 5. Other codes
					// keep 20000.
					int maxMoney=20000;
					
					switch(getSubtypeOrdinalMap()[subGameType.ordinal()]){
					case 3:
						maxMoney=1000;
						break;
					
					case 4:
						maxMoney=10*32;
						break;
					case 5:
						maxMoney=20*8;
						break;
					
					}
					if(perBetMoney*2>maxMoney){
						StringBuffer errorBuffer=new StringBuffer();
						errorBuffer
							.append(this.getResources().getString(R.string.lottery_ssc_overlimit_left))
							.append(maxMoney)
							.append(this.getResources().getString(R.string.lottery_ssc_overlimit_right));
						Toast.makeText(this.context,errorBuffer.toString(), Toast.LENGTH_LONG).show();
						return;
					}
					
				}
				
				// The slip item takes the combination count as its multiple, plus the game and
				// play type. It copies every row's selected indexes in row order.
				LotteryBettingItem slipView=new LotteryBettingItem(this);
				slipView.setListener(new BetDeleteListener(this));
				slipView.setMultiple(perBetMoney);
				slipView.setLotteryType(gameType);
				slipView.setPlayType(subGameType);

				for(i=0;i<ballViews.size();i++){
					ballView=(LotteryBallView) ballViews.get(i);
					slipView.addSelection( ballView.getSelectedIndexes());
				}
				// Only manual adds animate. The selected balls of all rows are copied into
				// horizontal rows of ten in animationLayout, so 23 balls give rows of 10, 10 and
				// 3.
				if(!randomAdding){
					LinearLayout rowLayout=new LinearLayout(this.context);
					int ballPerRow=10;
					int ball_num=0;
					
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					
					for(i=0;i<ballViews.size();i++)	{
						ballView=(LotteryBallView) ballViews.get(i);
						List balls=ballView.getSelectedIndexes();
						for(int j=0;j<balls.size();j++){
							// A new row starts when the count reaches a positive multiple of ten,
							// just before the 11th, 21st and later balls are placed. The final
							// partial row is added after the loop.
							if(ball_num>0){
								if(ball_num%ballPerRow==0){
									animationLayout.addView(rowLayout);
									rowLayout=new LinearLayout(this.context);
									rowLayout.setOrientation(LinearLayout.HORIZONTAL);
									rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
									rowLayout.setGravity(Gravity.CENTER);
								}
							}
							rowLayout.addView(ballView.createBall((Integer) balls.get(j)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));							
							ball_num++;
						}
					}
					animationLayout.addView(rowLayout);
					
					// The balls slide from y offset 200 down to the info bar's top over 1.5
					// seconds, speeding up as they go.
					TranslateAnimation buttonAnimation=new TranslateAnimation(0, 0,200,infoBar.getTop());
					buttonAnimation.setInterpolator(new AccelerateInterpolator());
					
					buttonAnimation.setDuration(1500);
					
					animationLayout.setAnimation(buttonAnimation);
					// 0 is View.VISIBLE.
					animationLayout.setVisibility(0);
					buttonAnimation.setAnimationListener( new LotteryBetAnimationListener(this));
					buttonAnimation.startNow();
				}
				
				
				// Cleared on every successful add, so the next manual add animates again.
				randomAdding=false;
				
				
				
				slipView.updateDisplay();
				slipView.setSelectListener(new LotteryBettingItemSelector(this));
				slipPanel.addView(slipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				// Totals are committed only after every limit check has passed. clearBets then
				// zeroes perBetMoney for the next pick.
				this.betCount=_betCount;
				this.totalMoney=_totalMoney;
				bettingMoneyView.setText(Integer.toString(totalMoney));
				betCountView.setText(Integer.toString(betCount));
				this.clearBets();
				
				
			}
			break;
		case R.id.lottery_radom_add_btn:
			// performClick runs the add_to_bet branch right away with randomAdding set. The scroll
			// runnable is posted on betScroll to run 100 ms later.
			this.randomPick();
			randomAdding=true;
			addToBetButton.performClick();
			
			betScroll.postDelayed(new LotteryBetScrollRunnable(this),100);
			break;
		case R.id.lottery_mannually_add_btn:
			drawer.close();
			this.clearBets();
			break;
		// Both the left and right buttons only focus the field, put its text back so the cursor
		// sits at the end, and toggle the soft keyboard. The value itself is changed by typing.
		case R.id.lottery_beitou_left:
		case R.id.lottery_beitou_right:
			multipleEdit.requestFocus();
			Editable txt = multipleEdit.getText();
			multipleEdit.setText("");
			multipleEdit.append(txt);
			InputMethodManager inputManager=((InputMethodManager)multipleEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			break;
		case R.id.lottery_zhuihao_left:
		case R.id.lottery_zhuihao_right:
			chaseEdit.requestFocus();
			txt = chaseEdit.getText();
			chaseEdit.setText("");
			chaseEdit.append(txt);
			inputManager=((InputMethodManager)chaseEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;

		// For ssc and 3d, the play type of the first slip item is saved under the per-user key
		// that onCreate reads back.
		case R.id.lottery_gotopay_btn:
			coorMode=false;
			if("ssc".equals(gameType)||"3d".equals(gameType)){
				LotteryPlayType subType=null;
				SharedPreferences settings= context.getSharedPreferences(
							"conf_lottery_last_subtype",Context.MODE_PRIVATE);
				if(settings!=null){
					SharedPreferences.Editor editor=settings.edit();
					for(int j=0,x=slipPanel.getChildCount();j<x;j++){
						View v=slipPanel.getChildAt(j);
						if(v instanceof LotteryBettingItem)	{
							subType=((LotteryBettingItem) v).getPlayType();
							break;
						}
					}
					if(subType!=null){
						editor.putInt(AppSession.getInstance().getTransSeq()
								+gameType, LotteryPlayType.toIndex(subType, this.gameType));
						editor.commit();
					}
				}
			}
			// Checks run in a fixed order and only the first failure is reported: agreement, chase
			// above 30, multiple above 50, empty chase, empty multiple, total above 20000, and
			// finally at least one slip bet.
			if(!agreementCheck.isChecked()){
				AlertDialog.Builder builder=new AlertDialog.Builder(this.context);
				builder.setTitle(R.string.alert);
				builder.setMessage(R.string.lottery_agree_alert);
				
				builder.setPositiveButton(R.string.ok, new LotteryBetNoOpListener(this));
				builder.setCancelable(false).create();
				builder.show();
			}else if(this.chaseIssueCount>30){
				Toast.makeText(this.context, R.string.lottery_zhuihao_alert,Toast.LENGTH_LONG).show();
			}else if(this.multiple>50){
				Toast.makeText(this.context, R.string.lottery_beitou_alert,Toast.LENGTH_LONG).show();
			}else if("".equals(chaseEdit.getText().toString().trim())){
				Toast.makeText(this.context, R.string.lottery_zhuihao_min_alert,Toast.LENGTH_LONG).show();
			}else if("".equals(multipleEdit.getText().toString().trim())){
				Toast.makeText(this.context, R.string.lottery_beitou_min_alert,Toast.LENGTH_LONG).show();
			}else if(this.totalMoney>20000){
				Toast.makeText(context, R.string.lottery_over_money,Toast.LENGTH_LONG).show();
			}else if(betCount>0){
				// Cached user info decides the next step. Retcode "66221184" opens the nickname
				// dialog, "0" goes straight to the buy request 2, any other code or no cached info
				// starts a user query 0, and setMessage continues from there.
				LotteryUserInfo documentRoot=AppSession.getInstance().getLotteryUserInfo();
				if(documentRoot!=null){
					if("66221184".equals(documentRoot.retcode)){
						this.showNickDialog();
						this.needNickAfterQuery=true;
						break;
					}else{
						if(!"0".equals(documentRoot.retcode)){
							this.showProgressForResult(0, R.string.lottery_query_user_prosses);
						}else{
							//当前订单可以提交
							this.showProgressForResult(2, R.string.lottery_confirm_prosses);
						}
						break;
					}
				}else{
					this.showProgressForResult(0, R.string.lottery_query_user_prosses);
					break;
				}
				
			}else{
				Toast.makeText(this.context, R.string.lottery_nobet,Toast.LENGTH_LONG).show();	
			}
			break;
		case R.id.lottery_coor_btn:
			// Sets coorMode first, because the confirm button and the user-query reply both branch
			// on it.
			this.coorMode=true;
			if("ssc".equals(gameType)||"3d".equals(gameType)){
				LotteryPlayType subType=null;
				SharedPreferences settings= context.getSharedPreferences(
							"conf_lottery_last_subtype",Context.MODE_PRIVATE);
				if(settings!=null){
					SharedPreferences.Editor editor=settings.edit();
					for(int j=0,x=slipPanel.getChildCount();j<x;j++){
						View v=slipPanel.getChildAt(j);
						if(v instanceof LotteryBettingItem)	{
							subType=((LotteryBettingItem) v).getPlayType();
							break;
						}
					}
					if(subType!=null){
						editor.putInt(AppSession.getInstance().getTransSeq()
								+gameType, LotteryPlayType.toIndex(subType, this.gameType));
						editor.commit();
					}
				}
			}
			if(!agreementCheck.isChecked()){
				AlertDialog.Builder builder=new AlertDialog.Builder(this.context);
				builder.setTitle(R.string.alert);
				builder.setMessage(R.string.lottery_agree_alert);
				
				builder.setPositiveButton(R.string.ok, new LotteryBetNoOpListener2(this));
				builder.setCancelable(false).create();
				builder.show();
			}else if(this.chaseIssueCount>1){
				Toast.makeText(this.context, R.string.lottery_coor_zhuihao_alert,Toast.LENGTH_LONG).show();
			}else if(this.multiple>50){
				Toast.makeText(this.context, R.string.lottery_beitou_alert,Toast.LENGTH_LONG).show();
			}else if("".equals(chaseEdit.getText().toString().trim())){
				Toast.makeText(this.context, R.string.lottery_zhuihao_min_alert,Toast.LENGTH_LONG).show();
			}else if("".equals(multipleEdit.getText().toString().trim())){
				Toast.makeText(this.context, R.string.lottery_beitou_min_alert,Toast.LENGTH_LONG).show();
			}else if(this.totalMoney>20000){
				Toast.makeText(context, R.string.lottery_over_money,Toast.LENGTH_LONG).show();
			}else if(this.totalMoney<8){
				Toast.makeText(context, R.string.lottery_coor_min_money,Toast.LENGTH_LONG).show();
			}else if(betCount>0){
				LotteryUserInfo documentRoot=AppSession.getInstance().getLotteryUserInfo();
				if(documentRoot!=null){
					if("66221184".equals(documentRoot.retcode)){
						this.showNickDialog();
						this.needNickAfterQuery=true;
						break;
					}else{
						if("0".equals(documentRoot.retcode)){
							//当前订单可以提交
							int childCount=slipPanel.getChildCount();
							// The bet code joins each slip item's buildBetString(multiple) with
							// "-", so two items "A" and "B" give "A-B". The same loop appears in
							// the confirm button, setMessage and getBuffer step 2.
							StringBuffer betBuffer=new StringBuffer();
							View v;
							for(i=0;i<childCount;i++){
								v=slipPanel.getChildAt(i);
								if(v instanceof LotteryBettingItem)	{
									if(betBuffer.length()>0)
										betBuffer.append("-");
									betBuffer.append(((LotteryBettingItem) v)
											.buildBetString(Integer.toString(multiple)));
								}
								
							}
							Intent intent=new Intent(this,LotteryCreateCoorActivity.class);
							intent.putExtra("type", this.gameType);
							
							intent.putExtra("betcode", betBuffer.toString());
							intent.putExtra("money",this.totalMoney);
							startActivity(intent);
						}else{
							this.showProgressForResult(0, R.string.lottery_query_user_prosses);
						}
						break;
					}
				}else{
					this.showProgressForResult(0, R.string.lottery_query_user_prosses);
					break;
				}
				
			}else{
				Toast.makeText(this.context, R.string.lottery_nobet,Toast.LENGTH_LONG).show();	
			}
			break;
		case R.id.lottery_agreement_text:
			// Opens the agreement page in MoreWebAppActivity, passing the decoded address and the
			// title as extras.
			Intent intent=new Intent();
			intent.setClass(this, MoreWebAppActivity.class);
			String url = URLDecoder.decode("http://lottery.example/clientv1.0/xhtml/caipiao_rule.html?");
			intent.putExtra("url", url);
			intent.putExtra("title", getResources().getString(R.string.lottery_agreement) );
			startActivity(intent);			
			break;
		case R.id.lottery_confirm_btn:
			// The confirm panel ends a pending flow: in coor mode it opens the create-coor screen
			// with the bet code and money, and otherwise it sends the buy request 2.
			if(coorMode){
				int childCount=slipPanel.getChildCount();
				StringBuffer betBuffer=new StringBuffer();
				View v;
				for(i=0;i<childCount;i++){
					v=slipPanel.getChildAt(i);
					if(v instanceof LotteryBettingItem)	{
						if(betBuffer.length()>0)
							betBuffer.append("-");
						betBuffer.append(((LotteryBettingItem) v)
								.buildBetString(Integer.toString(multiple)));
					}
					
				}
				intent=new Intent(this,LotteryCreateCoorActivity.class);
				intent.putExtra("type", this.gameType);
				
				intent.putExtra("betcode", betBuffer.toString());
				intent.putExtra("money",this.totalMoney);
				startActivity(intent);
			}else
				this.showProgressForResult(2, R.string.lottery_confirm_prosses);
			break;
		}
	}

	/**
	 * Multiplies each row's countCombinations, starting from the first row, into a long so the
	 * product does not overflow while it is built. Rows reporting 7 and 2 give 14 bets and 28
	 * money. The value is then narrowed to int for perBetMoney.
	 */
	@Override
	public final void refresh() {
		int i;
		LotteryBallView ballView;
		long _betCount=0;
		for(i=0;i<ballViews.size();i++){		
			ballView=(LotteryBallView) ballViews.get(i);
			if(i==0)
				_betCount =ballView.countCombinations();
			else
				_betCount=_betCount*ballView.countCombinations();
		}		
		this.betNumView.setText(Long.toString(_betCount));
		this.betMoneyView.setText(Long.toString(_betCount*2));
		this.perBetMoney=(int)_betCount;
	}	
	/**
	 * A null reply only shows a generic toast. Otherwise msg picks the parser and branch, and any
	 * ApiParseException ends in the shared parse-failure dialog.
	 */
	@Override
	public final void setMessage(int msg,String in) {
		if(in==null)
			Toast.makeText(context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			
		else{
		
			try {		
				LotteryUserInfo documentRoot;
				
				switch(msg){
				case 0:
					documentRoot = new LotteryUserInfo(); 
					XmlResponseParser.parse(documentRoot, in);			
					
					// This retcode means a nickname is needed: the info is cached, the dialog
					// opens, and the flag makes the next successful query show the confirm panel.
					if("66221184".equals(documentRoot.retcode)){
						AppSession.getInstance().setLotteryUserInfo(documentRoot);
						this.showNickDialog();
						this.needNickAfterQuery=true;
					}else if(AppUtils.handleRetCode(this.context,documentRoot)){
						AppSession.getInstance().setLotteryUserInfo(documentRoot);
						if(this.needNickAfterQuery){
							this.confirmLayout.setVisibility(View.VISIBLE);
							trueNameView.setText(documentRoot.true_name);
							phoneView.setText(documentRoot.phone);
							userNoView.setText(documentRoot.cre_id);
							InputMethodManager imm = ((InputMethodManager)trueNameView.getContext().
									getSystemService(Context.INPUT_METHOD_SERVICE));
							imm.hideSoftInputFromWindow(trueNameView.getWindowToken(), 0);
						}else if(coorMode){
							int childCount=slipPanel.getChildCount();
							StringBuffer betBuffer=new StringBuffer();
							View v;
							for(int i=0;i<childCount;i++){
								v=slipPanel.getChildAt(i);
								if(v instanceof LotteryBettingItem)	{
									if(betBuffer.length()>0)
										betBuffer.append("-");
									betBuffer.append(((LotteryBettingItem) v).buildBetString(Integer.toString(multiple)));
								}
								
							}
							Intent intent=new Intent(this,LotteryCreateCoorActivity.class);
							intent.putExtra("type", this.gameType);
							
							intent.putExtra("betcode", betBuffer.toString());
							intent.putExtra("money",this.totalMoney);
							startActivity(intent);
						}else{
							this.showProgressForResult(2, R.string.lottery_confirm_prosses);
						}
						
						this.needNickAfterQuery=false;
						
					}
					break;
	
				case 1:
					documentRoot = new LotteryUserInfo();
					XmlResponseParser.parse(documentRoot, in);
					// After a nickname is set, the user is queried again. needNickAfterQuery is
					// still true, so that reply opens the confirm panel.
					if("0".equals(documentRoot.retcode)){
						this.nickDialog.dismiss();
						Toast.makeText(this.context, R.string.lottery_nick_success, Toast.LENGTH_SHORT).show();
						this.showProgressForResult(0, R.string.lottery_query_user_prosses);
					}else{
						// These two retcodes dismiss the dialog and show the server message with a
						// non-cancelable alert whose OK goes to the logout listener. Any other
						// failure shows retmsg, or the unknown-error text when retmsg is empty.
						if("66100002".equals(documentRoot.retcode )||"66210007".equals(documentRoot.retcode)){
							this.nickDialog.dismiss();
							AlertDialog.Builder builder=new AlertDialog.Builder(this.context);
							builder.setTitle(R.string.alert);
							builder.setMessage(documentRoot.retmsg);
							
							builder.setPositiveButton(R.string.ok, new LotteryBetLogoutListener(this));
							builder.setCancelable(false).create();
							builder.show();
							
						}else{
							String errormsg;
							if(documentRoot.retmsg==null||"".equals(documentRoot.retmsg.trim()))
								errormsg=this.getResources().getString(R.string.utils_unknown_error);
							else
								errormsg=documentRoot.retmsg;
							Toast.makeText(this.context, errormsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:
					LotteryBuy confirm=new LotteryBuy();
					XmlResponseParser.parse(confirm, in);
					// These two buy retcodes lead to the pay gate when a token_id is present,
					// after storing the origin and end time in session params. Without a token
					// only the server message is shown.
					if("66221182".equals(confirm.retcode)||"66221183".equals(confirm.retcode)){
						if(confirm.token_id!=null){
							Map<String,String> sessionParms=new HashMap<String,String>();
							sessionParms.put("from","com.gardatec.android.LotteryActivity");
							sessionParms.put("end_time", AppSession.getInstance().getParam(gameType));
														
							AppSession.getInstance().setSessionParams(sessionParms);
							new PayGateLoader(this,confirm.token_id,"1");
						}else{
							AlertDialog.Builder builder=new AlertDialog.Builder(this.context);
							builder.setTitle(R.string.alert);
							builder.setMessage(confirm.retmsg);
							
							builder.setPositiveButton(R.string.ok,new LotteryBetNoOpListener3(this));
							builder.setCancelable(false).create();
							builder.show();
						}
					}else if(AppUtils.handleRetCode(this.context,confirm)){
						// A successful buy updates the cached login balance and lm_time when a
						// balance is returned, then opens PaySuccessActivity with the same session
						// params.
						if(confirm.balance!=null){
							AppSession.getInstance().getLogin().balance=confirm.balance;
							AppSession.getInstance().getLogin().lm_time=confirm.lm_time;
						}
						Intent intent=new Intent(this,PaySuccessActivity.class);
						Map<String,String> successParams=new HashMap<String,String>();
						successParams.put("from", "com.gardatec.android.LotteryActivity");
						successParams.put("end_time",AppSession.getInstance().getParam( gameType));
						AppSession.getInstance().setSessionParams(successParams);
						startActivity(intent);							
					}
				}	
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(this.context);
			}
			
			}
	}

	@Override
	public final MessageBuffer getBuffer(int msg) {
		MessageBuffer result=new MessageBuffer();
		Cl_Login clLogin=AppSession.getInstance().getLogin();
		StringBuffer buffer;
		
		// Each step returns a MessageBuffer holding the endpoint in title and the query text in
		// its buffer. Md5EncUtil signs the query using the login trans_seq parsed as an int, so a
		// non-numeric trans_seq throws NumberFormatException, and "&sign=" is always appended
		// last.
		switch(msg){
		case 0:
			result.code=1;
			result.title="http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_query_user_info.cgi?ver=2.0&chv=9&req_text=";
			buffer=new StringBuffer();
			Object[] obj={"src ---->", buffer.toString()};
			
			// Only the fields appended before the signature are covered by it.
			buffer.append("cre_id=1")
				.append("&phone=1")
				.append("&uid=")
				.append(clLogin.cftuid);
			
			Md5EncUtil md5=new Md5EncUtil();
			md5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), buffer.toString());
			String sign=md5.getMd5Sign();

			buffer.append("&sign=")
				.append(sign);
	
			result.setBuffer(buffer);
			
			break;
		case 1:
			result.code=1;
			result.title="http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_user_info.cgi?ver=2.0&chv=9&req_text=";
			buffer=new StringBuffer();
			// The nickname is URI-encoded in the text that is sent, but the signature is computed
			// over tempBuffer, which holds the raw nickname. The two buffers must keep the same
			// field order.
			buffer.append("nickname=")
				.append(Uri.encode( this.nickEdit.getText().toString(),"UTF-8"))
					.append("&oper_type=1")
				.append("&uid=")
				.append(clLogin.cftuid);
			
			StringBuffer tempBuffer=new StringBuffer();
			tempBuffer.append("nickname=")
				.append(this.nickEdit.getText().toString())
					.append("&oper_type=1")
				.append("&uid=")
				.append(clLogin.cftuid);
			
			md5=new Md5EncUtil();
			md5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), tempBuffer.toString());
			sign=md5.getMd5Sign();
			buffer.append("&sign=")
				.append(sign);
			result.setBuffer(buffer);
			break;
		case 2:
			result.code=1;
			// Builds the same "-"-joined bet code used by the coor paths from every slip item.
			int childCount=slipPanel.getChildCount();
			StringBuffer betBuffer=new StringBuffer();
			View v;
			for(int i=0;i<childCount;i++){
				v=slipPanel.getChildAt(i);
				if(v instanceof LotteryBettingItem)	{
					if(betBuffer.length()>0)
						betBuffer.append("-");
					betBuffer.append(((LotteryBettingItem) v).buildBetString(Integer.toString(multiple)));
				}
				
			}
			// More than one chase issue uses the track endpoint and a betinfo/count prefix. A
			// single issue sends the code as lstcode instead.
			if(this.chaseIssueCount>1){
				result.title="http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_track_buy_lottery.cgi?ver=2.0&chv=9&req_text=";
			}else
				result.title="http://lottery.example/cgi-bin/clappv1.0/cl_caipiao_buy_lottery.cgi?ver=2.0&chv=9&req_text=";
			
			buffer=new StringBuffer();
			
			if(this.chaseIssueCount>1){
				// Per-issue money is totalMoney divided by chaseIssueCount, so a total of 60 over
				// 2 issues gives 30. It is reused in the money field after yuanToFen.
				buffer.append("betinfo=").append(betBuffer.toString())
					.append(":")
					.append(this.totalMoney/chaseIssueCount)
					.append("&count=")
					.append(this.chaseIssueCount)
					.append("&");
			}
			// The end time is read from the session preference for this game and kept in endTime.
			this.endTime=AppSession.getInstance().getPreference(gameType);
			buffer.append("endtime=").append(this.endTime)
				.append("&issue=").append(AppSession.getInstance().getConfigValue(gameType))
				.append("&lotid=").append(gameType);
			if(this.chaseIssueCount==1){
				buffer.append("&lstcode=")
					.append(betBuffer.toString());
			}
			buffer.append("&money=").append(AppUtils.yuanToFen(Integer.toString(this.totalMoney/chaseIssueCount)));
			
			// Only chase orders carry rule: 2 when the stop checkbox is ticked and 1 otherwise.
			if(this.chaseIssueCount>1)
				if(this.chaseStopCheck.isChecked())
					buffer.append("&rule=2");
				else
					buffer.append("&rule=1");	
			// The keys are appended in alphabetical order with a time in seconds. The signature
			// covers this exact string, so changing the order or the values changes the sign.
			buffer.append("&time=").append((System.currentTimeMillis()/1000));
			buffer.append("&uid=").append(clLogin.cftuid);
					
			md5=new Md5EncUtil();
			md5.encryptMd5(Integer.parseInt(AppSession.getInstance().getLogin().trans_seq), buffer.toString());
			sign=md5.getMd5Sign();
			
			buffer.append("&sign=")
				.append(sign);
			result.setBuffer(buffer);
		
			break;
		}
		return result; 
	}

	@Override
	public void onShake() {
		// A shake behaves like the random button and then vibrates for 100 ms when a vibrator
		// service exists.
		this.randomPick();
		Vibrator vibrator=(Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
		if(vibrator!=null)
			vibrator.vibrate(100);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater= getMenuInflater();
		menuInflater.inflate(R.menu.lottery_bet_menu, menu);
		// Each game except ssq retitles the help item. When shaking is on, the shake item's title
		// is changed to offer turning it off.
		if("ssc".equals(gameType)){
			MenuItem helpMenuItem=(MenuItem) menu.findItem(R.id.lottery_help);
			helpMenuItem.setTitle(R.string.lottery_ssc_help);	
		}else if("qlc".equals(gameType)){
			MenuItem helpMenuItem=(MenuItem) menu.findItem(R.id.lottery_help);
			helpMenuItem.setTitle(R.string.lottery_qlc_help);
		}else if("3d".equals(gameType)){
			MenuItem helpMenuItem=(MenuItem) menu.findItem(R.id.lottery_help);
			helpMenuItem.setTitle(R.string.lottery_3d_help);
		}else if("dlt".equals(gameType)){
			MenuItem helpMenuItem=(MenuItem) menu.findItem(R.id.lottery_help);
			helpMenuItem.setTitle(R.string.lottery_dlt_help);
		}else if("155".equals(gameType)){
			MenuItem helpMenuItem=(MenuItem) menu.findItem(R.id.lottery_help);
			helpMenuItem.setTitle(R.string.lottery_155_help);
		}
		
		SharedPreferences sharePref=getSharedPreferences("ConfigPref",Context.MODE_PRIVATE);
		 if(sharePref != null){
			 if(sharePref.getBoolean("conf_lottery_shake", false)){
				 MenuItem confMenuItem = (MenuItem) menu.findItem(R.id.lottery_menu_shake);
				 confMenuItem.setTitle(R.string.lottery_shake_off);
			 }
		 }
			return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shakeDetector!=null) {
			shakeDetector.stop();
			shakeDetector.removeListener(this);
		}
		this.destroyed=true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back first closes the confirm panel, then the drawer. After that, if any slip bet or
			// any ball selection exists, it asks before finishing, and only when nothing is
			// pending does it go to the default handling.
			if(this.confirmLayout.getVisibility()==View.VISIBLE)	
				this.confirmLayout.setVisibility(View.GONE);				
			else if(this.drawer.isOpened())
				this.drawer.close();
			else{
				int result=0;
				for(int i=0;i<ballViews.size();i++){
					if(((LotteryBallView) ballViews.get(i)).getSelectedIndexes().size()>0){
						result=1;
						break;
					}
				}
				if(betCount>0||result>0)
					new AlertDialog.Builder(context)
					.setTitle(R.string.reminder)
					.setMessage(R.string.lottery_exit_alert)
					.setPositiveButton(R.string.ok, new LotteryBetFinishListener(this))
					.setNegativeButton(R.string.cancel, new LotteryBetNoOpListener4(this))
					.create()
					.show();
				else
					b = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.lottery_help:
			Intent helpIntent=new Intent(this,LotteryHelpActivity.class);
			helpIntent.putExtra("lottery_type",this.gameType);
			startActivity(helpIntent);
			break;
		case R.id.secondpage_menu_exit:
			AppUtils.showExitDialog(this);
			break;
		case R.id.lottery_menu_shake:
			 SharedPreferences sharePref = getSharedPreferences("ConfigPref",Context.MODE_PRIVATE);
			 if(sharePref != null)
				{
				    boolean conf_shake = sharePref.getBoolean("conf_lottery_shake", false);
					
				    // Flips the stored shake preference and keeps the new value in shakeEnabled,
				    // which then sets the item title, the toast and whether the detector starts or
				    // stops.
				    shakeEnabled = conf_shake ? false : true;
					SharedPreferences.Editor editor = sharePref.edit();
					editor.putBoolean("conf_lottery_shake", shakeEnabled);
					editor.commit();
					
				}
			 	
			 	if(shakeEnabled){
			 		item.setTitle(R.string.lottery_shake_off);
			 		Toast.makeText(this.context, R.string.lottery_shake_on_alert,
							Toast.LENGTH_LONG).show();
					if(shakeDetector!=null)
						shakeDetector.start();
			 	}else{
			 		item.setTitle(R.string.lottery_shake_on);
			 		Toast.makeText(this.context, R.string.lottery_shake_off_alert,
							Toast.LENGTH_LONG).show();
					if(shakeDetector!=null)
						shakeDetector.stop();
			 	}
			 
			break;
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The detector is stopped only when shaking is enabled, since onResume starts it only in
		// that case. The shared isPaused flag is raised for LotteryActivity.
		if(this.shakeDetector!=null&&shakeEnabled)
			shakeDetector.stop();
		LotteryActivity.isPaused=true;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences sharePref = this.context.getSharedPreferences("ConfigPref",Context.MODE_PRIVATE);
		if(sharePref != null){			 
			// Rereads the preference on every resume, so a change made elsewhere takes effect
			// here. The login check is skipped in debugMode.
			shakeEnabled = sharePref.getBoolean("conf_lottery_shake", false);
		}
		if(shakeDetector!=null&&shakeEnabled)
		{			
			shakeDetector.start();
		}
			
		LotteryActivity.isPaused=false;
		if(!AppSession.debugMode&&!AppUtils.checkLogin(this))
			this.finish();
	}
	/**
	 * Builds, once, an array indexed by LotteryPlayType ordinal that holds the small codes the
	 * switches use, from 1 to 8. Types not listed stay 0 and hit no case, so getBallCount gives 0
	 * rows and the SSC cap falls to 20000. Each assignment has its own try, so a NoSuchFieldError
	 * for one constant only leaves that slot at 0.
	 */
	private final static int[] getSubtypeOrdinalMap()
    {
        int[] result = subtypeOrdinalCache;
        if (null == result)
        {
        	result = new int[LotteryPlayType.values().length];
            try
            {
                result[LotteryPlayType.SSC_DXDS.ordinal()] = 8;
            }
            catch (NoSuchFieldError ex)
            {
            }
            try
            {
                result[LotteryPlayType.SSC_EXZX.ordinal()] = 6;
            }
            catch (NoSuchFieldError ex)
            {
            }
            try
            {
            	result[LotteryPlayType.SSC_SXZL.ordinal()] = 5;
            }
            catch (NoSuchFieldError ex)
            {
            }
            try
            {
            	result[LotteryPlayType.SSC_SXZS.ordinal()] = 4;
            }
            catch (NoSuchFieldError ex)
            {
            }
            try
            {
            	result[LotteryPlayType.SSC_SXZX.ordinal()] = 3;
            }
            catch (NoSuchFieldError ex)
            {
            }
            try
            {
                result[LotteryPlayType.SSC_WXTX.ordinal()] = 1;
            }
            catch (NoSuchFieldError ex)
            {
            }
            try
            {
                result[LotteryPlayType.SSC_WXZX.ordinal()] = 2;
            }
            catch (NoSuchFieldError ex)
            {
            }
            try
            {
            	result[LotteryPlayType.SSC_YXFS.ordinal()] = 7;
            }
            catch (NoSuchFieldError ex)
            {
            }
            subtypeOrdinalCache = result;
        }
        return result;
    }
	
}
