package old.teletic.topili.Printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.PrintingTest;
import old.teletic.topili.TopupActivities.Voucher;
import old.teletic.topili.TpeLoadingDetails;
import old.teletic.topili.tools.Connection;

/**
 * Caches the logos a voucher ticket needs before PrintingTest prints it: the distributor logo of
 * each voucher (stored as owner + "_dist") and the operator logo of the loading (operator + "_op").
 * The print button is disabled and PrintingTest.loadLogos shown while it runs; both come back at
 * the end, whatever happened.
 *
 * A logo already in the table is not downloaded again: fetchLogo looks it up before downloading.
 */
public class GetAllLogosTask extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "logos";

    private Activity activity;
    private List<Voucher> vouchers;
    private TpeLoadingDetails tld;
    private Button printButton;

    public GetAllLogosTask(Activity activity, List<Voucher> vouchers, TpeLoadingDetails tld, Button printButton) {
        this.activity = activity;
        this.vouchers = vouchers;
        this.tld = tld;
        this.printButton = printButton;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (printButton != null) {
            printButton.setEnabled(false);
        }
        if (PrintingTest.loadLogos != null) {
            PrintingTest.loadLogos.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return the number of logos that are still missing (could not be downloaded)
     */
    @Override
    protected Integer doInBackground(Void... voids) {
        int missing = 0;
        DatabaseHelper db = new DatabaseHelper(activity.getApplicationContext());
        Connection connection = new Connection();
        try {
            // One download per distributor, not per voucher.
            Set<String> owners = new HashSet<>();
            if (vouchers != null) {
                for (Voucher voucher : vouchers) {
                    if (voucher == null || voucher.getOwner() == null || !owners.add(voucher.getOwner())) {
                        continue;
                    }
                    if (!fetchLogo(db, connection, voucher.getImageUri(), voucher.getOwner(), "_dist")) {
                        missing++;
                    }
                }
            }
            if (tld != null && tld.getOperator() != null) {
                if (!fetchLogo(db, connection, tld.getLogoLink(), tld.getOperator(), "_op")) {
                    missing++;
                }
            }
        } finally {
            db.close();
        }
        return missing;
    }

    @Override
    protected void onPostExecute(Integer missing) {
        super.onPostExecute(missing);
        if (PrintingTest.loadLogos != null) {
            PrintingTest.loadLogos.setVisibility(View.GONE);
        }
        if (printButton != null) {
            printButton.setEnabled(true);
        }
        if (missing != null && missing > 0 && !activity.isFinishing()) {
            Toast.makeText(activity, "impossible de télécharger certains logos, vérifiez votre connexion", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads one logo and stores it under name + suffix, unless it is already stored.
     *
     * @return true when the logo is in the table afterwards
     */
    private boolean fetchLogo(DatabaseHelper db, Connection connection, String url, String name, String suffix) {
        try {
            if (db.getLogo(name, suffix) != null) {
                Log.d(TAG, name + suffix + " already cached");
                return true;
            }
            if (url == null || url.trim().length() == 0) {
                Log.d(TAG, "no logo link for " + name + suffix);
                return false;
            }
            Bitmap bitmap = connection.getBitmapFromURL(url.trim(), headersFor(url.trim()));
            if (bitmap == null) {
                Log.d(TAG, "download failed for " + name + suffix + ": " + url);
                return false;
            }
            byte[] bytes = ConvertUtil.convertBitmapToBytesArray(bitmap);
            db.insertBitmap(bytes, name, suffix);
            Log.d(TAG, name + suffix + " stored, " + bytes.length + " bytes");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bearer token goes only to our own server; a logo hosted elsewhere gets no header.
     */
    private Map<String, String> headersFor(String url) {
        Map<String, String> headers = new HashMap<>();
        try {
            if (Utilitaire.host != null && url.startsWith(Utilitaire.host + ":" + Utilitaire.port)
                    && GlobalVariables.sessionJson != null && GlobalVariables.sessionJson.getAccessToken() != null) {
                headers.put("authorization", "Bearer " + GlobalVariables.sessionJson.getAccessToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }
}
