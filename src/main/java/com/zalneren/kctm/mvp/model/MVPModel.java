/*
 * Adds a generic list of items to BaseModel, so one result object can carry a whole page of parsed
 * data.
 */
package com.zalneren.kctm.mvp.model;

import com.zalneren.kctm.obj.BaseModel;

import java.util.ArrayList;

public class MVPModel<T> extends BaseModel {
    ArrayList<T> model_data;

    public ArrayList<T> getModel_data() {
        return model_data;
    }

    public void setModel_data(ArrayList<T> model_data) {
        this.model_data = model_data;
    }
}
