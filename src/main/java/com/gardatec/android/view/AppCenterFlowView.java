/*
 * Lays out app entry views as pages of a table grid inside the horizontally paged FlowView.
 * setupLayoutParams works out the rows, columns and row margins of a page from the screen size.
 * init shows a fixed placeholder page, and setAppData rebuilds every page from four fixed entries
 * followed by one entry per map value. The listener hears the page count through onItemCancelled
 * and the current page through onItemSelected, the two calls CircleFlowViewIndicatior uses to set
 * its dot count and its highlighted dot.
 */
package com.gardatec.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.gardatec.android.models.AppData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class AppCenterFlowView extends FlowView {
	private List entries;
	private TableLayout.LayoutParams fullLayoutParams;
	private TableLayout.LayoutParams rowLayoutParams;
	private TableRow.LayoutParams cellLayoutParams;
	/**
	 * Height in dp kept free of grid rows. setupLayoutParams subtracts it, scaled by density, from
	 * the screen height before dividing that height into rows.
	 */
	private int gridHeightDp = 230;
	private int pageCount = 1;
	private int rowsPerPage = 2;
	private int columnsPerRow = 3;
	/**
	 * Number of map entries that fit on the first page. The four fixed entries fill its first
	 * cells, so it equals rowsPerPage * columnsPerRow - 4.
	 */
	private int firstPageCapacity = 1;

	public AppCenterFlowView(Context context) {
		super(context);
		init(context);
	}

	public AppCenterFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		setupLayoutParams();

		this.currentPage = 0;
		// Some configurations may report a slop of 0. The fallback of 16 pixels keeps small
		// jitters from counting as drags.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		if (touchSlop == 0) {
			touchSlop = 16;
		}

		// Placeholder page with the four fixed entries and two blank cells. setAppData removes it
		// with removeAllViews before it builds the real pages.
		final TableLayout tableLayout = new TableLayout(this.context);
		this.addView(tableLayout, fullLayoutParams);
		final TableRow tabROW = new TableRow(this.context);
		tabROW.addView(
				new AppEntryView(this.context, "ACCOUNTRECHARGE"),
				cellLayoutParams);
		tabROW.addView(new AppEntryView(this.context,
				"WITHDRAW"), cellLayoutParams);
		tabROW.addView(new AppEntryView(this.context,
				"PAYSOMEBODY"), cellLayoutParams);
		tableLayout.addView(tabROW, rowLayoutParams);
		final TableRow tabROW1 = new TableRow(this.context);
		tabROW1.addView(
				new AppEntryView(this.context, "ACCOUNTDETAIL"),
				cellLayoutParams);
		tabROW1.addView(new AppEntryView(this.context, ""),
				cellLayoutParams);
		tabROW1.addView(new AppEntryView(this.context, ""),
				cellLayoutParams);
		tableLayout.addView(tabROW1, rowLayoutParams);
		
	}

	/**
	 * 根据屏幕尺寸计算每页的行数、列数和边距
	 */
	public final void setupLayoutParams() {
		this.fullLayoutParams = new TableLayout.LayoutParams(-1, -1);
		this.rowLayoutParams = new TableLayout.LayoutParams(-1, -2);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Density turns the dp sizes below into pixels. For example, 100 dp at density 2.0 is 200
		// pixels.
		float floatValue = this.getResources().getDisplayMetrics().density;
		
		final int mHeight = displayMetrics.heightPixels;
		int mWidth = displayMetrics.widthPixels;

		if (mHeight == 0) {
			//默认取值
			this.rowsPerPage = 2;
			this.columnsPerRow = 3;
			this.firstPageCapacity = this.rowsPerPage * this.columnsPerRow - 4;
			rowLayoutParams.setMargins(20, 20, 20, 5);
		}

		// Screens up to 320 pixels high keep a fixed grid of 2 rows by 3 columns with small
		// margins.
		if (mHeight <= 320 && mHeight > 0) {
			rowLayoutParams.setMargins(20, 3, 20, 0);
			this.rowsPerPage = 2;
			this.columnsPerRow = 3;
			this.firstPageCapacity = this.rowsPerPage * this.columnsPerRow - 4;
		} else {
			int scr_height_dp, item_height_dp, item_width_dp, margin_d, margin_l;
			// Worked example at density 2.0 on a 720 x 1280 screen with gridHeightDp 230:
			// available height 1280 - 460 = 820, cell size 200, rows max(1, 4) = 4, columns 720 /
			// 200 = 3, leftover height 820 % 200 = 20, 5 per row, leftover width per column (720 %
			// 200) / 3 = 40. Margins come out as 50 left and right and 11 top and bottom, and
			// firstPageCapacity is 12 - 4 = 8.
			scr_height_dp = mHeight - (int) (this.gridHeightDp * floatValue);
			item_height_dp = (int) (100.0f * floatValue);
			margin_d = (int) (floatValue * 5.0f);
			margin_l = (int) (floatValue * 15.0f);
			this.rowsPerPage = Math.max(1, scr_height_dp / item_height_dp);
			
			this.columnsPerRow = mWidth / item_height_dp;
			
			int total_margin_height =  scr_height_dp % item_height_dp;
			int each_margin_height_3 = total_margin_height / this.rowsPerPage;
			Object[] each_margin_height = {"each_margin_height = ", each_margin_height_3};
			Object[] total_margin_height1 = {"total_margin_height = ", total_margin_height};
			
			item_width_dp = mWidth % item_height_dp / this.columnsPerRow;
			
			this.rowLayoutParams.setMargins(item_width_dp / 2 + margin_l, each_margin_height_3 / 3 + margin_d, margin_l + item_width_dp / 2, each_margin_height_3 / 3 + margin_d);
			
			
		    this.firstPageCapacity = this.rowsPerPage * this.columnsPerRow - 4;
		}
		// Gravity 1 centers each row horizontally. Each cell wraps its content and has weight 1,
		// so the columns share the row width equally.
		rowLayoutParams.gravity = 1;
		//CENTER_HORIZONTAL
		cellLayoutParams = new TableRow.LayoutParams(-2, -2, 1.0f);
	}

	/**
	 * 设置计算每页行数时预留的高度（dp）
	 */
	public final void setGridHeightDp(int heightDp) {
		 // The new value takes effect only when setupLayoutParams runs again. Here that happens
		 // once, from init during construction.
		 gridHeightDp = heightDp;
	}

	public final void setAppData(SortedMap appData) {
		// A null or empty map returns early and leaves the current pages as they are.
		if (appData == null || appData.size() == 0)
			return;

		this.removeAllViews();

		int appCount = appData.size();
		int extraPages = 0;
		// Page count example with 8 first-page slots and 12 slots per page: 21 apps leave 13 over,
		// and 13 does not divide evenly by 12, so 2 extra pages are added and pageCount is 3.
		if (appCount > this.firstPageCapacity) {
			int pageCapacity = this.rowsPerPage * this.columnsPerRow;
			extraPages = appCount - this.firstPageCapacity;

			if (extraPages % pageCapacity == 0) {
				extraPages = extraPages / pageCapacity;
			} else {
				extraPages = extraPages / pageCapacity + 1;
			}
		}
		
		this.pageCount = extraPages + 1;
		if (this.pageListener != null) {
			this.pageListener.onItemCancelled(this.pageCount);
		}
		this.entries = new ArrayList();
		
		entries.add(new AppEntryView(this.context, "ACCOUNTRECHARGE"));
		entries.add(new AppEntryView(this.context, "WITHDRAW"));
		entries.add(new AppEntryView(this.context, "PAYSOMEBODY"));
		entries.add(new AppEntryView(this.context, "ACCOUNTDETAIL"));
		// Entries follow the SortedMap's key order, after the four fixed ones.
		for (final Iterator iterator = appData.entrySet().iterator(); iterator
				.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			final AppEntryView appEntryView = new AppEntryView(this.context,
					(AppData) entry.getValue());
			this.entries.add(appEntryView);
		}

		int entryIndex = 0;
		for (int i = 0; i < this.pageCount; ++i) {
			TableLayout tableLayout = new TableLayout(this.context);
			this.addView(tableLayout, this.fullLayoutParams);
			TableRow tableRow;
			for (int j = 0; j < this.rowsPerPage; ++j) {
				tableRow = new TableRow(this.context);

				int k = 0;
				while (k < this.columnsPerRow) {
					// Cells past the last entry are padded with blank AppEntryView instances so
					// the row keeps its column widths.
					if (entryIndex < this.entries.size()) {
						tableRow.addView((View) this.entries.get(entryIndex),this.cellLayoutParams);
						entryIndex++;

					} else {
						tableRow.addView(new AppEntryView(this.context, ""),
								this.cellLayoutParams);
					}
					k++;
				}

				tableLayout.addView(tableRow, this.rowLayoutParams);

				// The page stops adding rows once every entry is placed, so the last page can have
				// fewer rows than rowsPerPage.
				if (entryIndex >= this.entries.size()) {
					break;
				}
			}
		}

		if (this.pageListener != null) {
			this.pageListener.onItemSelected(this.getCurrentPage());
		}
		this.requestLayout();
		// Clamps the kept page index to the new child count and jumps to it without animation.
		this.setCurrentPage(this.currentPage);
	}
	
}
