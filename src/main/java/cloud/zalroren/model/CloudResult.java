/*
 * Pairs a return code with a description and has no setters. INVALID_PARAMS is a shared instance
 * with code -2 for rejected parameters.
 */
package cloud.zalroren.model;

import com.google.gson.annotations.SerializedName;

public class CloudResult {

    public static final CloudResult INVALID_PARAMS = new CloudResult(-2,
            "the params is invalid");
    @SerializedName("retCode")
    private int code;
    @SerializedName("description")
    private String description;

    public CloudResult(int retCode,String description) {
        this.code = retCode;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getCode(){
        return code;
    }
}
