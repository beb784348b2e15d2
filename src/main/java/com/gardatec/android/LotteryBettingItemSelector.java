/*
 * Reloads a saved betting item into the bet screen: the item's play type picks the subtype index,
 * the ball views are rebuilt for that subtype, the item's stored selections are copied onto them,
 * and the drawer closes. typeIndexMap turns a play type's ordinal into a small case number used by
 * both the ssc and 3d switches, and is built once and kept in typeIndexTable.
 */
package com.gardatec.android;

import android.view.View;

import com.gardatec.android.view.LotteryBallView;
import com.gardatec.android.view.LotteryBettingItem;
import com.gardatec.android.view.ViewClickListener;

import java.util.List;

// Referenced classes of package com.gardatec.android:
//            LotteryBetActivity, LotteryPlayType

final class LotteryBettingItemSelector
    implements ViewClickListener
{
    // Lazily built map from play type ordinal to switch case
    private static int[] typeIndexMap() {
        // The cached table is returned when present; otherwise it is filled and stored, so later
        // calls skip the work.
        int typemap[] = typeIndexTable;
        if (typemap == null) {
            typemap = new int[LotteryPlayType.values().length];
            // Play types not listed keep slot 0 and fall to default; a missing enum constant
            // raises NoSuchFieldError, which is caught so that slot also stays 0.
            try {
                typemap[LotteryPlayType.SSC_DXDS.ordinal()] = 8;
            } catch (NoSuchFieldError nosuchfielderror1) {
            }
            try {
                typemap[LotteryPlayType.SSC_EXZX.ordinal()] = 6;
            } catch (NoSuchFieldError nosuchfielderror2) {
            }
            try {
                typemap[LotteryPlayType.SSC_SXZL.ordinal()] = 5;
            } catch (NoSuchFieldError nosuchfielderror3) {
            }
            try {
                typemap[LotteryPlayType.SSC_SXZS.ordinal()] = 4;
            } catch (NoSuchFieldError nosuchfielderror4) {
            }
            try {
                typemap[LotteryPlayType.SSC_SXZX.ordinal()] = 3;
            } catch (NoSuchFieldError nosuchfielderror5) {
            }
            try {
                typemap[LotteryPlayType.SSC_WXTX.ordinal()] = 1;
            } catch (NoSuchFieldError nosuchfielderror6) {
            }
            try {
                typemap[LotteryPlayType.SSC_WXZX.ordinal()] = 2;
            } catch (NoSuchFieldError nosuchfielderror7) {
            }
            try {
                typemap[LotteryPlayType.SSC_YXFS.ordinal()] = 7;
            } catch (NoSuchFieldError nosuchfielderror8) {
            }
            typeIndexTable = typemap;
        }
        return typemap;
    }

    LotteryBettingItemSelector(LotteryBetActivity lotterybetactivity) {
        super();
        activity = lotterybetactivity;
    }

    public final void onViewClick(View view) {
        LotteryBettingItem lotterybettingitem = (LotteryBettingItem) view;
        // Game types other than ssc and 3d change no subtype and leave subGameType and the label
        // as they were, but still rebuild views and copy selections below.
        if (!"ssc".equals(activity.gameType)) {
            if ("3d".equals(activity.gameType)) {
                // For 3d only three types map: SSC_SXZX (case 3) gives 0, SSC_SXZS (4) gives 1 and
                // SSC_SXZL (5) gives 2; any other type keeps the previous subtypeSelection.
                switch (typeIndexMap()[lotterybettingitem.getPlayType().ordinal()]) {
                default:
                    break;

                case 3:
                    activity.subtypeSelection = 0;
                    break;

                case 4:
                    activity.subtypeSelection = 1;
                    break;

                case 5:
                    activity.subtypeSelection = 2;
                    break;
                }
                activity.subGameType = LotteryPlayType.fromIndex(
                        activity.subtypeSelection, activity.gameType);
                activity.playMethodView.setText(LotteryPlayType.getLabel(
                        activity.subGameType, activity.gameType));
            }
        } else {
            // For ssc, case k gives subtypeSelection k − 1; for example SSC_EXZX is case 6 and
            // selects 5. A type in slot 0 keeps the previous selection.
            switch (typeIndexMap()[lotterybettingitem.getPlayType().ordinal()]) {
            default:
                break;

            case 1:
                activity.subtypeSelection = 0;
                break;

            case 2:
                activity.subtypeSelection = 1;
                break;

            case 3:
                activity.subtypeSelection = 2;
                break;

            case 4:
                activity.subtypeSelection = 3;
                break;

            case 5:
                activity.subtypeSelection = 4;
                break;

            case 6:
                activity.subtypeSelection = 5;
                break;

            case 7:
                activity.subtypeSelection = 6;
                break;

            case 8:
                activity.subtypeSelection = 7;
                break;
            }
            activity.subGameType = LotteryPlayType.fromIndex(
                    activity.subtypeSelection, activity.gameType);
            activity.playMethodView.setText(LotteryPlayType.getLabel(
                    activity.subGameType, activity.gameType));
        }
        // Views are rebuilt before restoring, so the saved balls land on views for the new
        // subtype.
        activity.rebuildBallViews();
        List list = lotterybettingitem.getSelections();
        // Copies pairwise up to the shorter of the two lists; for example 3 views and 2 saved
        // lists fill views 0 and 1 and leave view 2 as rebuilt. Each saved entry must itself be a
        // List.
        for (int j = 0; j < activity.ballViews.size() && j < list.size(); j++) {
            LotteryBallView lotteryballview = (LotteryBallView) activity.ballViews
                    .get(j);
            lotteryballview.clearSelection();
            lotteryballview.selectBalls((List) list.get(j));
        }

        activity.drawer.close();
    }

    /**
     * Cache for typeIndexMap, null until its first call.
     */
    private static int[] typeIndexTable;
    final LotteryBetActivity activity;
}
