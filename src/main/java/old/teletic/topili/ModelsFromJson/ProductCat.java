/*
 * Models a product category read from JSON: an id, a name, a flag and an optional list of
 * products, each bound as a full Product. Null fields are skipped when writing, and unrecognized
 * keys are kept by the any-setter and written back by the any-getter.
 */
package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idCategory",
        "categoryName",
        "flag",
        "products"
})
public class ProductCat {
    @JsonProperty("categoryName")
    private String categoryName;
    @JsonProperty("flag")
    private Integer flag;
    @JsonProperty("idCategory")
    private Integer idCategory;
    // Stays null, not an empty list, when the JSON has no products key, so callers must check for
    // null before iterating.
    @JsonProperty("products")
    private List<Product> products = null;
    // Typed as Product, so Jackson binds the value of every unknown key as a Product object rather
    // than keeping the raw JSON.
    @JsonIgnore
    private Map<String, Product> additionalProperties = new HashMap<String, Product>();

    @JsonProperty("idCategory")
    public Integer getIdCategory() {
        return idCategory;
    }

    @JsonProperty("idCategory")
    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    @JsonProperty("categoryName")
    public String getCategoryName() {
        return categoryName;
    }

    @JsonProperty("categoryName")
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @JsonProperty("flag")
    public Integer getFlag() {
        return flag;
    }

    @JsonProperty("flag")
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    @JsonProperty("products")
    public List<Product> getProducts() {
        return products;
    }

    @JsonProperty("products")
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @JsonAnyGetter
    public Map<String, Product> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key replaces the earlier Product in the map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Product value) {
        this.additionalProperties.put(name, value);
    }

    // Prints products through each Product's toString, which in turn prints that product's own
    // productCat, so the output can nest deeply.
    @Override
    public String toString() {
        return "ProductCat{" +
                "idCategory=" + idCategory +
                ", categoryName='" + categoryName + '\'' +
                ", flag=" + flag +
                ", products=" + products +
                ", additionalProperties=" + additionalProperties +
                '}';
    }
}
