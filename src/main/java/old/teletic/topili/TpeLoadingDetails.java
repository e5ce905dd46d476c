/*
 * Holds one loading record: product, operator, state, amount, print count and the vouchers
 * attached to it. Apart from its accessors, it offers a helper that cuts the leading parts off an
 * underscore-separated offer string.
 */
package old.teletic.topili;

import java.util.ArrayList;
import java.util.List;

import old.teletic.topili.TopupActivities.Voucher;

public class TpeLoadingDetails  {

    private long id_tld;
    private int nb_voucher;
    private String state;
    private String date_trans;
    private String operator;
    private String name_product;
    private long id_product;
    private String discriminator;
    private String alias_product;
    private int nb_print;
    private double amount;

    /**
     * Starts as an empty list. addVoucher appends to whichever list is currently held, and
     * getVouchers returns that same list, so changes made by a caller show up here.
     */
    List<Voucher> vouchers = new ArrayList<Voucher>();

    private String recharge_instruction;

    /**
     * False until a caller sets it; it is read only through its accessors.
     */
    boolean alreadyGrabbed = false;
    String logoLink;

    public String getRecharge_instruction() {
        return recharge_instruction;
    }

    public void setRecharge_instruction(String recharge_instruction) {
        this.recharge_instruction = recharge_instruction;
    }

    public String getLogoLink() {
        return logoLink;
    }

    public void setLogoLink(String logoLink) {
        this.logoLink = logoLink;
    }

    public boolean isAlreadyGrabbed() {
        return alreadyGrabbed;
    }

    public void setAlreadyGrabbed(boolean alreadyGrabbed) {
        this.alreadyGrabbed = alreadyGrabbed;
    }

    public TpeLoadingDetails() {
    }

    /**
     * Fills only the scalar fields. The recharge instruction and logo link stay null, and the
     * voucher list stays empty.
     */
    public TpeLoadingDetails(long id_tld, int nb_voucher, String state, String date_trans,
                             String operator, String name_product, long id_product,
                             String discriminator, String alias_product, int nb_print,
                             double amount) {
        this.id_tld = id_tld;
        this.nb_voucher = nb_voucher;
        this.state = state;
        this.date_trans = date_trans;
        this.operator = operator;
        this.name_product = name_product;
        this.id_product = id_product;
        this.discriminator = discriminator;
        this.alias_product = alias_product;
        this.nb_print = nb_print;
        this.amount = amount;

    }

    public long getId_tld() {
        return id_tld;
    }

    public void setId_tld(long id_tld) {
        this.id_tld = id_tld;
    }

    public int getNb_voucher() {
        return nb_voucher;
    }

    public void setNb_voucher(int nb_voucher) {
        this.nb_voucher = nb_voucher;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDate_trans() {
        return date_trans;
    }

    public void setDate_trans(String date_trans) {
        this.date_trans = date_trans;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getName_product() {
        return name_product;
    }

    /**
     * Splits on "_", drops the first two pieces and joins the rest, each preceded by a space. For
     * example, "A_B_C_D" gives " C D", with a leading space. With fewer than three pieces it
     * returns "". Consecutive underscores produce empty pieces, so "A_B_C__D" gives " C  D". It
     * ignores the object's fields.
     */
    public String extractOfferName(String offer) {

        String[] o = offer.split("_");
        String offre = "";
        if (o.length > 2) {
            for (int i = 2; i < o.length; i++) {
                offre += " " + o[i];
            }
        }

        return offre;

    }


    public void setName_product(String name_product) {
        this.name_product = name_product;
    }

    public long getId_product() {
        return id_product;
    }

    public void setId_product(long id_product) {
        this.id_product = id_product;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public String getAlias_product() {
        return alias_product;
    }

    public void setAlias_product(String alias_product) {
        this.alias_product = alias_product;
    }

    public int getNb_print() {
        return nb_print;
    }

    public void setNb_print(int nb_print) {
        this.nb_print = nb_print;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Appends to the current list, including one that was passed in through setVouchers.
     */
    public void addVoucher(Voucher voucher) {

        this.vouchers.add(voucher);
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addVoucher calls also change
     * that list.
     */
    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }
}
