/*
 * Screen that inflates the home notify layout. Its data, view, refresh and success hooks are all
 * empty, so it loads no data and handles no response.
 */
package com.zalneren.kctm.ui.fragment.storage;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;

public class HomeNotifyActivity extends BaseInteractActivity{

    public HomeNotifyActivity() {
        super(R.layout.activity_home_notify);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }
}
