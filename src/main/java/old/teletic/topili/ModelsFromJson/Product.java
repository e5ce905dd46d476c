/*
 * Describes one product as Jackson reads it from JSON: its id, name, price, type strings, its
 * operator and category, and two further Product objects named parent and parent-child, which are
 * bound recursively with the same mapping. Alongside the JSON fields it carries local state that
 * has no @JsonProperty: a description suffix, two flags and a public visibility flag.
 * getDescription combines the name, the category name from the nested ProductCat and the price
 * with that suffix into display text. Unknown keys are captured in additionalProperties and
 * written back on serialization.
 */
package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idProduct",
        "productName",
        "productParent",
        "productParentChild",
        "productCat",
        "productType",
        "productPrice",
        "montantType",
        "operator",
        "flag"
})
public class Product  {
    @JsonProperty("flag")
    private Integer flag;
    @JsonProperty("idProduct")
    private Integer idProduct;
    @JsonProperty("montantType")
    private String montantType;
    @JsonProperty("operator")
    private Operator operator;
    @JsonProperty("productCat")
    private ProductCat productCat;
    @JsonProperty("productName")
    private String productName;
    // Self-referencing: each of these two fields holds another full Product, so the JSON can nest
    // to any depth, and toString descends through every level.
    @JsonProperty("productParent")
    private Product productParent;
    @JsonProperty("productParentChild")
    private Product productParentChild;
    // Price is a whole Integer; this class records no unit or currency for it.
    @JsonProperty("productPrice")
    private Integer productPrice;
    @JsonProperty("productType")
    private String productType;
    // Package-private text appended as the last line of getDescription. It starts empty, so until
    // it is set the description ends with a newline and nothing after it.
    String accountsDesc="";
    // These two flags start false, and shown starts true; shown is public and has no accessor, so
    // it is read and set directly as a field.
    private boolean accountGrabbed=false;
    private boolean selected = false;
    public boolean shown = true;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getAccountsDesc() {
        return accountsDesc;
    }

    public void setAccountsDesc(String accountsDesc) {
        this.accountsDesc = accountsDesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }



    @JsonProperty("idProduct")
    public Integer getIdProduct() {
        return idProduct;
    }

    @JsonProperty("idProduct")
    public void setIdProduct(Integer idProduct) {
        this.idProduct = idProduct;
    }

    @JsonProperty("productName")
    public String getProductName() {
        return productName;
    }

    @JsonProperty("productName")
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @JsonProperty("productParent")
    public Product getProductParent() {
        return productParent;
    }

    @JsonProperty("productParent")
    public void setProductParent(Product productParent) {
        this.productParent = productParent;
    }

    @JsonProperty("productParentChild")
    public Product getProductParentChild() {
        return productParentChild;
    }

    @JsonProperty("productParentChild")
    public void setProductParentChild(Product productParentChild) {
        this.productParentChild = productParentChild;
    }

    @JsonProperty("productCat")
    public ProductCat getProductCat() {
        return productCat;
    }

    @JsonProperty("productCat")
    public void setProductCat(ProductCat productCat) {
        this.productCat = productCat;
    }

    @JsonProperty("productType")
    public String getProductType() {
        return productType;
    }

    @JsonProperty("productType")
    public void setProductType(String productType) {
        this.productType = productType;
    }

    @JsonProperty("productPrice")
    public Integer getProductPrice() {
        return productPrice;
    }

    @JsonProperty("productPrice")
    public void setProductPrice(Integer productPrice) {
        this.productPrice = productPrice;
    }

    @JsonProperty("montantType")
    public String getMontantType() {
        return montantType;
    }

    @JsonProperty("montantType")
    public void setMontantType(String montantType) {
        this.montantType = montantType;
    }

    @JsonProperty("operator")
    public Operator getOperator() {
        return operator;
    }

    @JsonProperty("operator")
    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @JsonProperty("flag")
    public Integer getFlag() {
        return flag;
    }

    @JsonProperty("flag")
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    // Returns the live map; changes to it affect the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Nested Product, ProductCat and Operator values are rendered through their own toString
    // methods, so the output grows with the depth of the parent chain.
    @Override
    public String toString() {
        return "Product{" +
                "idProduct=" + idProduct +
                ", productName='" + productName + '\'' +
                ", productParent=" + productParent +
                ", productParentChild=" + productParentChild +
                ", productCat=" + productCat +
                ", productType='" + productType + '\'' +
                ", productPrice=" + productPrice +
                ", montantType='" + montantType + '\'' +
                ", operator=" + operator +
                ", flag=" + flag +
                ", additionalProperties=" + additionalProperties +
                '}';
    }
    // Builds four lines: name, category name, price, then accountsDesc. productCat must be set,
    // because getCategoryName is called on it without a null check; a null name or price prints as
    // null. Example: name "Card 10", category "Prepaid", price 10 and an empty accountsDesc give
    // "intitulé: Card 10\ntype :Prepaid\nprix :10\n".
    public String getDescription(){
            return   "intitulé: "+this.productName+"\n"+
                    "type :"+
                    this.productCat.getCategoryName()+"\n"+
                    "prix :"+
                    this.productPrice+"\n" +
                    accountsDesc;
        }

    public boolean isAccountGrabbed() {
        return accountGrabbed;
    }

    public void setAccountGrabbed(boolean accountGrabbed) {
        this.accountGrabbed = accountGrabbed;
    }
}
