/*
 * Classifies a measured value against a fixed low/high range selected by an integer type code and
 * maps an integer to one of several fixed numeric strings. Neither method keeps any state.
 */
package com.melteno.apps.pighouse.utils;

public class ValueJudgeUtils {

    public static final int JUDGE_DEFAULT = -1;
    public static final int JUDGE_EQUALS = 0;
    public static final int JUDGE_HIGHER = 1;
    public static final int JUDGE_LOWER = 2;

    /**
     * 判断数值相对于该类型正常范围的位置
     *
     * @param type
     * @param value
     * @return
     */
    public static int judge(int type, double value) {
        // Each type code sets an inclusive range: for type 2, 90 gives JUDGE_EQUALS, 90.1
        // JUDGE_HIGHER and 69 JUDGE_LOWER.
        double low = 0, high = 0;
        switch (type) {
            case 2:
                low = 70;
                high = 90;
                break;
            case 3:
                low = 15;
                high = 35;
                break;
            case 4:
                low = 20;
                high = 85;
                break;
            case 5:
                low = 0;
                high = 20;
                break;
            case 6:
                low = 0;
                high = 35;
                break;
            case 7:
                low = 0;
                high = 150;
                break;
            case 8:
                low = 0;
                high = 1000;
                break;
            case 9:
                low = 0;
                high = 25;
                break;
            case 11:
                low = 0;
                high = 0;
                break;
            default:
                // Every code not listed, including 1 and 10, uses the 38 to 40 range.
                low = 38;
                high = 40;
                break;
        }
        // Only type 11 sets both bounds to zero, so it always returns JUDGE_DEFAULT whatever the
        // value.
        if (low == 0 && high == 0) {
            return JUDGE_DEFAULT;
        }
        if (value < low) {
            return JUDGE_LOWER;
        }
        if (value > high) {
            return JUDGE_HIGHER;
        }
        return JUDGE_EQUALS;
    }

    public static String getVideoVipCost(int cost) {
        // Any value other than 2 through 5 keeps this default string.
        String string = "72";
        switch (cost) {
            case 2:
                string = "135";
                break;
            case 3:
                string = "200";
                break;
            case 4:
                string = "260";
                break;
            case 5:
                string = "310";
                break;
            default:
                break;
        }
        return string;
    }
}
