/*
 * Turns a fen amount into yuan text by using the int as the unscaled value of a BigDecimal with
 * two decimal places, so no floating point is involved.
 */
package com.galriria.xmsj.common;

import java.math.BigDecimal;

/**
 * Amounts from the server are ints in fen (1/100 yuan).
 */
public class MoneyFormat {

    /**
     * Two decimals: 1250 gives "12.50".
     */
    public static String formatYuan(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /**
     * Trailing zeros dropped: 1250 gives "12.5", 1200 gives "12".
     */
    public static String formatYuanTrimmed(int fen) {
        BigDecimal yuan = BigDecimal.valueOf(fen, 2).stripTrailingZeros();
        // stripTrailingZeros can leave a negative scale: 1000 fen becomes 1E+1 with scale -1.
        // setScale(0) turns that back into 10.
        return (yuan.scale() < 0 ? yuan.setScale(0) : yuan).toPlainString();
    }

    /**
     * The trimmed amount after the yuan sign: 1250 gives "¥12.5".
     */
    public static String formatPriceTrimmed(int fen) {
        return "\u00a5" + formatYuanTrimmed(fen);
    }
}
