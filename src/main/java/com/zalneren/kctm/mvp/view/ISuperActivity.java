/*
 * Declares one callback through which an activity receives a BaseModel result.
 */
package com.zalneren.kctm.mvp.view;

import com.zalneren.kctm.obj.BaseModel;

public interface ISuperActivity {

    void backRequestData(BaseModel res);
}
