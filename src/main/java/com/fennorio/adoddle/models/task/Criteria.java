package com.fennorio.adoddle.models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One condition of a task search: a field, the values it may take and the operator that compares
 * them (1 equals, 6 a date range start...).
 */
public class Criteria {

    @SerializedName("field")
    @Expose
    private String field;
    @SerializedName("values")
    @Expose
    private Object[] values;
    @SerializedName("operator")
    @Expose
    private int operator;

    public Criteria(String field, Object[] values, int operator) {
        this.field = field;
        this.values = values;
        this.operator = operator;
    }

    public String getField() {
        return field;
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }
}
