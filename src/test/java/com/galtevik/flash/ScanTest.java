/*
 * Tests scanning: frames fed to the camera, pictures picked from the gallery, the settings that
 * steer a scan, the torch and the result sheet's actions. The camera is reached by reflection on
 * the scanner view, and a code is shown to it as a synthetic preview frame rather than through any
 * real device.
 */
package com.galtevik.flash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Vibrator;
import android.support.design.widget.BottomSheetBehavior;
import android.widget.*;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import com.galtevik.flash.beans.QRCodeDateBean;
import com.galtevik.flash.ui.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.*;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.*;

public class ScanTest extends AppTest {
    static Camera camera(MainActivity main) throws Exception {
        // The scanner view keeps its camera in a private field, read here by reflection; it is
        // null while the scanner is stopped.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(main.findViewById(R.id.zxingview_fhs_scanner));
    }

    /** Hands the scanner's camera one NV21 preview frame that shows text as a QR code. */
    static void showToCamera(MainActivity main, String text) throws Exception {
        Camera.Size size = camera(main).getParameters().getPreviewSize();
        // The code is drawn at the full preview size, so one matrix cell maps to one pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // pixels per channel; a 640 by 480 preview takes 307200 plus 153600 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, leaving a grey-scale picture.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            // Row-major luma: i % width is the column and i / width the row, 0 for dark modules
            // and 255 for light.
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera(main)).invokePreviewCallback(frame);
        idle();
    }

    static ShadowVibrator vibrator(MainActivity main) {
        return shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void cameraCodeIsSavedAndShownThenScanningRestartsWhenTheSheetCloses() throws Exception {
        MainActivity main = main();
        showToCamera(main, "https://example.com/");
        // A successful scan vibrates for 200 ms and beeps once.
        assertEquals(200, vibrator(main).getMilliseconds());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // A URL is stored as type 2.
        assertEquals(2, records("scanner").get(0).getType());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.mBSB.getState());
        assertEquals("https://example.com/", text(main, R.id.tv_vrb_content));
        assertEquals(string(R.string.url), text(main, R.id.tv_vrb_type_title));
        ImageView image = main.findViewById(R.id.iv_vrb_qr_image);
        // The code image is drawn off the main thread, so the test waits for it.
        await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        // A scan while the sheet is open stores nothing.
        showToCamera(main, "second");
        assertEquals(1, records("scanner").size());
        click(main, R.id.iv_vrb_close);
        // Closing the sheet restarts scanning, and plain text is stored as type 1.
        showToCamera(main, "second");
        assertEquals(1, records("scanner").get(0).getType());
    }

    @Test
    public void settingsPersistAndSteerTheScan() throws Exception {
        MainActivity main = main();
        select(main, R.id.item_main_navigation_settings);
        click(main, R.id.switch_fhs_vibrate);
        // setChecked changes the switch without a click, and the setting still has to be saved.
        main.<Switch>findViewById(R.id.switch_fhs_history).setChecked(false); // as a slid thumb leaves it
        main = main();
        select(main, R.id.item_main_navigation_settings);
        assertFalse(main.<Switch>findViewById(R.id.switch_fhs_vibrate).isChecked());
        select(main, R.id.item_main_navigation_scanner);
        showToCamera(main, "text");
        // Vibration off stops the buzz, beeping is untouched, and with history off nothing is
        // stored, yet the result is still shown.
        assertFalse(vibrator(main).isVibrating());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(records("scanner").isEmpty());
        assertEquals("text", text(main, R.id.tv_vrb_content));
    }

    @Test
    public void flashIconTurnsTheTorchOnAndOff() throws Exception {
        MainActivity main = main();
        ImageView flash = main.findViewById(R.id.iv_fhs_flash);
        click(main, R.id.iv_fhs_flash);
        // The first click turns the torch on and shows the on icon; the second turns both off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(main).getParameters().getFlashMode());
        assertEquals(R.drawable.ic_home_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        click(main, R.id.iv_fhs_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(main).getParameters().getFlashMode());
        assertEquals(R.drawable.ic_home_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        click(main, R.id.iv_fhs_flash);
        // Opening the photo picker resets the flash state, so the next click turns the torch on
        // again.
        click(main, R.id.iv_fhs_photo);
        assertEquals(R.drawable.ic_home_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        click(main, R.id.iv_fhs_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(main).getParameters().getFlashMode());
    }

    /** Picks a picture in the gallery that the photo icon opens. */
    static void pick(MainActivity main, Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so decoding sees the code's pixels exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(main, R.id.iv_fhs_photo);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is a file: Uri of the written picture.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void pickedPictureIsDecodedOrFoundEmpty() throws Exception {
        MainActivity main = main();
        pick(main, QRCodeEncoder.syncEncodeQRCode("from a picture", 300));
        // Decoding a picture runs off the main thread, so the test waits for the stored record.
        await(() -> !records("scanner").isEmpty());
        assertEquals("from a picture", text(main, R.id.tv_vrb_content));

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A plain white picture holds no code, so the found_empty toast follows.
        blank.eraseColor(0xFFFFFFFF);
        pick(main, blank);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.found_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultSheetCopiesSharesAndOpensByType() {
        MainActivity main = main();
        main.onScanQRCodeSuccess(new QRCodeDateBean("codes", "+4712345678", 4, 0));
        click(main, R.id.tv_vrb_content);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+4712345678", clipboard.getText().toString());
        assertEquals(string(R.string.copy_ok), ShadowToast.getTextOfLatestToast());
        click(main, R.id.tv_vrb_share);
        // Share starts a chooser; the text sits in the intent it wraps.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("+4712345678", share.getStringExtra(Intent.EXTRA_TEXT));

        // Open acts by type: web search for text, view for a link, a chooser for email and dial
        // for a phone.
        String[] actions = {Intent.ACTION_WEB_SEARCH, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_DIAL};
        for (int type = 1; type <= 4; type++) {
            main.onScanQRCodeSuccess(new QRCodeDateBean("codes", "https://example.com/", type, 0));
            click(main, R.id.tv_vrb_open_browser);
            assertEquals(actions[type - 1], shadowOf(main).getNextStartedActivity().getAction());
        }
    }
}
