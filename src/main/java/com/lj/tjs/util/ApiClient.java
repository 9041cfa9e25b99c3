/*
 * Builds one shared Retrofit client and exposes one method per server call, each taking a JSON
 * string and a subscriber. Every call goes through the same pipeline. The ApiService method's
 * observable is mapped by ResponseUnwrapper, which turns the AllResponse envelope into its data or
 * an ApiException. Then subscribe runs the request on the io scheduler and delivers the result on
 * the Android main thread. Requests pass a network-availability check before the cookie
 * interceptors, so when offline the subscriber gets an error carrying code 0. Instances come only
 * from getInstance, since the constructor is private.
 */
package com.lj.tjs.util;

import com.lj.tjs.Application;
import com.lj.tjs.AddCookieInterceptor;
import com.lj.tjs.ApiService;
import com.lj.tjs.SaveCookieInterceptor;
import com.lj.tjs.bean.AllResponse;
import com.lj.tjs.bean.BaseMine;
import com.lj.tjs.bean.CjBean;
import com.lj.tjs.bean.CodeId;
import com.lj.tjs.bean.DhRecode;
import com.lj.tjs.bean.DhState;
import com.lj.tjs.bean.Goods;
import com.lj.tjs.bean.HfBean;
import com.lj.tjs.bean.InviteRecodeBean;
import com.lj.tjs.bean.Jd;
import com.lj.tjs.bean.LoginBack;
import com.lj.tjs.bean.NoticeBean;
import com.lj.tjs.bean.PhBean;
import com.lj.tjs.bean.PhDayJs;
import com.lj.tjs.bean.PhJSBean;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.bean.RecodeBean;
import com.lj.tjs.bean.RenZhengToken;
import com.lj.tjs.bean.UploadimgBean;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.bean.VersionBean;
import com.lj.tjs.bean.ZcRecodeBean;
import com.lj.tjs.bean.ZcSX;
import com.lj.tjs.config.Urls;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Proxy created from retrofit in the constructor; every fetch method and uploadImage call
     * through it.
     */
    private ApiService service;
    private Retrofit retrofit;


    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static ApiClient instance;

    /**
     * Application.getAppContext() must already be usable here, because the cookie interceptors
     * receive it at construction and the network check reads it on each request.
     */
    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect phase is limited to 5 seconds; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Fail fast with code 0 when no network is available
                if (!NetworkUtils.isNetworkAvailable(Application.getAppContext())) {
                    // Throwing from the first interceptor aborts the call before any network I/O,
                    // and code 0 maps to the offline message in ErrorMessages.getErrorInfo.
                    throw new ApiException(0);
                }
                return chain.proceed(chain.request());
            }
        });
        // Application interceptors run in the order added, so both cookie interceptors run only
        // after the network check passes, with SaveCookieInterceptor ahead of
        // AddCookieInterceptor.
        builder.addInterceptor(new SaveCookieInterceptor(Application.getAppContext()));
        builder.addInterceptor(new AddCookieInterceptor(Application.getAppContext()));
        // Gson parses each response body into the AllResponse type declared on ApiService, and the
        // RxJava adapter lets those methods return rx.Observable.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(Urls.apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    /**
     * Lazily creates the client on first use; later calls return the same object and its one
     * OkHttp and Retrofit setup.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * The request runs on the io scheduler and is unsubscribed there, while onNext, onError and
     * onCompleted arrive on the main thread, so subscribers may touch views directly.
     */
    private <T> void subscribe(rx.Observable<T> observable, rx.Subscriber<T> subscriber) {
        observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void fetchRegister(String json, rx.Subscriber<LoginBack> subscriber) {
        // Registers and logs in. fetchLogin uses service.login instead, and both get the response
        // code copied into the LoginBack.
        subscribe(applyUnwrap(service.register(json)), subscriber);
    }


    /**
     * Like each fetch method, this passes json unchanged to one ApiService method and returns at
     * once; the subscriber is called later on the main thread.
     */
    public void fetchCodeId(String json, rx.Subscriber<CodeId> subscriber) {
        subscribe(applyUnwrap(service.sendSmsCode(json)), subscriber);
    }


    public void fetchUserInfo(String json, rx.Subscriber<UserInfo> subscriber) {
        subscribe(applyUnwrap(service.getUserInfo(json)), subscriber);
    }

    public void fetchJd(String json, rx.Subscriber<Jd> subscriber) {
        subscribe(applyUnwrap(service.getJindan(json)), subscriber);
    }

    /**
     * List endpoints unwrap to the ArrayList held in the envelope's data, delivered to the
     * subscriber as a single onNext.
     */
    public void fetchPhBeanList(String json, rx.Subscriber<ArrayList<PhBean>> subscriber) {
        subscribe(applyUnwrap(service.getJindanList(json)), subscriber);
    }

    public void fetchPhJsBean(String json, rx.Subscriber<ArrayList<PhJSBean>> subscriber) {
        subscribe(applyUnwrap(service.getJinshaList(json)), subscriber);
    }

    public void fetchPhDayJs(String json, rx.Subscriber<ArrayList<PhDayJs>> subscriber) {
        subscribe(applyUnwrap(service.getJinshaDayList(json)), subscriber);
    }

    public void fetchDhState(String json, rx.Subscriber<DhState> subscriber) {
        subscribe(applyUnwrap(service.getExchangeState(json)), subscriber);
    }

    public void fetchGoods(String json, rx.Subscriber<Goods> subscriber) {
        subscribe(applyUnwrap(service.getGoods(json)), subscriber);
    }

    public void fetchHfBean(String json, rx.Subscriber<HfBean> subscriber) {
        subscribe(applyUnwrap(service.getHfCharge(json)), subscriber);
    }

    public void fetchJdOut(String json, rx.Subscriber<ReMessage> subscriber) {
        subscribe(applyUnwrap(service.submitJdOut(json)), subscriber);
    }

    public void fetchExtractJd(String json, rx.Subscriber<ReMessage> subscriber) {
        subscribe(applyUnwrap(service.extractJd(json)), subscriber);
    }

    public void fetchZcSx(String json, rx.Subscriber<ZcSX> subscriber) {
        subscribe(applyUnwrap(service.getZcSettings(json)), subscriber);
    }

    public void fetchZcRecode(String json, rx.Subscriber<ArrayList<ZcRecodeBean>> subscriber) {
        subscribe(applyUnwrap(service.getZcRecords(json)), subscriber);
    }

    public void fetchExtPw(String json, rx.Subscriber<ReMessage> subscriber) {
        subscribe(applyUnwrap(service.updateExtPw(json)), subscriber);
    }

    public void fetchJsRecode(String json, rx.Subscriber<ArrayList<RecodeBean>> subscriber) {
        subscribe(applyUnwrap(service.getJinshaRecords(json)), subscriber);
    }

    /**
     * The envelope's data is a plain String here, so no code is copied into it.
     */
    public void fetchSignOut(String json, rx.Subscriber<String> subscriber) {
        subscribe(applyUnwrap(service.signOut(json)), subscriber);
    }

    public void fetchJdRecode(String json, rx.Subscriber<ArrayList<RecodeBean>> subscriber) {
        subscribe(applyUnwrap(service.getJinDanRecords(json)), subscriber);
    }

    public void fetchCjBean(String json, rx.Subscriber<ArrayList<CjBean>> subscriber) {
        subscribe(applyUnwrap(service.getLuckDrawRecords(json)), subscriber);
    }

    public void fetchNotice(String json, rx.Subscriber<ArrayList<NoticeBean>> subscriber) {
        subscribe(applyUnwrap(service.getNotices(json)), subscriber);
    }

    public void fetchRenZhengToken(String json, rx.Subscriber<RenZhengToken> subscriber) {
        subscribe(applyUnwrap(service.verifyIdCard(json)), subscriber);
    }

    public void fetchBaseMine(String json, rx.Subscriber<BaseMine> subscriber) {
        subscribe(applyUnwrap(service.getMineInfo(json)), subscriber);
    }

    public void fetchExchange(String json, rx.Subscriber<ReMessage> subscriber) {
        subscribe(applyUnwrap(service.submitExchange(json)), subscriber);
    }

    public void fetchUpdateMine(String json, rx.Subscriber<ReMessage> subscriber) {
        subscribe(applyUnwrap(service.updateMine(json)), subscriber);
    }

    public void fetchInviteRecode(String json, rx.Subscriber<ArrayList<InviteRecodeBean>> subscriber) {
        subscribe(applyUnwrap(service.getInviteRecords(json)), subscriber);
    }

    public void fetchDayShare(String json, rx.Subscriber<ReMessage> subscriber) {
        subscribe(applyUnwrap(service.dayShare(json)), subscriber);
    }

    /**
     * Because unwrap copies the response code into LoginBack, the subscriber can tell a 100 login
     * from a 1002 or 104 one.
     */
    public void fetchLogin(String json, rx.Subscriber<LoginBack> subscriber) {
        subscribe(applyUnwrap(service.login(json)), subscriber);
    }

    public void fetchVersion(String json, rx.Subscriber<VersionBean> subscriber) {
        subscribe(applyUnwrap(service.checkVersion(json)), subscriber);
    }

    public void fetchDhRecode(String json, rx.Subscriber<ArrayList<DhRecode>> subscriber) {
        subscribe(applyUnwrap(service.getExchangeRecords(json)), subscriber);
    }

    /**
     * Wraps a string as a text/plain request body, used for the json part of the image upload.
     */
    public RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Raw types let one helper serve every endpoint, so the caller must pair it with a subscriber
     * whose type matches the envelope's data type. Because map catches exceptions, an ApiException
     * thrown while unwrapping reaches the subscriber's onError.
     */
    public rx.Observable applyUnwrap(rx.Observable observable) {
        return observable.map(new ResponseUnwrapper<>());
    }


    /**
     * The file is sent under the form field "file" with its own file name, and json goes beside
     * it as a plain-text part.
     */
    public void uploadImage(String json, String filePath, rx.Subscriber<ArrayList<UploadimgBean>> subscriber) {
        // The path is not checked here; OkHttp reads the file only when the request body is
        // written.
        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        subscribe(applyUnwrap(service.uploadImage( toTextBody(json), part)), subscriber);
    }

    /**
     * Maps each AllResponse to its data; call only delegates to unwrap.
     */
    private class ResponseUnwrapper<T> implements rx.functions.Func1<AllResponse<T>, T> {
        @Override
        public T call(AllResponse<T> allResponse) {
            return unwrap(allResponse);
        }

        // Codes 100, 1002 and 104 pass the data on; any other code becomes an ApiException
        public T unwrap(AllResponse<T> allResponse) {
            // Example: code 104 with ReMessage data sets that ReMessage's code to 104 and returns
            // it, while code 101 throws ApiException(101), which ends the stream with onError.
            if (allResponse.getCode() == 100 || allResponse.getCode() == 1002 || allResponse.getCode() == 104) {
                // If data is null, neither instanceof check matches and null is returned as the
                // value.
                T allData=allResponse.getData();
                if(allData instanceof  LoginBack)
                ((LoginBack) allData).setCode(allResponse.getCode());
                if(allData instanceof  ReMessage)
                ((ReMessage) allData).setCode(allResponse.getCode());
                return allData;
            }else {
                throw new ApiException(allResponse.getCode());
            }
        }
    }
}
