/*
 * Shows a titled grid of LotteryBallButtons with labels for the minimum, maximum and current pick
 * counts. It registers itself as every button's BooleanCallback so it can enforce the maximum.
 * Settings come from styled attributes (count, type, maximum, minimum) or from setters, and
 * setBallCount rebuilds the grid using whatever labels setOptions last supplied. chosenCount is a
 * running counter kept by check, selectBalls, randomPick and clearSelection rather than recounted
 * from the buttons. countCombinations turns that counter into C(chosen, baseNum) times the
 * multiplier, and approved toggles notify the RefreshListener.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.LotteryAttrs;
import com.gardatec.android.R;
import com.gardatec.android.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 竞彩球视图
 *
 */
public class LotteryBallView extends LinearLayout implements BooleanCallback {
    private Context context;

    /**
     * 红蓝球总数量
     */
    private int ballCount;

    /**
     * 竞彩球单元格集合
     */
    private List balls = new ArrayList();

    /**
     * 竞彩球表格面板
     */
    private TableLayout ballTable;

    /**
     * 竞彩球每单元格显示的数字标签
     */
    private String[] options;

    /**
     * 最大选择数
     */
    private int maxNum;

    /**
     * 最小选择数
     */
    private int minNum;

    /**
     * 基础数
     */
    private int baseNum = 0;

    /**
     * Shared by every instance and seeded once from the clock when the class loads.
     */
    private static Random random = new Random(System.currentTimeMillis());

    private TextView titleView;
    private TextView minView;
    private TextView maxView;
    private TextView chosenView;
    /**
     * Set together with the title by setTitle and appended to the minimum and maximum alert
     * toasts.
     */
    private String unit;
    private int chosenCount;

    /**
     * Told to refresh after each approved toggle and after selectBalls.
     */
    private RefreshListener changeListener;

    /**
     * 球类型: 0 红球, 其他 蓝球
     */
    private int ballType;
    /**
     * 1 normally and 2 after enableDouble; it multiplies the result of countCombinations.
     */
    private int multiplier = 1;

