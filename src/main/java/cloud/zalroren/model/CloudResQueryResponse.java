/*
 * Response body of a resource query as read by Gson: a return code, a description and a list of
 * CloudResDetail entries.
 */
package cloud.zalroren.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CloudResQueryResponse {

    @SerializedName("retCode")
    private Integer code;

    @SerializedName("description")
    private String description;

    /**
     * Starts empty, so a response without resDetails yields an empty list. An explicit JSON null
     * still replaces it with null.
     */
    @SerializedName("resDetails")
    private List<CloudResDetail> resDetails = new ArrayList<>();

    public CloudResQueryResponse() {
    }

    public List<CloudResDetail> getResDetails() {
        return resDetails;
    }

    public Integer getCode() {
        return code;
    }

}
