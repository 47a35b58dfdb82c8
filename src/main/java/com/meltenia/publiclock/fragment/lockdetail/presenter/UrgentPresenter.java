/*
 * Loads the emergency contact list of a lock by posting the lock id in a map body, and receives
 * the reply as a Gson JsonObject rather than a typed bean. The reply is turned into a string and
 * parsed again with org.json only to read its code. A TOKEN_CONFILICT code calls loginClash, and
 * otherwise the raw JSON string is given to the view.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.fragment.lockdetail.contract.UrgentContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UrgentPresenter extends BasePresenter<UrgentContract.UrgentContactView> implements UrgentContract.UrgentContactModel {

    public UrgentPresenter(Context context){
        super(context);
    }

    @Override
    public void getUrgentList(String lockId) {
        Map map = new HashMap();
        // This key is lock_id, unlike the lockId key used by LockSetPresenter.
        map.put("lock_id",lockId);
        RequestBody body = Utils.getBody(map);
        mService.getUrgenList(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        super.onNext(jsonObject);
                        // The Gson object is serialized back to text so that org.json can read the
                        // code from it.
                        String json = jsonObject.toString();
                        try {
                            // getInt throws JSONException if code is absent or not a number, and
                            // the catch then prints the trace and the view gets nothing.
                            int code = new JSONObject(json).getInt("code");
                            if (code==ErrorCode.TOKEN_CONFILICT){
                                loginClash();
                                return;
                            }
                            // The view receives the full JSON text, not a parsed object.
                            mRootview.getUrgentlist(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
