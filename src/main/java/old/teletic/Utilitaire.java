/*
 * Static helpers used across the app: device identification, server address selection, number
 * formatting, and in-memory searches over top-ups, vouchers and stock. Server selection works
 * through shared static state. host1/port1 and host2/port2 must be set first; initAdress then
 * probes them with isReachableByHttp and stores the reachable pair in host and port for later
 * reads. The search helpers never modify the lists passed to them. They return either the input
 * list itself, a shared static list, or new lists of matches.
 */
package old.teletic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import old.teletic.topili.ModelsFromJson.TopupJson;
import old.teletic.topili.TopupActivities.TopUpHistory;
import old.teletic.topili.TpeLoadingDetails;
import old.teletic.topili.model.produit;
import old.teletic.topili.model.stock_online_item;
import old.teletic.topili.model.stock_tpe;

public class Utilitaire {
    public static final String appName ="topili";
    public static final String VERSION ="3.03";
    public static final String frontPackage ="/front/";

    public static final String support1 ="0555.00.00.01";
    public static final String support2 ="0555.00.00.02";
    public static final String support3 ="0555.00.00.03";
    public static final int OVER_HEATING = 45;


    public static String port1,host1,host2,port2;
    public static String host;
    public static String port;


    /**
     * Appends a fixed suffix to the platform ANDROID_ID, so a device keeps giving the same value
     * for as long as that id is unchanged.
     */
    public static String hashId(Activity act){

        String device_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID); // android device id

