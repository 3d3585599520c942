/*
 * A base fragment that runs three subclass hooks in a fixed order once its activity is created:
 * initView, then setListener, then initData. It also shows long toasts from a string or a string
 * resource.
 */
package com.lanbelia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class LanbeliaBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setListener();
        initData();
    }
    
    protected abstract void  initView();
    
    protected abstract void  initData();
    
    protected abstract void  setListener();
    
    public void showToast(String str){
        Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
    }
    
    public void showToast(int strId){
        showToast(getString(strId));
    }
}
