/*
 * Play types of the "ssc" and "3d" lotteries, with mappings from a type to its list position and
 * display label, and back. "ssc" uses all eight constants in declaration order. "3d" uses only
 * SSC_SXZX, SSC_SXZS and SSC_SXZL, at positions 0 to 2. getLabel reads the static label arrays, so
 * they must be filled before it is called.
 */
package com.gardatec.android;

public enum LotteryPlayType {
    // ssc
    SSC_WXTX, // 五星通选
    SSC_WXZX, // 五星直选
    SSC_SXZX, // 三星直选
    SSC_SXZS, // 三星组三
    SSC_SXZL, // 三星组六
    SSC_EXZX, // 二星直选
    SSC_YXFS, // 一星复式
    SSC_DXDS,
    ;

    /**
     * Indexed by ssc position 0 to 7, so it must hold at least 8 labels.
     */
    static String[] labelsSsc;

    /**
     * Indexed by 3d position 0 to 2, so it must hold at least 3 labels.
     */
    static String[] labelsThreeD;

    
    /**
     * Returns -1 for an unknown lottery code or a type that lottery doesn't use, e.g. SSC_WXTX
     * with "3d". Switching on a null type throws NullPointerException.
     */
    public static int toIndex(LotteryPlayType type, String lotteryCode) {
        if ("ssc".equals(lotteryCode)) {
            switch (type) {
                case SSC_WXTX: return 0;
                case SSC_WXZX: return 1;
                case SSC_SXZX: return 2;
                case SSC_SXZS: return 3;
                case SSC_SXZL: return 4;
                case SSC_EXZX: return 5;
                case SSC_YXFS: return 6;
                case SSC_DXDS: return 7;
            }
        } else if ("3d".equals(lotteryCode)) {
            switch (type) {
                case SSC_SXZX: return 0;
                case SSC_SXZS: return 1;
                case SSC_SXZL: return 2;
            }
        }
        return -1;
    }
    
    /**
     * Unmatched indexes and codes fall back to SSC_SXZX instead of failing, so fromIndex(9, "ssc")
     * returns SSC_SXZX. toIndex, by contrast, reports -1.
     */
    public static LotteryPlayType fromIndex(int index, String lotteryCode) {
        if ("ssc".equals(lotteryCode)) {
            switch(index) {
                case 0: return SSC_WXTX;
                case 1: return SSC_WXZX;
                case 2: return SSC_SXZX;
                case 3: return SSC_SXZS;
                case 4: return SSC_SXZL;
                case 5: return SSC_EXZX;
                case 6: return SSC_YXFS;
                case 7: return SSC_DXDS;
            }
        } else if ("3d".equals(lotteryCode)) {
            switch(index) {
                case 0: return SSC_SXZX;
                case 1: return SSC_SXZS;
                case 2: return SSC_SXZL;
            }
        }
        return SSC_SXZX;
    }
    
    /**
     * Unmatched cases fall back to labelsSsc[2], the ssc label for SSC_SXZX, even when the code is
     * "3d".
     */
    public static String getLabel(LotteryPlayType type, String lotteryCode) {
        if ("ssc".equals(lotteryCode)) {
            switch(type) {
                case SSC_WXTX: return labelsSsc[0];
                case SSC_WXZX: return labelsSsc[1];
                case SSC_SXZX: return labelsSsc[2];
                case SSC_SXZS: return labelsSsc[3];
                case SSC_SXZL: return labelsSsc[4];
                case SSC_EXZX: return labelsSsc[5];
                case SSC_YXFS: return labelsSsc[6];
                case SSC_DXDS: return labelsSsc[7];
            }
        } else if ("3d".equals(lotteryCode)) {
            switch(type) {
                case SSC_SXZX: return labelsThreeD[0];
                case SSC_SXZS: return labelsThreeD[1];
                case SSC_SXZL: return labelsThreeD[2];
            }
        }
        return labelsSsc[2];
    }
}
