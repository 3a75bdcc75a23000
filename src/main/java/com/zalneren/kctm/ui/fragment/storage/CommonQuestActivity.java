/*
 * Hosts a ConnectCenterFragment in its container. If the fragment manager already holds one there,
 * it is reused and shown instead of a second copy being added.
 */
package com.zalneren.kctm.ui.fragment.storage;

import android.support.v4.app.FragmentTransaction;

import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.fragment.ConnectCenterFragment;

public class CommonQuestActivity extends BaseInteractActivity {

    private ConnectCenterFragment connectFra;

    public CommonQuestActivity() {
        super(R.layout.activity_common_quest);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (connectFra == null) {
            connectFra = (ConnectCenterFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.commom_quest_container);
        }
        // Still null means no existing fragment was found, so a new one is created and added.
        if (connectFra == null) {
            connectFra = new ConnectCenterFragment();
            ft.add(R.id.commom_quest_container, connectFra);
        } else {
            ft.show(connectFra);
        }
        // Commits even if state was already saved, at the cost of this change not being restored.
        ft.commitAllowingStateLoss();

    }

    @Override
    protected void refreshView() {
        
    }

    @Override
    public void onSuccess(BaseModel res) {
        
    }
}
