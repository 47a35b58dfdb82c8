/*
 * Declares the Retrofit endpoints for user accounts, lock registration and members, passwords, IC
 * cards, fingerprints, authorizations, emergency contacts, push settings, battery and unlock
 * records. Each method returns an RxJava Observable, so nothing is sent until a caller subscribes;
 * the lock presenters subscribe on a new thread and observe on the main thread. Every call after
 * login takes the token as an Access-Token header. Request data goes in a prebuilt RequestBody, in
 * query parameters or in path segments. Paths are relative to the base URL the Retrofit instance
 * is built with.
 */
package com.meltenia.publiclock.http;

import com.google.gson.JsonObject;
import com.meltenia.publiclock.bean.Accred;
import com.meltenia.publiclock.bean.AdaminPwd;
import com.meltenia.publiclock.bean.AddAuth;
import com.meltenia.publiclock.bean.AllUser;
import com.meltenia.publiclock.bean.Battery;
import com.meltenia.publiclock.bean.CardInfo;
import com.meltenia.publiclock.bean.CheckLock;
import com.meltenia.publiclock.bean.CheckVersion;
import com.meltenia.publiclock.bean.FingerInfo;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.PushCode;
import com.meltenia.publiclock.bean.PwdInfo;
import com.meltenia.publiclock.bean.RegisterCode;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.ShareCode;
import com.meltenia.publiclock.bean.UnlockList;
import com.meltenia.publiclock.bean.UnlockRecord;
import com.meltenia.publiclock.bean.UserlistBack;
import com.meltenia.publiclock.bean.postbean.SublockBack;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpService {
    //-------------------------------用户--------------------------------
    //获取验证码
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("app/user/verifyCode")
    Observable<RequestCode> getCode(@Body RequestBody requestBody);

    //注册
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("app/user/register")
    Observable<RegisterCode> register(@Body RequestBody requestBody);

    //登陆
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("app/user/login")
    Observable<RegisterCode> login(@Body RequestBody requestBody);

    //用户登出
    @POST("app/user/logout")
    Observable<RequestCode> signOut(@Header("Access-Token") String Access_Token,
                                       @Body RequestBody requestBody);

    //重置手机号
    @PUT("app/user/updateUserPhone")
    Observable<RequestCode> resetPhone(@Header("Access-Token") String Access_Token,
                                       @Body RequestBody requestBody);

    //手势密码验证
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("app/user/gestureVerify")
    Observable<RequestCode> checkGesture(@Header("Access-Token") String Access_Token,
                                         @Body RequestBody requestBody);

    //重置手势密码
    @PUT("app/user/updateGesture")
    Observable<RequestCode> resetGesture(@Header("Access-Token") String Access_Token,
                                         @Body RequestBody requestBody);

    //查看APP版本更新
    @GET("app/user/upSoftware")
    Observable<CheckVersion> checkAppVersion(@Header("Access-Token") String Access_Token,
                                             @Query("version") int app_version, @Query("appType") int type);

    //查看锁固件版本更新
    @POST("app/upFirmware")
    Observable<PushCode> checkLockVersion(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);


    //-----------------------------------用户接口-----------------------------------------------

    //获取推送状态接口
    @GET("nb/getSwitchStatus")
    Observable<PushCode> getPush(@Header("Access-Token") String Access_Token, @Query("lockId") int lockId);

    //获取所有电池信息
    @GET("nb/getAllBattery")
    Observable<Battery> getBattery(@Header("Access-Token") String Access_Token, @Query("user_id") String user_id);

    //推送控制接口
    @POST("nb/push_control")
    Observable<RequestCode> setPush(@Header("Access-Token") String Access_Token,
                                    @Body RequestBody requestBody);

    //-------------------------------加锁----------------------------------------

    //上传加锁信息并登记到服务器接口
    @PUT("app/lock/subscribeDevice")
    Observable<SublockBack> subscribeLock(@Header("Access-Token") String Access_Token,
                                          @Body RequestBody requestBody);

    //添加用户
    @POST("app/lock/addlockMember")
    Observable<RequestCode> addUser(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);

    //删除用户
    @DELETE("app/lock/deleteLockUser/{lockId}/{userId}")
    Observable<RequestCode> deleteUser(@Header("Access-Token") String Access_Token, @Path("lockId") int lockId,
                                       @Path("userId") int userId);

    //修改用户昵称
    @PUT("app/lock/updateUserLabel")
    Observable<RequestCode> updateUser(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);


    //获取用户密码信息
    @GET("nb/getTempPwdInfo")
    Observable<AdaminPwd> getAdminPwd(@Header("Access-Token") String Access_Token, @Query("lockId") int lockId);

    //获取密码信息
    @GET("app/lock/pwdDetails/{lockId}/{userId}/{pwdId}")
    Observable<PwdInfo> getPwdInfo(@Header("Access-Token") String Access_Token, @Path("lockId") int lockId,
                                   @Path("userId") int userId, @Path("pwdId") int pwdId);

    //添加用户密码信息
    @POST("app/lock/addPassword")
    Observable<RequestCode> addlockPwd(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);

    //删除用户密码标签
    @DELETE("app/lock/deletePassword/{lockId}/{userId}/{pwd_id}")
    Observable<RequestCode> deletePwdlabel(@Header("Access-Token") String Access_Token,
                                           @Path("lockId") int lockId, @Path("userId") int userId,
                                           @Path("pwd_id") int pwd_id);

    //修改密码标签
    @PUT("app/lock/updatePwdLabel")
    Observable<RequestCode> updatepwdLabel(@Header("Access-Token") String Access_Token,
                                           @Body RequestBody requestBody);

    //获取IC卡信息
    @GET("app/lock/cardDetails/{lockId}/{userId}/{cardId}")
    Observable<CardInfo> getCardInfo(@Header("Access-Token") String Access_Token,@Path("lockId") int lockId,
                                     @Path("userId") int userId,@Path("cardId") int cardId);

    //添加用户IC卡信息
    @POST("app/lock/addCard")
    Observable<RequestCode> addLockCard(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);

    //删除用户IC卡标签
    @DELETE("app/lock/deleteCard/{lockId}/{userId}/{card_id}")
    Observable<RequestCode> deleteCardlabel(@Header("Access-Token") String Access_Token, @Path("lockId") int lockId,
                                            @Path("userId") int userId, @Path("card_id") int card_id);

    //修改IC卡标签
    @PUT("app/lock/updateCardLabel")
    Observable<RequestCode> updateCardLabel(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);


    //获取指纹信息
    @GET("app/lock/fingerprintDetails/{lockId}/{userId}/{fingerprintId}")
    Observable<FingerInfo> getFingerInfo(@Header("Access-Token") String Access_Token,
                                         @Path("lockId") int lockId, @Path("userId") int userId,
                                         @Path("fingerprintId") int fingerprintId);

    //添加用户指纹信息
    @POST("app/lock/addFingerprint")
    Observable<RequestCode> addLockFinger(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);

    //删除用户指纹标签
    @DELETE("app/lock/deleteFingerprint/{lockId}/{userId}/{fingerprint_id}")
    Observable<RequestCode> deleteFingerlabel(@Header("Access-Token") String Access_Token,
                                              @Path("lockId") int lockId, @Path("userId") int userId,
                                              @Path("fingerprint_id") int fingerprint_id);

    //修改指纹标签
    @PUT("app/lock/updateFingerprintLabel")
    Observable<RequestCode> updateFingerLabel(@Header("Access-Token") String Access_Token,
                                              @Body RequestBody requestBody);

    //分享锁
    @GET("app/lock/share")
    Observable<ShareCode> getShareCode(@Header("Access-Token") String Access_Token, @Query("lockId") int lockId);

    //根据锁的mac地址查询锁是否存在
    @GET("app/lock/verifyLockExistence")
    Observable<CheckLock> checkLockExit(@Header("Access-Token") String Access_Token, @Query("mac") String mac);

    //取消绑定
    @PUT("app/lock/userUnbindDevice")
    Observable<RequestCode> unSubscribeLock(@Header("Access-Token") String Access_Token,@Body RequestBody requestBody);

    //修改锁的名称
    @PUT("app/lock/updateLockInfo")
    Observable<RequestCode> updateLockName(@Header("Access-Token") String Access_Token,@Body RequestBody requestBody);

    //查询锁的用户列表
    @GET("app/lock/lock_members")
    Observable<UserlistBack> getUserList(@Header("Access-Token") String Access_Token,@Query("lockId")int lockId);

    //开锁记录(APP的)
    @GET("app/lock/userUnlockList")
    Observable<UnlockList> getUnlockList(@Header("Access-Token") String Access_Token,@Query("lockId") int lockId,
                                         @Query("userId") int userId);

    //开锁记录(nb服务器的)
    @POST("nb/unlockRecord")
    Observable<UnlockRecord> getUnlockRecord(@Header("Access-Token") String Access_Token,@Body RequestBody requestBody);

    //添加应急联系人
    @POST("app/lock/addLinkman")
    Observable<RequestCode> addUrgent(@Header("Access-Token") String Access_Token,@Body RequestBody requestBody);

    //获取应急联系人列表
    @POST("app/lock/linkmanList")
    Observable<JsonObject> getUrgenList(@Header("Access-Token") String Access_Token,@Body RequestBody requestBody);

    //删除应急联系人
    @HTTP(method = "DELETE",path = "app/lock/deleteLinkman",hasBody = true)
    Observable<RequestCode> deleteUrgent(@Header("Access-Token") String Access_Token,@Body RequestBody requestBody);

    //获取用户列表
    @GET("app/lock/lockAllmembers")
    Observable<AllUser> getAllNums(@Header("Access-Token") String Access_Token, @Query("user_id") String user_id);

    //获得当前用户锁列表
    @GET("app/lock/userDeviceList")
    Observable<LockList> getLockList(@Header("Access-Token") String Access_Token,@Query("user_id") String user_id);

    //------------------------------添加授权-----------------------------------------
    //授权给某个用户密钥
    @POST("app/lock/addAccredit")
    Observable<AddAuth> addAuth(@Header("Access-Token") String Access_Token, @Body RequestBody requestBody);

    //收回授权接口
    @DELETE("app/lock/deleteAccredit/{lockId}/{flag}/{userInfo}")
    Observable<RequestCode> deleteAccred(@Header("Access-Token") String Access_Token,@Path("lockId") int lockId,
                                         @Path("flag") int flag,@Path("userInfo") String userInfo);

    //授权详情查看
    @GET("app/lock/accreditDetails")
    Observable<Accred> getAccred(@Header("Access-Token") String Access_Token, @Query("lockId") int lockId,
                                 @Query("userId") int userId);


}
