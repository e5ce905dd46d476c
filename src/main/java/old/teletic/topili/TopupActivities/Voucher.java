/*
 * Holds one downloaded voucher: serial number, recharge code, expiration, owner and image link,
 * the id of the loading batch it came from, and a selection flag used by lists. getShareFormat
 * builds its share text, and getTLD finds its batch among a list of loading details by that id.
 */
package old.teletic.topili.TopupActivities;

import java.util.List;

import old.teletic.topili.TpeLoadingDetails;

public class Voucher {
    private long idVoucher;
    private String serialNumber;
    private String rechargeCode;
    private String expirationDate;
    private int idProduct;
    /**
     * Starts false and the constructor never changes it; it also never sets idProduct or
     * downloadingDate, which stay 0 and null until their setters run.
     */
    private boolean Selected=false;
    private String downloadingDate;
    long id_tld;
    String owner,imageUri;


    public Voucher(long idVoucher, String serialNumber, String rechargeCode, String expirationDate, long id_tld,String owner,String imageUri) {
        this.idVoucher = idVoucher;
        this.serialNumber = serialNumber;
        this.rechargeCode = rechargeCode;
        this.expirationDate = expirationDate;
        this.id_tld=id_tld;
        this.owner=owner;
        this.imageUri=imageUri;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public long getId_tld() {
        return id_tld;
    }

    public void setId_tld(long id_tld) {
        this.id_tld = id_tld;
    }

    public long getIdVoucher() {
        return idVoucher;
    }

    public void setIdVoucher(long idVoucher) {
        this.idVoucher = idVoucher;
    }

    public String getDownloadingDate() {
        return downloadingDate;
    }

    public void setDownloadingDate(String downloadingDate) {
        this.downloadingDate = downloadingDate;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getRechargeCode() {
        return rechargeCode;
    }

    public void setRechargeCode(String rechargeCode) {
        this.rechargeCode = rechargeCode;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Puts the number, serial and code on two lines, the second indented; index 2 with serial
     * "111" and code "222" gives "(2) SN: 111", a newline, then "      RC: 222".
     */
    public String getShareFormat(int index) {
        return "("+index+")"+ " SN: "+serialNumber+"\n      RC: "+rechargeCode;
    }

    /**
     * Linear scan returning the first entry whose id equals id_tld, or null when none matches or
     * the list is empty.
     */
    public TpeLoadingDetails getTLD(List<TpeLoadingDetails> tlds){

        TpeLoadingDetails rettld=null;

        for(TpeLoadingDetails tld:tlds){

            if(tld.getId_tld()==this.id_tld){

                rettld=tld;
                break;

            }

        }

        return rettld;
    }
}