    /**
     * Without attributes ballCount stays 0, so the table is empty until setBallCount is called.
     */
    public LotteryBallView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lottery_layout, this);

        ballTable = (TableLayout) findViewById(R.id.lottery_balls);
        ballTable.setPadding(0, 3, 0, 0);

        titleView = (TextView) findViewById(R.id.lottery_title);
        minView = (TextView) findViewById(R.id.lottery_min_num);
        maxView = (TextView) findViewById(R.id.lottery_max_num);
        chosenView = (TextView) findViewById(R.id.lottery_chosen_num);
        // Passing 0 leaves baseNum at 0, so the first nonzero minimum set later still becomes the
        // base.
        this.setMinNum(0);
        this.setMaxNum(0);
        this.chosenView.setText("0");
    }

    public LotteryBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lottery_layout, this);

        ballTable = (TableLayout) findViewById(R.id.lottery_balls);
        ballTable.setPadding(0, 3, 0, 0);

        titleView = (TextView) findViewById(R.id.lottery_title);
        minView = (TextView) findViewById(R.id.lottery_min_num);
        maxView = (TextView) findViewById(R.id.lottery_max_num);
        chosenView = (TextView) findViewById(R.id.lottery_chosen_num);

        // Any exception while reading attributes is printed and swallowed, leaving the remaining
        // fields at their defaults.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    LotteryAttrs.secondAttrs);
            // 索引: 0 总球数, 1 球类型, 2 最大选择数, 3 最小选择数
            ballCount = a.getInteger(0, 0);
            setMinNum(a.getInteger(3, 0));
            setMaxNum(a.getInteger(2, 0));
            // ballType is read before rebuildBalls runs, because the rebuild ends by applying it
            // to the new buttons.
            ballType = a.getInt(1, 0);
            a.recycle();

            chosenView.setText("0");

            if (ballCount > 0)
                rebuildBalls();

            // Called even when no balls were built, so the title colour still follows the type.
            setType(this.ballType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 阶乘
     *
     * @param param
     *            被阶乘的数字
     * @return 阶乘的值
     */
    private static long factorial(int param) {
        // Recursive; returns -1 for any argument outside 0..19. For example, factorial(4) =
        // 4*3*2*1 = 24.
        long result = -1;
        if (param >= 0 && param <= 19) {
            if (param == 1 || param == 0)
                result = 1;
            else
                result = param * factorial(param - 1);
        }
        return result;
    }

    /**
     * Replaces every button, so old buttons and their selection are dropped. With more than 9
     * balls each cell gets full width and weight 1, so ten cells share a row; otherwise cells wrap
     * their content and the table is centred.
     */
    private void rebuildBalls() {
        balls.clear();
        ballTable.removeAllViews();

        TableRow.LayoutParams rowLayoutParams;
        if (ballCount > 9) {
            rowLayoutParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, 1.0f);
        } else {
            rowLayoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 0.0f);
            ballTable.setLayoutParams(rowLayoutParams);
            ballTable.setGravity(Gravity.CENTER);
        }

        TableRow tableRow = null;
        for (int i = 0; i < ballCount; i++) {
            // A new row starts every 10 balls, and the finished row is added when the next one
            // starts; the last row is added after the loop. For example, 33 balls give rows
            // starting at 0, 10, 20 and 30.
            if (i % 10 == 0) {
                if (i != 0) {
                    ballTable.addView(tableRow);
                }
                tableRow = new TableRow(context);
                tableRow.setPadding(4, 1, 4, 1);
            }

            LotteryBallButton ball = new LotteryBallButton(context);
            ball.setPadding(1, 0, 1, 2);

            // When set, options must hold at least ballCount labels.
            if (options != null) {
                ball.setText(options[i]);
            } else {
                // Up to 10 balls are labelled from 0. Larger sets are labelled from 1 with two
                // digits: index 0 gives "01", index 8 gives "09" and index 9 gives "10".
                if (ballCount <= 10) {
                    ball.setText(Integer.toString(i));
                } else if (i < 9) {
                    StringBuffer tmp = new StringBuffer(2);
                    tmp.append(0).append(i + 1);
                    ball.setText(tmp.toString());
                } else {
                    ball.setText(Integer.toString(i + 1));
                }
            }
            // Overridden when setType(ballType) runs after the loop.
            ball.setType(0);
            ball.setToggleListener(this);
            if (ballCount > 9) {
                // For example, a screen width of 480 gives a height of 480/10 - 3 = 45.
                ball.setHeight(((ScreenSize.width) / 10) - 3);
            }

            tableRow.addView(ball, rowLayoutParams);

            balls.add(ball);
        }
        // Pads a partial last row with empty TextViews to keep ten columns. With 33 balls the last
        // row holds 3, so 7 fillers are added.
        if (ballCount % 10 != 0 && ballCount > 9) {
            for (int i = 0; i < (10 - (ballCount % 10)); i++) {
                tableRow.addView(new TextView(context), rowLayoutParams);
            }
        }
        ballTable.addView(tableRow);
        setType(ballType);
    }

    /**
     * Builds a detached button that is not added to balls and has no toggle listener. It is shown
     * selected in the current type and labelled the same way rebuildBalls labels that index.
     */
    public final View createBall(Integer index) {
        LotteryBallButton button = new LotteryBallButton(context);
        if (options != null) {
            button.setText(options[index]);
        } else {
            if (ballCount <= 10) {
                button.setText(Integer.toString(index));
            } else if (index < 9) {
                StringBuffer tmp = new StringBuffer(2);
                tmp.append(0).append(index + 1);
                button.setText(tmp.toString());
            } else {
                button.setText(Integer.toString(index + 1));
            }
        }
        button.setType(ballType);
        button.setBallSelected(true);
        return button;
    }

    /**
     * 获取当前已选彩球号集合
     *
     * @return 已选择彩球号
     */
    public final List getSelectedIndexes() {
        // Reads each button's own flag, so the result reflects actual button state, in ascending
        // index order.
        List selected = new ArrayList();
        for (int i = 0; i < balls.size(); i++) {
            LotteryBallButton button = (LotteryBallButton) balls.get(i);
            if (button.selected) {
                selected.add(Integer.valueOf(i));
            }
        }
        return selected;
    }

    /**
     * 设置总球数
     *
     * @param ballCount
     *            竞彩球总数
     */
    public final void setBallCount(int ballCount) {
        // Rebuilding discards the previous buttons and takes labels from the options set at this
        // moment.
        this.ballCount = ballCount;
        rebuildBalls();
    }

    public final void setChangeListener(RefreshListener listener) {
        this.changeListener = listener;
    }

    /**
     * 设置标题
     *
     * @param title
     *            标题
     */
    public final void setTitle(String title) {
        // Also stored as unit for the alert messages.
        this.unit = title;
        titleView.setText(title);
    }

    /**
     * 批量选择号码
     *
     * @param indexes
     *            被选择的竞彩球号
     */
    public final void selectBalls(List indexes) {
        for (int i = 0; i < indexes.size(); i++) {
            // Indexes at or beyond the number of buttons are skipped.
            if (((Integer) indexes.get(i)).intValue() < balls.size()) {
                ((LotteryBallButton) balls.get((Integer) indexes.get(i))).setBallSelected(true);
            }
        }
        // The counter grows by the list's size, not by the number of buttons changed here.
        chosenCount += indexes.size();
        chosenView.setText(Integer.toString(chosenCount));
        // Requires a change listener to have been set.
        changeListener.refresh();
    }

    /**
     * 竞彩球显示标签
     *
     * @param options
     *            竞彩球显示标签
     */
    public final void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * 竞彩球按钮选择回调方法
     *
     * @param selected
     *            竞彩球按钮选择状态 true--要被选择; false--要取消选择
     */
    @Override
    public final boolean check(boolean selected) {
        // Called by a button with the state it wants. Deselection is always allowed and decrements
        // the count. Selection is refused with a toast once chosenCount reaches maxNum: with
        // maxNum 6 and six chosen, the seventh is refused, and with the default maxNum of 0 every
        // selection is refused.
        boolean allow = true;
        if (selected) {
            if (chosenCount >= maxNum) {
                StringBuffer tmp = new StringBuffer();
                tmp.append(context.getResources().getString(R.string.lottery_max_alert))
                        .append(maxNum)
                        .append(context.getResources().getString(R.string.lottery_ge))
                        .append(unit);
                Toast.makeText(context, tmp.toString(), Toast.LENGTH_LONG).show();
                return false;
            }

            chosenCount += 1;
        } else {
            chosenCount -= 1;
        }
        chosenView.setText(Integer.toString(chosenCount));

        if (changeListener != null) {
            changeListener.refresh();
        }

        return allow;
    }

    /**
     * 启用倍投功能
     */
    public final void enableDouble() {
        multiplier = 2;
    }

    /**
     * 设置最小任选数
     *
     * @param minNum
     *            最小任选数
     */
    public final void setMinNum(int minNum) {
        // baseNum is taken only while it is still 0, so the first nonzero minimum sticks.
        // setMinNum(5) followed by setMinNum(3) leaves baseNum at 5.
        this.minNum = minNum;
        if (baseNum == 0)
            baseNum = minNum;
        this.minView.setText(Integer.toString(minNum));
    }

    public final int getMultiplier() {
        return multiplier;
    }

    /**
     * 设置最多任选数
     *
     * @param maxNum
     *            最多任选数
     */
    public final void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        this.maxView.setText(Integer.toString(maxNum));
    }

    /**
     * 获取组合数, 乘以倍投倍数
     *
     * @return 组合数
     */
    public final long countCombinations() {
        // Returns 0 while fewer than baseNum balls are chosen or when baseNum is 0. For example,
        // baseNum 5 with 7 chosen gives 7!/(2!*5!) = 5040/240 = 21, or 42 after enableDouble.
        long ret = 0;
        if (this.chosenCount >= baseNum) {
            int m = this.baseNum; // 基础数
            int n = this.chosenCount; // 已选数
            if (m > 0 && n > 0 && n >= m) {
                // 组合公式: c(m,n)=n!/(n-m)!m!
                // n!=n*(n-1)*(n-2)*...*1
                ret = factorial(n) / (factorial(n - m) * factorial(m));
            }
            ret *= multiplier;
        }
        return ret;
    }

    /**
     * 设置球类型
     *
     * @param type
     *            0：红球, 其他：蓝球
     */
    public final void setType(int type) {
        // Buttons keep their current background until their next selection change. The title turns
        // blue only for type 1 and red for any other value.
        ballType = type;
        for (int i = 0; i < balls.size(); i++) {
            ((LotteryBallButton) balls.get(i)).setType(ballType);
        }
        if (type == 1) {
            titleView.setTextColor(0xFF0144A0);
        } else {
            titleView.setTextColor(0xFFFF0101);
        }
    }

    /**
     * 随机选择最小数量号码球
     */
    public final void randomPick() {
        // Clears first, then draws indexes 0..ballCount-1 until minNum distinct ones are
        // collected, so it needs minNum no larger than ballCount to finish. For example, 33 balls
        // with minNum 6 give six distinct indexes.
        clearSelection();
        int ballCount = this.ballCount;
        int minNum = this.minNum;
        List indexes = null;
        if (ballCount > 0 && minNum > 0) {
            indexes = new ArrayList();
            int i = 0;
            while (i < minNum) {
                int seed = Math.abs(random.nextInt(ballCount + 0)) + 0;
                if (!indexes.contains(seed)) {
                    indexes.add(seed);
                    i++;
                }
            }
        }
        selectBalls(indexes);
        // After the clear, selectBalls raised the counter from zero by minNum; here it is set to
        // minNum explicitly.
        chosenCount = minNum;
        chosenView.setText(Integer.toString(chosenCount));
    }

    /**
     * 清除所有号码球的选择
     */
    public final void clearSelection() {
        // Buttons are reset through setBallSelected, which skips check, so the counter is zeroed
        // here and the change listener is not told.
        chosenCount = 0;
        chosenView.setText(Integer.toString(chosenCount));
        for (int i = 0; i < balls.size(); i++) {
            ((LotteryBallButton) balls.get(i)).setBallSelected(false);
        }
    }

    /**
     * 检查是否满足最小选择数
     *
     * @return 未满足最小选择数时返回true
     */
    public final boolean checkMinSelected() {
        // Shows a toast with the minimum and unit when the count is below the minimum.
        boolean lower = false;
        if (chosenCount < minNum) {
            lower = true;
            StringBuffer tmp = new StringBuffer();
            tmp.append(context.getResources().getString(R.string.lottery_min_alert)).append(minNum)
                    .append(context.getResources().getString(R.string.lottery_ge)).append(unit);
            Toast.makeText(context, tmp.toString(), Toast.LENGTH_LONG).show();
        }
        return lower;
    }
}
