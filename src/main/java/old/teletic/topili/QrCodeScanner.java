package old.teletic.topili;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen QR code scanner, started by QRcodePayment with startActivityForResult. The caller
 * has already been granted the CAMERA permission.
 *
 * A scan returns RESULT_OK with the text of the code in the String extra "QR_CODE"; Back returns
 * RESULT_CANCELED with no data.
 */
public class QrCodeScanner extends Activity implements ZXingScannerView.ResultHandler {

    public static final String EXTRA_QR_CODE = "QR_CODE";

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        mScannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String text = result != null ? result.getText() : null;
        Log.d("QR scanner", "scanned: " + text);
        if (text == null) {
            // Nothing readable: keep scanning.
            mScannerView.resumeCameraPreview(this);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_QR_CODE, text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
