package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * The OAuth2 token answer of the login, kept in GlobalVariables.sessionJson. Every request sends
 * its access token as "Bearer ...". The OAuth2 keys are snake_case; idSession, idVendor and idTpe
 * are the server's session, vendor and terminal ids. Differs from model.session, the SQLite row.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "access_token",
        "token_type",
        "refresh_token",
        "expires_in",
        "scope",
        "idSession",
        "idVendor",
        "idTpe"
})
public class SessionJson {

    // Null until the login stores a token.
    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("token_type")
    private String tokenType;
    @JsonProperty("refresh_token")
    private String refreshToken;
    // Seconds.
    @JsonProperty("expires_in")
    private Integer expiresIn;
    @JsonProperty("scope")
    private String scope;
    // Primitive int: 0 when absent.
    @JsonProperty("idSession")
    private int idSession;
    @JsonProperty("idVendor")
    private Integer idVendor;
    @JsonProperty("idTpe")
    private Integer idTpe;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * The empty session held before login.
     */
    public SessionJson() {
    }

    @JsonProperty("access_token")
    public String getAccessToken() {
        return accessToken;
    }

    @JsonProperty("access_token")
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @JsonProperty("token_type")
    public String getTokenType() {
        return tokenType;
    }

    @JsonProperty("refresh_token")
    public String getRefreshToken() {
        return refreshToken;
    }

    @JsonProperty("expires_in")
    public Integer getExpiresIn() {
        return expiresIn;
    }

    @JsonProperty("scope")
    public String getScope() {
        return scope;
    }

    @JsonProperty("idSession")
    public int getIdSession() {
        return idSession;
    }

    @JsonProperty("idVendor")
    public Integer getIdVendor() {
        return idVendor;
    }

    @JsonProperty("idTpe")
    public Integer getIdTpe() {
        return idTpe;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
