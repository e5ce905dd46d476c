/*
 * Shows a list of past top-up transactions and lets the user recheck a pending one with the
 * server. getView binds each TopupJson row, picks the status label and button image, and wires the
 * button. Pending rows start sendAsyncTopupOperation; completed or cancelled rows open a dialog
 * with the stored message. sendAsyncTopupOperation shows a progress dialog, runs
 * sendTopupOperation on a background thread, then shows a result dialog on the UI thread.
 * sendTopupOperation makes an authenticated GET, rewrites the row's status and message in
 * rowItems, saves the returned balances, and hands textHeader, dialogType and serverResultMessage
 * to onPostExecute through shared fields.
 */
package old.teletic.topili.TopupActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.teletic.topili.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import old.teletic.Utilitaire;
import old.teletic.topili.ConnectionDetector;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.InformationDialog;
import old.teletic.topili.ModelsFromJson.ResultTopupSend;
import old.teletic.topili.ModelsFromJson.TopupJson;
import old.teletic.topili.model.configuration;
import old.teletic.topili.model.session;
import old.teletic.topili.model.topUp;
import old.teletic.topili.parser.JSONParser;
import old.teletic.topili.parser.Json_Model;
import old.teletic.topili.tools.Connection;
import old.teletic.topili.tools.MyCurrencyTextWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deprecation warnings are silenced for the whole class, which uses the pre-Jelly Bean background
 * setter, getDrawable(int), ProgressDialog and AsyncTask.
 */
@SuppressWarnings("deprecation")
public class Topup_history_Adapter extends BaseAdapter {

    private static String TopUp_URL;
    private static String TAG_JSON_RESPONSE = "response";

    private static String TAG_SENDER_ID_VENDOR = "id_Vendor";
    private static String TAG_SENDER_ID_PRODUIT = "id_Product";
    private static String TAG_SENDER_TOPUP_PHONE_NUMBER = "topup_phone_number";
    private static String TAG_SENDER_ID_TPE = "id_TPE";
    private static String TAG_SENDER_TOPUP_AMOUNT = "topup_amount";
    private static String TAG_SENDER_VERSION = "version";
    private static String TAG_SENDER_ID_TOPUP = "id_topup";
    private static String TAG_JSON_SOLDE_COMMISSION = "sold_commission";
    private static String TAG_JSON_SOLDE_GLOBALE = "sold_global";
    private static String TAG_JSON_MESSAGE = "message";

    /**
     * Status strings that sendTopupOperation writes into rows and that getView compares against;
     * getView treats both SUCCES and SUCCES2 as success.
     */
    public static String TAG_STATUS_NONVALIDE = "En instance";
    public static String TAG_STATUS_ECHEC = "Annulé";
    public static String TAG_STATUS_SUCCES = "Terminé";
    public static String TAG_STATUS_SUCCES2 = "Validé";
    public static String TAG_STATUS_ENCOURS = "EN COURS";
    public static String TAG_STATUS_TIMEOUT = "SANS REPONSE";
    EditText search;
    Spinner spinner;
    public JSONParser jParser;
    JSONArray prod_list;
    Json_Model m;
    JSONObject ja;
    JSONObject Account;
    Utilitaire util = new Utilitaire();
    Activity context;
    configuration config;
    DatabaseHelper db;
    /**
     * Index of the row whose button was clicked last; the retry button in onPostExecute reads the
     * operation id, phone and amount from this row.
     */
    public int positionG;
    /**
     * Set by sendTopupOperation to match the outcome (-40 pending, -30 success, -10 cancelled) and
     * passed to the result dialog in onPostExecute.
     */
    public int dialogType;
    int limitFactor = 1;

    TextView montantCommission, montantTotal;

    AlertDialog alertDialog;

    DatabaseHelper databaseHelper;

    boolean Connection;

    List<topUp> topupListe = new ArrayList<topUp>();

    List<TopupJson> rowItems;

    /**
     * Filled on the background thread by sendTopupOperation, read by onPostExecute and reset to
     * empty once its dialog is built; serverResultNumber holds the server message text.
     */
    public String serverResultMessage = "", serverResultNumber = "";

