/*
 * Lets a logged-in user pay a utility bill for one product in steps: pick an area, then a company
 * in that area, enter an account, preview the fee and confirm. Each step is a numbered request,
 * with getBuffer building the URL for a code and setMessage parsing the reply for that same code,
 * so codes 0 to 4 must stay paired between the two. Area and company lists come from a file cache
 * when AppUtils reports the config unchanged; otherwise they are fetched and cached. A good fee
 * reply swaps the input layout for the order layout, and back swaps it again.
 */
package com.gardatec.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.Cl_Query_Life;
import com.gardatec.android.models.Cl_Query_Life_His;
import com.gardatec.android.models.Life;
import com.gardatec.android.models.Life_Fee;
import com.gardatec.android.models.Wm_Qqpro;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;
import com.gardatec.android.view.TenpayInputLable;

import java.util.HashMap;
import java.util.Map;

public class LifePayActivity extends NetBaseActivity {

	private LinearLayout orderLayout;
	private LinearLayout buyLayout;
	TenpayInputLable areaInput;
	private TenpayInputLable companyInput;
	EditText accountEdit;

	private TextView orderAreaText;
	private TextView orderCompanyText;
	private TextView orderAccountText;
	private TextView orderNameText;
	private TextView totalPayText;

	Cl_Query_Life areaQuery;
	private Cl_Query_Life companyQuery;
	private Life_Fee lifeFee;

	/**
	 * Product type id from the launching intent; it prefixes every cache file name and config key
	 * and is sent as type_id.
	 */
	String productCode;

	/**
	 * Account history for the selected company, shown as a single-choice list; selectedHistory is
	 * the item preselected in that dialog.
	 */
	String[] historyItems;
	int selectedHistory;

	private String productName;

	/**
	 * History replies keyed by productCode followed by the area id, e.g. product "3" with area id
	 * "10" gives "310".
	 */
	Map historyCache = new HashMap();