        return  device_id+"TOPI";

    }
    public static String deviceId;

    /**
     * Both branches make the same request with request code 1. A false result means the permission
     * was not granted at the moment of the call, even if the user grants it afterwards in the
     * dialog.
     */
    private static boolean reqPermission(Activity mActivity) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);

            } else {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }
            return false;
        } else {
            return true;
            // Permission has already been granted
        }
    }



    /**
     * Returns an empty string without reading the activity; getImei2 does the same.
     */
    public static String getImei1(Activity con){

        String stringimei ="";

        return stringimei;
    }

    public static String getImei2(Activity con){
        return "";
    }

    /**
     * Manufacturer and model joined by a single space.
     */
    public static String getModel(){
       return Build.MANUFACTURER+" "+ Build.MODEL;

    }

    /**
     * This makes an HTTP request. host must carry a scheme, otherwise URL throws
     * and the result is false. Only a 200 response counts as reachable. timeout is in milliseconds
     * and bounds the connect only.
     */
    public static boolean isReachableByHttp(String host, int port, int timeout) {

        try {

            URL url = new URL(host+":"+port); //java representation of url
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection(); // to instantiate connection
            urlc.setConnectTimeout(timeout);
            urlc.connect();
            Log.d("coooode",""+urlc.getResponseCode());
            if (urlc.getResponseCode() == 200) {//on a répondu ok

                Log.wtf("Connection", "Success !");
                urlc.disconnect();
                return true;
            } else {

                Log.d("Connection", "fail !" + urlc.getResponseCode());
                urlc.disconnect();
                return false;
            }
        }catch(javax.net.ssl.SSLHandshakeException e){
            Log.d("SSL _________ ", "ssl exception");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
    }

    /**
     * Tries host1 and then host2 with a 1000 ms connect timeout, then both again with 3000 ms, and
     * the first one to answer 200 wins. The port strings are parsed on every call, so a null or
     * non-numeric port throws NumberFormatException out of this method. If all four probes fail,
     * host and port keep their previous values, which are null before any success, giving
     * "null:null".
     */
    public static String initAdress(){

            if(Utilitaire.isReachableByHttp(host1,Integer.parseInt(port1), 1000)){
                host =host1;
                port = port1;
            }else if(Utilitaire.isReachableByHttp(host2,Integer.parseInt(port2), 1000)) {
                host =host2;
                port=port2;
            }//si le premier esssaie ne marche pas, on vérifie l'autre
            else if(isReachableByHttp(host1,Integer.parseInt(port1),3000)){
                host =host1;
                port = port1;
            }else if((isReachableByHttp(host2,Integer.parseInt(port2),3000))) {
               host =host2;
                port=port2;
            }//si le premier esssaie ne marche pas, on vérifie l'autre

           Log.d("initiating",host+":"+port);
        return host+":"+port;
    }

    /**
     * Uses the default locale's currency pattern with a blank symbol and a space as the grouping
     * separator. Any remaining commas become spaces, and non-breaking spaces are removed before
     * trimming. Input that cannot be parsed as a double is returned unchanged.
     */
    public static String separationParMilliers(String number){
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setCurrencySymbol("");
            otherSymbols.setGroupingSeparator(' ');
            otherSymbols.setMonetaryDecimalSeparator('.');
            DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance();
            df.setDecimalFormatSymbols(otherSymbols);
            String cdf =  df.format(Double.parseDouble(number));
            return cdf.replace(",", " ").replace("\u00a0","").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return number;
        }
    }

    /**
     * The pattern is chosen by the parity of the string length. DecimalFormat groups by the digits
     * after the last comma, so "##,##,#" groups by one and "##,##" by two. With symbol ' ', "1234"
     * gives "1 2 3 4" and "12345" gives "1 23 45". No fraction digits are printed, and a
     * non-numeric montant throws NumberFormatException.
     */
    public String separationParCentaines(String montant,char symbol){
        DecimalFormat formatage;
        if(montant.length() %2 ==0){
            formatage = new DecimalFormat("##,##,#");
        }else{
            formatage = new DecimalFormat("##,##");
        }
        DecimalFormatSymbols otherSymbols = formatage.getDecimalFormatSymbols();
        otherSymbols.setGroupingSeparator(symbol);
        formatage.setDecimalFormatSymbols(otherSymbols);
        return formatage.format(Double.valueOf(montant));

    }

    /**
     * An empty search returns the same list object. Otherwise four fields are concatenated with no
     * separators and searched case-insensitively, so a match can straddle two fields: a number
     * ending in "12" followed by a contact starting with "ab" matches "2ab". Null fields become
     * the text "null".
     */
    public List<TopupJson> topUpResultSearch(List<TopupJson> maListe,String search){
        if(search.equals("")){
            return maListe;
        }

        List<TopupJson> resultat = new ArrayList<TopupJson>();
        for(int i=0; i<maListe.size();i++){
            if((maListe.get(i).getPhoneNumber()+
                maListe.get(i).getContact()+
                maListe.get(i).getProduct()+
                maListe.get(i).getDateTransaction()).toLowerCase().contains(search.toLowerCase())){
            resultat.add(maListe.get(i));
        }
        }

        return resultat;

    }

    /**
     * Same scheme as topUpResultSearch, over operator, date, product name and amount.
     */
    public List<TpeLoadingDetails> voucherResultSearch(List<TpeLoadingDetails> maListe,String search){
        if(search.equals("")){
            return maListe;
        }

        List<TpeLoadingDetails> resultat = new ArrayList<TpeLoadingDetails>();
        for(int i=0; i<maListe.size();i++){
            if((maListe.get(i).getOperator()+
                    maListe.get(i).getDate_trans()+
                    maListe.get(i).getName_product()+
                    maListe.get(i).getAmount()).toLowerCase().contains(search.toLowerCase())){
                resultat.add(maListe.get(i));
            }
        }

        return resultat;

    }

    /**
     * "Tous" returns TopUpHistory's static list itself, not a copy. Any other value keeps items
     * whose transaction status equals it exactly, case-sensitive. con and choix are not read.
     */
    public List<TopupJson> topUpResultSearchSpinner(Context con, String search,int choix){


        if(search.equals("Tous")){
            return TopUpHistory.topupListe;
        }

        List<TopupJson> resultat = new ArrayList();
        for (TopupJson item:TopUpHistory.topupListe) {
            Log.d("serchReq",item.getTransactionStatus()+" == "+ search);
            if(item.getTransactionStatus().equals(search)){
                resultat.add(item);
            }
            }
            return resultat;
        }



    /**
     * The two lists are parallel: product i goes with stock i, so maListeSt needs at least as many
     * items as maListePr. Index 0 of the result holds the matching stocks and index 1 the matching
     * products, in the same order.
     */
    public ArrayList<List> resultSearch(List<stock_tpe> maListeSt,List<produit> maListePr,String search){

        List<produit> resultat = new ArrayList<produit>();
        List<stock_tpe> resultatSt = new ArrayList<stock_tpe>();
        ArrayList<List> resultatAll=new ArrayList<List>();

        for(int i=0; i<maListePr.size();i++){
            if(maListePr.get(i).getNAME_PRODUIT().toLowerCase().contains(search.toLowerCase())){
                resultat.add(maListePr.get(i));
                resultatSt.add(maListeSt.get(i));
            }
        }
        resultatAll.add(resultatSt);
        resultatAll.add(resultat);

        return resultatAll;

    }

    /**
     * Case-insensitive substring match on the product name; an empty search keeps every item, in a
     * new list.
     */
    public  List<stock_online_item> resultSearchOnline(List<stock_online_item> maListeSt,String search){

        List<stock_online_item> resultat = new ArrayList<stock_online_item>();


        for(int i=0; i<maListeSt.size();i++){
            if(maListeSt.get(i).getNom_produit().toString().toLowerCase().contains(search.toLowerCase())){
                resultat.add(maListeSt.get(i));

            }
        }

         return resultat;

    }

    /**
     * split takes a regular expression, so symbols such as "." or "|" need escaping, and trailing
     * empty pieces are dropped. For example, "a/b/c" with "/" gives "b c". Fewer than two pieces
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getLastAfterSymbol(String symbol,String string){

        String[] cutStr =   string.split(symbol);
        return  cutStr[cutStr.length-2]+" "+cutStr[cutStr.length-1];

    }

    /**
     * Case-insensitive. "Payement facture" or "Rechargement 100" gives "TAUPAP_PRODUCT"; anything
     * else, such as "Carte 500", gives "VOUCHER". The single | evaluates both sides, which has no
     * side effects here.
     */
    public String getProductCategorie(String productName){

        boolean isRecharge = productName.toLowerCase().contains("rechargement");
        if(productName.toLowerCase().contains("payement")|isRecharge){
            return "TAUPAP_PRODUCT";
        }else {

            return "VOUCHER";
        }

    }





}