    /**
     * Progress dialog created in onPreExecute and dismissed at the end of onPostExecute; each new
     * request replaces it.
     */
    ProgressDialog dialogWait;
    InformationDialog vg;
    /**
     * The list is kept by reference, so status changes written by sendTopupOperation also show up
     * in the caller's list.
     */
    public Topup_history_Adapter(Activity context, List<TopupJson> rowItems) {
        super();
        this.context = context;
        this.rowItems = rowItems;

    }

    /**
     * Caches a row's child views in the view's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView  statu,productName,numTel,montant,date;
        Button resender;
        LinearLayout ll;
    }


    String currentNumTel;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        search = (EditText) context.findViewById(R.id.searchEdit);
        spinner = (Spinner) context.findViewById(R.id.searchSpin);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView already holds its ViewHolder; only a fresh inflate looks the
        // children up.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.topup_list_history_item
                    , null);
            holder = new ViewHolder();
            holder.montant = (TextView) convertView.findViewById(R.id.montant);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.numTel = (TextView) convertView.findViewById(R.id.NumTel);
            holder.statu = (TextView) convertView.findViewById(R.id.statu);
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            holder.resender = (Button) convertView.findViewById(R.id.resendTopup);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.layoutList);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        // A position past the end of rowItems returns the view without binding it or wiring the
        // button.
        if (rowItems.size() > position) {
            // Configuration record 1 is reloaded on each bind and kept in the config field,
            // because the click handler and the retry button read user, terminal and vendor ids
            // from it.
            db = new DatabaseHelper(context);
            config = db.get_Configuration(1);


            holder.date.setText(rowItems.get(position).getDateTransaction());
            // A fixed ".00" suffix is added after formatting, so the decimals shown are always .00
            // whatever the amount.
            holder.montant.setText("Montant : " + MyCurrencyTextWatcher.separatebySymbol("" + rowItems.get(position).getAmountTransaction(), "") + ".00");
            // The contact is preferred when it is non-null, non-empty and not just a dash after
            // trimming; a contact of " - " falls back to "Tel :" and the phone number.
            holder.numTel.setText((rowItems.get(position).getContact() != null && !rowItems.get(position).getContact().equals("") && !rowItems.get(position).getContact().trim().equals("-")) ? "client :" + rowItems.get(position).getContact() : "Tel :" + rowItems.get(position).getPhoneNumber());

            holder.productName.setText(rowItems.get(position).getProduct());
            db.close();

            // A null status is stored as pending, and then shown as such. Without this, the
            // equals calls in the click handler would throw on this row.
            if (rowItems.get(position).getTransactionStatus() == null) {
                rowItems.get(position).setTransactionStatus(TAG_STATUS_NONVALIDE);
            }
            // Pending and to-verify statuses both show the pending label with the regenerate
            // image; each branch enables the button because it also opens the detail dialog.
            if (rowItems.get(position).getTransactionStatus().equals(TopUp.TAG_STATUS_NONVALIDE) || rowItems.get(position).getTransactionStatus().equals(TopUp.TAG_STATUS_A_VERIFIER)) {
                holder.statu.setText("Statut : " + TopUp.TAG_STATUS_NONVALIDE);
                setBackgroundDrawable(holder.resender, R.drawable.regenerate_code);
                holder.resender.setEnabled(true);
            } else if (rowItems.get(position).getTransactionStatus().equals(TAG_STATUS_SUCCES) || rowItems.get(position).getTransactionStatus().equals(TAG_STATUS_SUCCES2)) {
                holder.statu.setText("Statut : " + TopUp.TAG_STATUS_SUCCES);
                setBackgroundDrawable(holder.resender, R.drawable.ok2);
                holder.resender.setEnabled(true);
            } else if (rowItems.get(position).getTransactionStatus().equals(TopUp.TAG_STATUS_ECHEC)) {
                holder.statu.setText("Statut : " + TopUp.TAG_STATUS_ECHEC);
                setBackgroundDrawable(holder.resender, R.drawable.fail);
                holder.resender.setEnabled(true);
            }


            // A new listener is attached on each bind, replacing the one from the row's previous
            // position, so a recycled button acts on the current position. Its own vg and
            // dialogType shadow the adapter's fields.
            holder.resender.setOnClickListener(new View.OnClickListener() {
                final InformationDialog vg = new InformationDialog(context);
                int dialogType;

                @Override
                public void onClick(View v) {

                    Log.d("========STATUS", "" + rowItems.get(position).getIdOperartion() + ":" + rowItems.get(position).getTransactionStatus() + "\n " + rowItems.get(position).getIdTransaction());
                    // Recorded before any request, so the retry button in onPostExecute reuses
                    // this row.
                    positionG = position;


                    if (rowItems.get(position).getTransactionStatus().equals(TopUp.TAG_STATUS_NONVALIDE) || rowItems.get(position).getTransactionStatus().equals(TopUp.TAG_STATUS_A_VERIFIER)) {
                        // Pending rows are rechecked with the server; Long.parseLong throws if the
                        // operation id is not numeric, before any request starts.
                        sendAsyncTopupOperation(context, config.getIdUser(), Long.parseLong(rowItems.get(position).getIdOperartion()), String.valueOf(config.getID_TPE()), String.valueOf(config.getID_COMMERCANT()), String.valueOf(rowItems.get(position).getProduct()), rowItems.get(position).getPhoneNumber(), rowItems.get(position).getAmountTransaction().toString(), rowItems.get(position).getIdOperartion(), position);
                    }
                    if (rowItems.get(position).getTransactionStatus().equals(TAG_STATUS_SUCCES) || rowItems.get(position).getTransactionStatus().equals(TAG_STATUS_SUCCES2)) {
                        // Completed rows only show the stored detailed message and make no
                        // request. Both buttons close the dialog, and the positive one also clears
                        // the adapter's result fields.
                        dialogType = -30;
                        vg.CustomDialog(context, "réponse", rowItems.get(position).getDetailedMsg(), dialogType);
                        vg.setTextHeader(rowItems.get(position).getTransactionStatus().toString());
                        // postive_btn and negative_btn are reached statically on
                        // InformationDialog, after CustomDialog has been called on this instance.
                        InformationDialog.postive_btn.setText("OK");
                        InformationDialog.postive_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();
                                Topup_history_Adapter.this.serverResultNumber = "";
                                serverResultMessage = "";
                            }
                        });
                        InformationDialog.negative_btn.setText("OK");
                        InformationDialog.negative_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();

                            }
                        });
                        vg.show();
                    }
                    if (rowItems.get(position).getTransactionStatus().equals(TopUp.TAG_STATUS_ECHEC)) {
                        // Cancelled rows show their stored message the same way, with dialog type
                        // -10 instead of -30.
                        dialogType = -10;
                        vg.CustomDialog(context, "réponse", rowItems.get(position).getDetailedMsg(), dialogType);
                        vg.setTextHeader(rowItems.get(position).getTransactionStatus().toString());
                        InformationDialog.postive_btn.setText("OK");
                        InformationDialog.postive_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();
                                Topup_history_Adapter.this.serverResultNumber = "";
                                serverResultMessage = "";
                            }
                        });
                        InformationDialog.negative_btn.setText("OK");
                        InformationDialog.negative_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();

                            }
                        });

                        vg.show();
                    }

                }
            });

        }
        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public TopupJson getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index holding an element equal to this one, so two equal elements
        // share the id of the earlier one.
        return rowItems.indexOf(getItem(position));
    }

    /**
     * Returns true only if a TCP connection to host:port opens within timeout milliseconds; any
     * IOException, including a timeout or an unknown host, gives false.
     */
    public static boolean isReachableByTcp(String host, int port, int timeout) {
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(host, port);

            socket.connect(socketAddress, timeout);
            socket.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Jelly Bean (API 16) added setBackground; older devices fall back to setBackgroundDrawable,
     * which does the same.
     */
    public void setBackgroundDrawable(View view, int ressource) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(context.getResources().getDrawable(ressource));
        } else {
            view.setBackground(context.getResources().getDrawable(ressource));
        }

    }

    /**
     * Runs synchronously and does the request inline, so it is called from
     * GetDataJSON.doInBackground. It changes rowItems off the UI thread and posts
     * notifyDataSetChanged back to it.
     */
    public void sendTopupOperation(final Activity ctx, int idUser, long idTop, String id_tpe, String id_vendor, final String id_Product, final String topupPhoneNumber, String topup_amount, String id_cmd, final int positionItem) {

        DatabaseHelper db = new DatabaseHelper(ctx);
        configuration config = db.get_Configuration(1);
        ConnectionDetector cd = new ConnectionDetector(ctx);
        String adress = null;
        // The binder address is resolved and logged; the request below is built from
        // Utilitaire.host and Utilitaire.port instead.
        adress = cd.Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, config.getDNS1(), config.getDNS2(), Utilitaire.port1, Utilitaire.port2);
        Log.d("adress binder", adress);


        Connection connection = new Connection();

        // For an operation id of 42, the path ends in /topup/check/client/42?device= followed by
        // the value from Utilitaire.hashId.
        String urlTopup = Utilitaire.host.toString() + ":" + Utilitaire.port.toString() + "/oauth2_resource/topup/check/client/" + id_cmd + "?device=" + Utilitaire.hashId(ctx);

        HashMap params = new HashMap();

        // The first stored session supplies the bearer token; with no session the header is sent
        // as "Bearer " with an empty token.
        List<session> lstSession = db.getAllSessions();
        Integer ResultLenth = lstSession.size();
        String accessToken = "";
        if (ResultLenth > 0) {
            accessToken = lstSession.get(0).getACCESS_TOKEN();

        }


        Map header = new HashMap();
        header.put("authorization", "Bearer " + accessToken);
        header.put("accept", "application/json");
        header.put("Content-Type", "application/json");
        header.put("accept-encoding", "gzip, deflate");
        header.put("accept-language", "en-US,en;q=0.8");


        // The branches below read only two keys of the returned map: a status under MSG and the
        // body under CONTENT.
        final Map resultTopupServer = connection.sendGetRequest(ctx, urlTopup, params, header);

        Log.d("topup response", resultTopupServer.toString());

        final ObjectMapper mapper = new ObjectMapper();

        // NO_INTERNET, CONNEXION_ABORT and NO_SERVER lead to the connection toast, and a null MSG
        // leads to the unknown-error toast; any other MSG means the body is parsed.
        if (resultTopupServer.get("MSG") != null && !((String) resultTopupServer.get("MSG")).equals("NO_INTERNET") && !((String) resultTopupServer.get("MSG")).equals("CONNEXION_ABORT") && !((String) resultTopupServer.get("MSG")).equals("NO_SERVER")) {

            try {
                // Jackson throws an IOException subclass on a malformed body, and the catch below
                // then sets the status from MSG.
                final ResultTopupSend response = mapper.readValue(((String) resultTopupServer.get("CONTENT")).getBytes(), ResultTopupSend.class);

                Log.d("resultTopup", response.toString());

                // the server sends a mis-encoded "é"
                response.setMsg(response.getMsg().replace("Â¿", "é"));
                final String remplacedMsg = response.getMsg();

                // Balances from the reply go both to the stored configuration and to
                // GlobalVariables.vendorInfo, before the status is handled.
                config.setCurrentSolde("" + response.getVendor().getGlobalAccount());
                config.setCurrentCommission("" + response.getVendor().getCommissionAccount());
                GlobalVariables.vendorInfo.setGlobalAccount(response.getVendor().getGlobalAccount());
                GlobalVariables.vendorInfo.setCommissionAccount(response.getVendor().getCommissionAccount());
                db.update_configuration_new(config);
                db.close();


                // Reply ids map to statuses: 1 to 3 and 5 pending, 4 success, 6 cancelled. Any
                // other id leaves the row, textHeader and dialogType as they were, but the counter
                // below still drops and the list still refreshes.
                switch (response.getId()) {
                    case 1:
                    case 2:
                    case 3:
                        rowItems.get(positionItem).setTransactionStatus(TAG_STATUS_NONVALIDE);
                        rowItems.get(positionItem).setMsg(remplacedMsg);
                        serverResultMessage = remplacedMsg.toString();
                        textHeader = TAG_STATUS_NONVALIDE;
                        dialogType = -40;
                        break;
                    case 4:
                        rowItems.get(positionItem).setTransactionStatus(TAG_STATUS_SUCCES);
                        rowItems.get(positionItem).setMsg(remplacedMsg);
                        textHeader = TAG_STATUS_SUCCES;
                        serverResultMessage = remplacedMsg;
                        dialogType = -30;
                        break;
                    case 5:
                        rowItems.get(positionItem).setTransactionStatus(TAG_STATUS_NONVALIDE);
                        rowItems.get(positionItem).setMsg(remplacedMsg);
                        textHeader = TAG_STATUS_NONVALIDE;
                        // Id 5 keeps the server message on the row but shows a fixed message in
                        // the dialog.
                        serverResultMessage = "Operation executée avec possibilité d'échec";
                        dialogType = -40;
                        break;
                    case 6:
                        Log.d("____idtop", "" + idTop);
                        rowItems.get(positionItem).setTransactionStatus(TAG_STATUS_ECHEC);
                        rowItems.get(positionItem).setMsg(remplacedMsg);
                        textHeader = TAG_STATUS_ECHEC;
                        serverResultMessage = remplacedMsg.toString();
                        dialogType = -10;
                        break;
                    default:
                        break;
                }

                // TopUpHistory.limitFactor drops by one for each parsed reply, whatever its id.
                TopUpHistory.limitFactor--;
                serverResultNumber = String.valueOf(remplacedMsg);

                // Adapter changes must be announced on the UI thread, and this method runs on a
                // background thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Topup_history_Adapter.this.notifyDataSetChanged();
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();

                // When the body does not parse, a MSG of "Interdit" marks the row cancelled and
                // clears TopUp.lastFailedTopupOperation; any other MSG marks it pending.
                if (((String) resultTopupServer.get("MSG")).equals("Interdit")) {
                    rowItems.get(positionItem).setTransactionStatus(TAG_STATUS_ECHEC);
                    rowItems.get(positionItem).setMsg("Interdit");
                    serverResultMessage = "opération non executée, veuillez réessayer!";
                    textHeader = TAG_STATUS_ECHEC;
                    dialogType = -10;
                    TopUp.lastFailedTopupOperation = null;
                } else {
                    rowItems.get(positionItem).setTransactionStatus(TAG_STATUS_NONVALIDE);
                    rowItems.get(positionItem).setMsg("aucun message");
                    textHeader = TAG_STATUS_NONVALIDE;
                    serverResultMessage = "Operation executée avec possibilité d'échec";
                    dialogType = -40;

                    // The pending row is copied into TopUp.lastFailedTopupOperation with its
                    // amount converted by intValue and its operation id parsed as a long, which
                    // throws if that id is not numeric.
                    TopupJson topupTmp = rowItems.get(positionItem);
                    TopUp.lastFailedTopupOperation = new topUp(
                            0
                            , 0
                            , topupTmp.getAmountTransaction().intValue()
                            , topupTmp.getDateTransaction()
                            , topupTmp.getTransactionStatus()
                            , topupTmp.getPhoneNumber()
                            , topupTmp.getMsg()
                            , Long.parseLong(topupTmp.getIdOperartion())
                    );
                }

            }

        } else if (resultTopupServer.get("MSG") != null) {
            // Toasts need the UI thread, so they are posted from this background method with
            // runOnUiThread.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "connexion au serveur impossible", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "Erreur inconnue", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Wraps sendTopupOperation in an AsyncTask so the blocking request runs off the UI thread.
     * Results reach onPostExecute through the adapter's fields rather than through the task's
     * return value.
     */
    public void sendAsyncTopupOperation(final Activity ctx, final int idUser, final long idTop, final String id_tpe, final String id_vendor, final String id_Product, final String topupPhoneNumber, final String topup_amount, final String id_cmd, final int positionItem) {

        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context cnx) {
                context = cnx;
            }

            protected String doInBackground(String... params) {
                sendTopupOperation(ctx, idUser, idTop, id_tpe, id_vendor, id_Product, topupPhoneNumber, topup_amount, id_cmd, positionItem);
                return "SS";
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute already runs on the UI thread, where runOnUiThread runs the block
                // at once, so dialogWait exists before the request starts.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogWait = new ProgressDialog(ctx);
                        dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialogWait.setMessage("Operation en cours ...");
                        dialogWait.setIndeterminate(true);
                        dialogWait.setCanceledOnTouchOutside(false);
                        dialogWait.show();
                    }
                });


            }

            @Override
            protected void onPostExecute(String result) {

                // Each result gets a fresh InformationDialog, which replaces the vg field.
                vg = new InformationDialog(ctx);
                // textHeader is still null if no reply has been parsed since the adapter was
                // created; then only the progress dialog is closed.
                if (textHeader != null) {
                    Log.d(" ------- textheader", textHeader);
                    // Pending results offer "plus-tard", which closes the dialog and clears the
                    // messages, and "Réesseyer", which starts another check.
                    if (textHeader.equals("En instance") || textHeader.equals("A vérifier")) {
                        vg.CustomDialog(ctx, "Statut de l'operation", serverResultMessage, dialogType);
                        InformationDialog.negative_btn.setText("plus-tard");
                        InformationDialog.negative_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();
                                Topup_history_Adapter.this.serverResultNumber = "";
                                serverResultMessage = "";

                                vg.dismiss();
                            }
                        });
                        InformationDialog.postive_btn.setText("Réesseyer");
                        InformationDialog.postive_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();
                                // The retry reads the ids, phone and amount from row positionG,
                                // passes "0" as the product and writes the result to positionItem;
                                // config is the one loaded by the last getView bind.
                                sendAsyncTopupOperation(ctx, config.getIdUser(), Long.parseLong(rowItems.get(positionG).getIdOperartion()), String.valueOf(config.getID_TPE()), String.valueOf(config.getID_COMMERCANT()), String.valueOf("0"), rowItems.get(positionG).getPhoneNumber(), rowItems.get(positionG).getAmountTransaction().toString(), rowItems.get(positionG).getIdOperartion(), positionItem);

                            }
                        });
                        vg.show();

                    } else {
                        // Other headers get a dialog whose two OK buttons both close it and clear
                        // the result fields.
                        Log.e("serverResultNumber", "" + serverResultNumber);
                        vg.CustomDialog(ctx, "Statut de l'operation", serverResultMessage, dialogType);
                        vg.setTextHeader(textHeader);
                        vg.setNegativeButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();
                                serverResultNumber = "";
                                serverResultMessage = "";

                            }
                        });
                        vg.setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vg.dismiss();
                                serverResultNumber = "";
                                serverResultMessage = "";

                            }
                        });

                        vg.show();
                    }
                }
                // Cleared after the dialog has already received the message string, so the
                // dialog's text is unaffected and the next request starts empty.
                serverResultMessage = "";
                serverResultNumber = "";

                // The progress dialog is dismissed last, after the result dialog is shown.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogWait.dismiss();
                    }
                });
            }

        }
        GetDataJSON g = new GetDataJSON(ctx);
        g.execute();
    }

    /**
     * Status label of the last parsed reply, set by sendTopupOperation and read by onPostExecute;
     * nothing resets it between requests.
     */
    String textHeader;

    /**
     * Uses the device locale; the newline in the pattern puts the date and the time on separate
     * lines.
     */
    public String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Joins the fourth and later underscore-separated parts, each with a leading space:
     * "a_b_c_Gold_Plus" gives " Gold Plus", and a name with three or fewer parts gives an empty
     * string. productName must not be null.
     */
    public String extractOfferName(String productName) {
        String product = "";
        String[] parts = productName.split("_");
        if (parts.length > 3) {
            for (int i = 3; i < parts.length; i++) {
                product += " " + parts[i];
            }
        }
        return product;
    }
}
