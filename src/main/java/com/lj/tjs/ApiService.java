/*
 * Declares the server's operations as Retrofit methods that return RxJava Observables, so a
 * request is sent only once something subscribes, for instance a CallbackSubscriber. The form
 * methods share the path and the field and differ only in the data type decoded inside
 * AllResponse. The content of the JSON is therefore all that tells the server which operation it
 * gets. The return type a caller picks must match the operation its JSON names, since that type is
 * what the answer is decoded into.
 */
package com.lj.tjs;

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

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * Every call posts the caller's JSON, whose "Method" names the operation, as the form field
 * "json" to {apiUrl}app; the image upload posts it as a multipart part beside the file to
 * {apiUrl}upload. Each answer is an AllResponse holding the data its ApiClient caller expects.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<LoginBack>> register(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<CodeId>> sendSmsCode(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<UserInfo>> getUserInfo(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<Jd>> getJindan(@Field("json") String json);

    /**
     * The list endpoints declare ArrayList with its element type inside AllResponse; Retrofit
     * hands this full generic type to the converter, so the element type is known when decoding,
     * not just ArrayList.
     */
    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<PhBean>>> getJindanList(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<PhJSBean>>> getJinshaList(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<PhDayJs>>> getJinshaDayList(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<DhState>> getExchangeState(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<Goods>> getGoods(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<HfBean>> getHfCharge(@Field("json") String json);

    /**
     * Six operations share ReMessage as their data type: submitJdOut, extractJd, updateExtPw,
     * submitExchange, updateMine and dayShare.
     */
    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ReMessage>> submitJdOut(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ReMessage>> extractJd(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ZcSX>> getZcSettings(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<ZcRecodeBean>>> getZcRecords(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ReMessage>> updateExtPw(@Field("json") String json);

    /**
     * getJinshaRecords and getJinDanRecords both decode to a list of RecodeBean.
     */
    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<RecodeBean>>> getJinshaRecords(@Field("json") String json);

    /**
     * Unlike the other operations, sign-out expects its data as a plain String.
     */
    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<String>> signOut(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<RecodeBean>>> getJinDanRecords(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<CjBean>>> getLuckDrawRecords(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<NoticeBean>>> getNotices(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<RenZhengToken>> verifyIdCard(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<BaseMine>> getMineInfo(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ReMessage>> submitExchange(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ReMessage>> updateMine(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<InviteRecodeBean>>> getInviteRecords(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ReMessage>> dayShare(@Field("json") String json);

    /**
     * Decodes into the same LoginBack type as register.
     */
    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<LoginBack>> login(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<VersionBean>> checkVersion(@Field("json") String json);

    @FormUrlEncoded
    @POST("app")
    Observable<AllResponse<ArrayList<DhRecode>>> getExchangeRecords(@Field("json") String json);

    /**
     * Multipart instead of form encoding: the JSON travels as a RequestBody part named json, and
     * the file part has no name in its annotation because Retrofit takes the name and headers from
     * the MultipartBody.Part itself.
     */
    @Multipart
    @POST("upload")
    Observable<AllResponse<ArrayList<UploadimgBean>>> uploadImage(@Part("json") RequestBody json,
                                                                 @Part MultipartBody.Part file);
}