	/**
	 * Looks up the entry that setMessage case 4 stores under the same product-and-area key, then
	 * takes the accounts for the selected company; with none it shows a toast instead of the
	 * dialog.
	 */
	final void showHistory() {
		Cl_Query_Life_His history = (Cl_Query_Life_His) this.historyCache.get(new StringBuilder(String.valueOf(this.productCode)).append(((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id).toString());
		historyItems = history.getHis(((Life) companyQuery.lifes.get(companyInput.getSelectedIndex())).id);

		if (this.historyItems == null || this.historyItems.length == 0) {
			Toast.makeText(this.context, R.string.lifepay_nohis, Toast.LENGTH_SHORT).show();
			return;
		}

		new AlertDialog.Builder(this.context).setTitle(R.string.lifepay_his).setSingleChoiceItems(this.historyItems, this.selectedHistory, new LifePayItemSelectListener(this)).setNegativeButton(R.string.cancel, new LifePayDismissListener(this)).create().show();
	}

	final void loadCompanies() {

		// Cleared first so the previous area's companies never remain; if the cache is skipped,
		// empty or unparsable, the null check below starts request 1.
		this.companyQuery = null;

		// This key must equal the one marked in setMessage case 1.
		if (!AppUtils.isConfigChangedWithSuffix(this.context, "LIFEQUERY", new StringBuilder(String.valueOf(this.productCode)).append(((Life) areaQuery.lifes.get(areaInput.getSelectedIndex())).id).toString())) {
			// log arguments, not used further
			Object arrayOfObject[] = new Object[1];
			arrayOfObject[0] = "will read life_company data from cache";
			// The file name joins product and area id, matching what setMessage case 1 writes,
			// e.g. life_company_310.
			String cacheData = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/lifecachedata/", "life_company_" + this.productCode + ((Life) areaQuery.lifes.get(areaInput.getSelectedIndex())).id);
			if (cacheData != null && cacheData.length() > 0) {
				try {
					this.companyQuery = new Cl_Query_Life();
					XmlResponseParser.parse(this.companyQuery, cacheData);
					fillCompanies();
				} catch (Exception e) {
					this.companyQuery = null;
					e.printStackTrace();
				}

			}

		}

		if (companyQuery == null) {
			showProgressForResult(1, R.string.service_info_progress);
		}

	}

	/**
	 * Names are copied in list order, so an index chosen in areaInput is also the index into
	 * areaQuery.lifes, which getBuffer and the cache keys rely on. Companies for the current
	 * selection are loaded right after.
	 */
	private void fillAreas() {

		String cities[] = new String[areaQuery.lifes.size()];
		for (int i = 0; i <cities.length; i++) {
			cities[i] = ((Life) areaQuery.lifes.get(i)).name;
		}

		areaInput.setItems(cities);

		loadCompanies();
	}

	/**
	 * Same index mapping as fillAreas, between companyInput and companyQuery.lifes.
	 */
	private void fillCompanies() {
		String companies[] = new String[companyQuery.lifes.size()];
		for (int i = 0; i < companies.length; i++) {
			companies[i] = ((Life) companyQuery.lifes.get(i)).name;
		}

		companyInput.setItems(companies);
	}

	/**
	 * Builds the request for a code: 0 lists areas (req_type=2), 1 lists companies of the selected
	 * area (req_type=3) and 4 asks for history in that area (req_type=4). Code 2 queries the fee
	 * for the account, and 3 confirms payment. Codes 0, 1 and 4 append to the message directly,
	 * while 2 and 3 build a separate buffer passed to setBuffer. Any other code returns a
	 * MessageBuffer holding only its default fields.
	 */
	@Override
	public final MessageBuffer getBuffer(int res) {
		MessageBuffer msg = new MessageBuffer();
		switch (res) {
			case 0:
				msg.code = 1;
				msg.title = "http://cl.lifepay.example/cgi-bin/clappv1.0/cl_life_query_conf.cgi?ver=2.0&chv=9&req_text=";

				msg.append("&req_type=2&type_id=");
				msg.append(this.productCode);
				break;

			case 1:
				msg.code = 1;
				msg.title = "http://cl.lifepay.example/cgi-bin/clappv1.0/cl_life_query_conf.cgi?ver=2.0&chv=9&req_text=";

				msg.append("&req_type=3&type_id=");
				msg.append(this.productCode);

				msg.append("&city_id=");
				msg.append(((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id);
				break;

			case 2:
				msg.code = 2;
				msg.title = "http://cl.lifepay.example/cgi-bin/clappv1.0/cl_life_query_fee.cgi?ver=2.0&chv=9&req_text=";

				StringBuffer buffer = new StringBuffer();
				buffer.append("&city_id=");
				buffer.append(((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id);

				buffer.append("&type_id=");
				buffer.append(this.productCode);

				buffer.append("&company_id=");
				buffer.append(((Life) this.companyQuery.lifes.get(this.companyInput.getSelectedIndex())).id);

				buffer.append("&account=");
				buffer.append(this.accountEdit.getText().toString());

				msg.setBuffer(buffer);

				break;

			// Confirmation reuses total_fee, trans_id and attach from the fee reply, so it relies
			// on lifeFee as set by setMessage case 2.
			case 3:
				msg.code = 2;
				msg.title = "http://cl.lifepay.example/cgi-bin/clappv1.0/cl_life_confirm_pay.cgi?ver=2.0&chv=9&req_text=";

				StringBuffer _buffer = new StringBuffer();
				_buffer.append("&city_id=");
				_buffer.append(((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id);

				_buffer.append("&type_id=");
				_buffer.append(this.productCode);

				_buffer.append("&company_id=");
				_buffer.append(((Life) this.companyQuery.lifes.get(this.companyInput.getSelectedIndex())).id);

				_buffer.append("&account=");
				_buffer.append(this.accountEdit.getText().toString());

				_buffer.append("&total_fee=");
				_buffer.append(this.lifeFee.total_fee);

				_buffer.append("&trans_id=");
				_buffer.append(this.lifeFee.trans_id);

				_buffer.append("&attach=");
				_buffer.append(this.lifeFee.attach);

				msg.setBuffer(_buffer);
				break;

			case 4:
				msg.code = 1;
				msg.title = "http://cl.lifepay.example/cgi-bin/clappv1.0/cl_life_query_conf.cgi?ver=2.0&chv=9&req_text=";

				msg.append("&req_type=4&type_id=");
				msg.append(this.productCode);

				msg.append("&city_id=");
				msg.append(((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id);
			    break;
		}

		return msg;
	}

	/**
	 * Parses the reply for the request code that getBuffer built; a null reply only shows a toast.
	 * Within a case, an ApiParseException shows the parse-failure dialog and stops, and a false
	 * handleRetCode leaves the screen unchanged.
	 */
	@Override
	public final void setMessage(int res, String v2) {
		if (v2 == null) {
			// log arguments, not used further
			Object arrayOfByte2[] = new Object[1];
			arrayOfByte2[0] = "recieved is null! ERROR!";
			Toast.makeText(this.context, "Oops, sth error...", Toast.LENGTH_SHORT).show();
			return;
		}

		switch (res) {
			case 0:
				try {
					areaQuery = new Cl_Query_Life();
					XmlResponseParser.parse(areaQuery, v2);
					if (AppUtils.handleRetCode(this.context, areaQuery)) {

						// Only replies that pass handleRetCode are cached and marked, so a bad
						// reply is never reloaded from cache.
						AppUtils.writeFile("/data/data/com.gardatec.android/cache/lifecachedata/", "life_area_" + this.productCode, v2);

						AppUtils.saveConfVerWithSuffix(this.context, "LIFEQUERY", this.productCode);

						// fillAreas goes on to loadCompanies, so a fresh area list also refreshes
						// the companies for the selected area.
						fillAreas();
					} else {
						return;
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(this.context);
					return;
				}
				break;

			case 1:
				try {
					companyQuery = new Cl_Query_Life();
					XmlResponseParser.parse(this.companyQuery, v2);
					if (AppUtils.handleRetCode(this.context, companyQuery)) {
						AppUtils.writeFile("/data/data/com.gardatec.android/cache/lifecachedata/", "life_company_" + this.productCode + ((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id, v2);

						AppUtils.saveConfVerWithSuffix(this.context, "LIFEQUERY", new StringBuilder(String.valueOf(this.productCode)).append(((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id).toString());

						fillCompanies();
					} else {
						return;
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(this.context);
					return;
				}

				break;

			case 2:
				try {
					this.lifeFee = new Life_Fee();
					XmlResponseParser.parse(this.lifeFee, v2);

					// This retcode is checked before handleRetCode so it gets its own message.
					if ("66100000".equals(this.lifeFee.retcode)) {
						Toast.makeText(this, R.string.lifepay_nofee, Toast.LENGTH_LONG).show();
						return;
					} else {
						if (!AppUtils.handleRetCode(this.context, this.lifeFee)) {
							return;
						} else {
							// Copies the chosen inputs and fee into the order view, formats
							// total_fee with AppUtils.formatAmount, swaps the input layout for the
							// order layout and hides the keyboard for the account field.
							this.orderAreaText.setText(this.areaInput.getText());
							this.orderCompanyText.setText(this.companyInput.getText());
							this.orderAccountText.setText(this.accountEdit.getText());
							this.orderNameText.setText(this.lifeFee.getName());
							this.totalPayText.setText(AppUtils.formatAmount(this.lifeFee.total_fee, 0));
							this.buyLayout.setVisibility(View.GONE);
							this.orderLayout.setVisibility(View.VISIBLE);
							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.accountEdit.getWindowToken(), 0);
						}
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(this.context);
					return;
				}

				break;
			case 3:
				try {
					Wm_Qqpro wm_Qqpro = new Wm_Qqpro();
					XmlResponseParser.parse(wm_Qqpro, v2);
					if (AppUtils.handleRetCode(this.context, wm_Qqpro)) {
						// The token_id from a successful confirm reply is handed to PayGateLoader.
						new PayGateLoader(this, wm_Qqpro.token_id, "1");
					}
                                    
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(this.context);
					return;
				}

				break;

			case 4:
				try {
					Cl_Query_Life_His query = new Cl_Query_Life_His();
					XmlResponseParser.parse(query, v2);
					if (AppUtils.handleRetCode(this.context, query)) {
						// Stored under the same key showHistory reads, so showHistory finds this
						// entry.
						this.historyCache.put(new StringBuilder(String.valueOf(this.productCode)).append(((Life) this.areaQuery.lifes.get(this.areaInput.getSelectedIndex())).id).toString(), query);
						showHistory();
					}
				} catch (ApiParseException e) {
					AppUtils.showParseFailDialog(this.context);
					return;
				}

				break;
		}
		
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}

		setContentView(R.layout.life_pay);

		Bundle extras = getIntent().getExtras();
		// productCode must be set before any cache lookup or request below, since all of them use
		// it.
		productCode = extras.getString("product");
		productName = extras.getString("product_name");

		TextView titleView = (TextView) findViewById(R.id.life_title);
		titleView.setText(productName);

		buyLayout = (LinearLayout) findViewById(R.id.life_buy);

		orderLayout = (LinearLayout) findViewById(R.id.life_order);

		areaInput = (TenpayInputLable) findViewById(R.id.area);
		areaInput.setTitle2(getResources().getString(R.string.lifepay_selectarea));
		areaInput.setListener(new LifePayResetListener(this));

		companyInput = (TenpayInputLable) findViewById(R.id.company);
		companyInput.setTitle2(getResources().getString(R.string.lifepay_selectcompany));
		companyInput.setListener(new LifePayClearTextListener(this));

		accountEdit = (EditText) findViewById(R.id.account);

		orderAreaText = (TextView) findViewById(R.id.orderarea);

		orderCompanyText = (TextView) findViewById(R.id.ordercompany);

		orderAccountText = (TextView) findViewById(R.id.orderaccount);

		orderNameText = (TextView) findViewById(R.id.name);

		totalPayText = (TextView) findViewById(R.id.total_pay);

		Button previewButton = (Button) findViewById(R.id.next);
		previewButton.setOnClickListener(new LifePayPayClickListener(this));

		Button payButton = (Button)findViewById(R.id.qqpro_confirm_pay_btn);
		payButton.setOnClickListener(new LifePayQueryClickListener(this));

		ImageButton historyButton = (ImageButton) findViewById(R.id.query_btn);
		historyButton.setOnClickListener(new LifePayHistoryClickListener(this));

		// Areas come from the file cache when isConfigChangedWithSuffix reports false for this product.
		if (!AppUtils.isConfigChangedWithSuffix(this.context, "LIFEQUERY", this.productCode)) {
			// log arguments, not used further
			Object arrayOfByte[] = new Object[1];
			arrayOfByte[0] = "will read life_area data from cache";
			String cache = AppUtils.readTextFile("/data/data/com.gardatec.android/cache/lifecachedata/", "life_area_" + this.productCode);
			if (cache != null && cache.length() > 0) {
				try {
					this.areaQuery = new Cl_Query_Life();
					XmlResponseParser.parse(this.areaQuery, cache);
					fillAreas();
				} catch (Exception e) {
					this.areaQuery = null;
					e.printStackTrace();
				}
			}
		}

		// areaQuery stays null when the config is reported changed or the cache is empty or
		// unparsable. In that case request 0 fetches the areas, and setMessage fills and caches
		// them.
		if (areaQuery == null) {
			showProgressForResult(0, R.string.service_info_progress);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
    		// back from the order view returns to the input view
    		if(orderLayout.getVisibility() == View.VISIBLE) {
    			buyLayout.setVisibility(View.VISIBLE);
    			orderLayout.setVisibility(View.GONE);
    			// Skipping super.onKeyDown keeps the default back handling from closing the
    			// activity for this press.
    			return false;
    		}
            break;
        default:
            break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
