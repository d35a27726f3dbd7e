// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.BarcodeType, which no registry here serves:
// only the type the app calls, naming the formats that com.google.zxing:core decodes for it.
package cn.bingoogolapple.qrcode.core;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public enum BarcodeType {
    TWO_DIMENSION(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.PDF_417, BarcodeFormat.MAXICODE));

    public final Set<BarcodeFormat> formats;

    BarcodeType(Set<BarcodeFormat> formats) {
        this.formats = formats;
    }
}
