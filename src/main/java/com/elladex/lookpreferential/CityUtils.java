/*
 * Fetches a list of AllCityBean from one fixed GET endpoint, parses the JSON array with Gson, and
 * caches it in a map keyed by the type string the caller passes. asyncRequest answers straight
 * from the cache when it can. Otherwise it fires the shared HttpUtils request, and onSuccess or
 * onFault then report to the most recent listener with code 0 or -1. The listener and type are
 * kept in fields, so a second call made before the reply arrives redirects that reply to the later
 * caller and type.
 */
package com.elladex.lookpreferential;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elladex.service.Service;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class CityUtils implements Service.OnFaultHandler, Service.OnSuccessHandler{
    public static final String CITY_TYPE = "city";
    public static final String AREA_TYPE = "area";
    private HttpUtils mRequest;
    private HashMap<String, List<AllCityBean>> mCityMap;
    private OnRequestCityComplateListener mListener;
    private String mCityType;

    
    public CityUtils() {
        super();
        mCityMap = new HashMap<String, List<AllCityBean>>();
        // One request object serves every call, and its handlers are wired once here.
        mRequest = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/dict/city.json");
        mRequest.setOnFaultHandler(this);
        mRequest.setOnSuccessHandler(this);
    }

    public void asyncRequest(Context ct, String type, OnRequestCityComplateListener listener) {
        mListener = listener;
        mCityType = type;
        // Cache hit: the listener gets code 0 and the cached list at once, with no network call.
        List<AllCityBean> datas = mCityMap.get(mCityType);
        if (datas != null) {
            if (mListener != null) {
                mListener.OnRequestCityComplate(0, datas);
            }
            return;
        }

        // The params are empty, so every type hits the same endpoint; the type only picks the
        // cache key.
        HashMap<String, String> params = new HashMap<String, String>();

        mRequest.setParams(params);
        mRequest.asyncExecute(ct);
    }

    @Override
    public void onSuccess(Object result) {
        Logger.d("cityresult", "==========" + result);
        String json = (String) result;
        // Stored under the type that was asked; the listener gets the entry for
        // mCityType.
        parseCondition(json, mCityType);

        if (mListener != null) {
            mListener.OnRequestCityComplate(0, mCityMap.get(mCityType));
        }
    }

    private void parseCondition(String result, String type) {
        List<AllCityBean> data = new Gson().fromJson(result, new TypeToken<List<AllCityBean>>() {
        }.getType());
        // A null parse result leaves the cache unchanged, so onSuccess then reports code 0 with a
        // null list unless an earlier entry exists.
        if (data != null) {
            mCityMap.put(type, data);
        }
    }

    @Override
    public void onFault(Exception ex) {
        // As in ConditionUtils: -1 unless the request was canceled.
        if (mListener != null && !mRequest.isCanceled()) {
            mListener.OnRequestCityComplate(-1, null);
        }
    }

    public interface OnRequestCityComplateListener {
        /**
         * The error code is 0 with a list on success or cache hit, and -1 with null on failure.
         */
        void OnRequestCityComplate(int error, List<AllCityBean> publicList);
    }
}
