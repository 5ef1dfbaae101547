// Stand-in for the barcode scanner library's com.barcode.scan.decoding.DecodeFormats, which is not
// served: the zxing barcode formats of each decode mode.
package com.barcode.scan.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

public final class DecodeFormats {

    private DecodeFormats() {
    }

    public static Collection<BarcodeFormat> qrFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE);
    }

    /**
     * The one-dimensional product and industrial barcode formats.
     */
    public static Collection<BarcodeFormat> oneDFormats() {
        return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    }
}
