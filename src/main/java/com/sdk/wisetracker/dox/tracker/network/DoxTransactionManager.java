/*
 * Sends results queued in ResultManager to the server through DoxApi, either immediately or, for
 * events, after a 30-second delay. Both paths read the current JSON string and the matching result
 * list, post them, and handle the outcome on the Android main thread. On a response the controller
 * is told via setAfterTransaction. On completion the sent results are removed and stored failures
 * cleared. On error the payload is saved as failed data in DoxDB and results are dropped from the
 * queue. The delayed path needs the controller to be initialized and lets only one delayed send
 * wait at a time.
 */
package com.sdk.wisetracker.dox.tracker.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.sdk.wisetracker.base.common.base.BaseLogUtil;
import com.sdk.wisetracker.base.common.type.HeaderType;
import com.sdk.wisetracker.dox.tracker.controller.DoxController;
import com.sdk.wisetracker.dox.tracker.data.db.DoxDB;
import com.sdk.wisetracker.dox.tracker.data.json.Result;
import com.sdk.wisetracker.dox.tracker.data.manager.ResultManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class DoxTransactionManager {

    private final String TAG = "DoxTransactionManager";

    private static DoxTransactionManager instance = null;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static DoxTransactionManager getInstance() {
        if (instance == null) {
            instance = new DoxTransactionManager();
        }
        return instance;
    }

    @SuppressLint("CheckResult")
    public void sendTransaction() {

        // The string and the list are read together, before the request, so the list names exactly
        // the results this payload carries.
        String resultString = ResultManager.getInstance().getResultJsonString();
        List<Result> sentList = ResultManager.getInstance().getResultList();

        // A null or empty payload makes no network call and clears nothing; the queued results
        // stay as they are.
        if (!TextUtils.isEmpty(resultString) && !resultString.equals("")) {
            BaseLogUtil.getInstance().d(TAG, "data : " + resultString);

            DoxApi api = (DoxApi) DoxRetrofit.getInstance().getBaseApi(DoxApi.class, HeaderType.BASE);
            // The request runs on the io scheduler, while all three callbacks, and so their
            // ResultManager and DoxDB writes, run on the main thread.
            api.sendTransaction(resultString).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody resultResponse) {
                            try {
                                // Called before the body is read, so an exception from string()
                                // below cannot skip it.
                                DoxController.getInstance().setAfterTransaction();

                                BaseLogUtil.getInstance().d(TAG, "send data success !!");
                                // string() reads the whole body; if it throws, the catch only
                                // logs, and the completion callback still decides the cleanup.
                                BaseLogUtil.getInstance().d(TAG, "response data message : " + resultResponse.string() + "\n\n");
                            }catch (Exception e){
                                BaseLogUtil.getInstance().d(TAG,"get error !!");
                                BaseLogUtil.getInstance().d(TAG,"error message : " + e.getMessage());
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            //insert resultData to failed data table
                            DoxDB.getInstance().saveFailedData(resultString);
                            // Drops the sent results, now stored in the table, so they are not sent
                            // again from the list; results set since then stay queued.
                            ResultManager.getInstance().clearResultList(sentList);
                            BaseLogUtil.getInstance().e(TAG, "send transaction error !!", throwable);
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            // Completion follows only a successful response, so both the sent
                            // results and the stored failures can be dropped.
                            ResultManager.getInstance().clearResultList(sentList);
                            //when success transaction
                            DoxDB.getInstance().clearFailedData();
                        }
                    });
        } else {
            BaseLogUtil.getInstance().d(TAG, "result string is empty");
        }

    }

    /**
     * True from scheduling a delayed send until its success or error callback runs. Calls made in
     * between are dropped, not queued.
     */
    private boolean isProcess = false;

    @SuppressLint("CheckResult")
    public void sendEventTransaction() {

        // Neither initializing nor initialized: start reInit and drop this call without sending
        // anything.
        if(!DoxController.getInstance().initProcess && !DoxController.getInstance().initComplete){
            BaseLogUtil.getInstance().d(TAG,"reInit method call");
            DoxController.getInstance().reInit();
            return;
        }

        // Initialization is still running, so nothing is sent and the queued results are left
        // untouched.
        if(!DoxController.getInstance().initComplete){
            BaseLogUtil.getInstance().d(TAG,"not init");
            return;
        }

        if(isProcess){
            BaseLogUtil.getInstance().d(TAG,"30 sec count processing");
            return;
        }

        isProcess = true;
        // Filled only when the timer fires, so it holds what was really sent rather than what was
        // queued when this method was called.
        List<Result> sentList = new ArrayList<>();

        // The payload is read only after the 30 seconds pass, so results added during the wait go
        // out in the same request.
        Observable.timer(30, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(Long aLong) {
                        String resultString = ResultManager.getInstance().getResultJsonString();
                        sentList.addAll(ResultManager.getInstance().getResultList());
                        BaseLogUtil.getInstance().d(TAG, "delayed event data : " + resultString);
                        DoxApi api = (DoxApi) DoxRetrofit.getInstance().getBaseApi(DoxApi.class, HeaderType.BASE);
                        return api.sendTransaction(resultString);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody result) {
                        try {
                            // Reset first, so a later call can schedule a new send even if reading
                            // the body below throws.
                            isProcess = false;
                            DoxController.getInstance().setAfterTransaction();
                            BaseLogUtil.getInstance().d(TAG, "send event transaction data success !!\n\n");
                            BaseLogUtil.getInstance().d(TAG, "response message : " + result.string());
                        }catch (Exception e){
                            BaseLogUtil.getInstance().d(TAG,"get error !!");
                            BaseLogUtil.getInstance().d(TAG,"error message : " + e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        isProcess = false;
                        // Unlike sendTransaction, this re-reads the JSON at error time and clears
                        // the whole list, not just the snapshot, so results added during the
                        // request are stored and dropped too.
                        DoxDB.getInstance().saveFailedData(ResultManager.getInstance().getResultJsonString());
                        ResultManager.getInstance().clearResultList();
                        BaseLogUtil.getInstance().e(TAG, "send event transaction error !!", throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Completion follows only a successful response. isProcess was already
                        // reset in the response callback, so another delayed send may already be
                        // waiting.
                        ResultManager.getInstance().clearResultList(sentList);
                        DoxDB.getInstance().clearFailedData();
                    }
                });
    }
}
