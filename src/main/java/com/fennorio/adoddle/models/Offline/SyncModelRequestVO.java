/*
 * Holds a model id, a version id and a name as strings for one model; each is null until set.
 */
package com.fennorio.adoddle.models.Offline;

public class SyncModelRequestVO {

    /**
     * model_id keeps an underscored name and the accessors getModel_id/setModel_id, unlike the
     * camel-case fields declared further down between the accessors.
     */
    private String model_id;

    public String getModelVersionID() {
        return modelVersionID;
    }

    public void setModelVersionID(String modelVersionID) {
        this.modelVersionID = modelVersionID;
    }

    private String modelVersionID;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    private String modelName;

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }
}
