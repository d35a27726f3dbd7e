// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.zxing.ZXingView, which no registry here serves:
// the QRCodeView that decodes camera frames and pictures with com.google.zxing:core.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Decodes camera NV21 frames and picture files through one shared MultiFormatReader using the
 * hints given to setType; decode is synchronized and resets the reader after each attempt, and a
 * picture's result, null included, goes to the Delegate through onResult.
 */
public class ZXingView extends QRCodeView {
    private final MultiFormatReader mReader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        Map<DecodeHintType, Object> all = new EnumMap<>(DecodeHintType.class);
        if (hints != null) all.putAll(hints);
        all.put(DecodeHintType.POSSIBLE_FORMATS, type.formats);
        all.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(all);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    /**
     * Decodes the picture at path; the text, or null when it holds no code, goes to the Delegate.
     */
    public void decodeQRCode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            result = decode(new RGBLuminanceSource(width, height, pixels));
        }
        onResult(result);
    }

    private synchronized String decode(LuminanceSource source) {
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
