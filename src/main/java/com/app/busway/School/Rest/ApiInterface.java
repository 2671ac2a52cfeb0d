/*
 * Declares the Retrofit service for the school backend, covering login and password recovery,
 * profile edits, users, buses, groups, ads, notifications, absences, trips, location and social
 * links. Every method takes an @Url argument, so the caller builds each endpoint per call;
 * Retrofit uses a full URL as given and resolves a relative one against its base URL, and a null
 * @Url throws when the request is built. Accept-Language is passed to every method. Authorization
 * is passed to all but five: LoginNew, ForgotPassword, VerifyCode, RestPassword and GetPAge. Each
 * form method also takes an explicit Content-Type. Header order varies between methods, and all
 * header parameters are Strings, so a swapped argument still compiles but sends the wrong header.
 */
package com.app.busway.School.Rest;

import com.app.busway.School.Model.ADsDetailsModel;
import com.app.busway.School.Model.AbsenceModel;
import com.app.busway.School.Model.BusModel;
import com.app.busway.School.Model.Chat.ChatInfoNewModel;
import com.app.busway.School.Model.DetailsStudentModel;
import com.app.busway.School.Model.FamilyStudentModel;
import com.app.busway.School.Model.GroupDetailsModel;
import com.app.busway.School.Model.GroupModel;
import com.app.busway.School.Model.HistoryModel;
import com.app.busway.School.Model.LoginModels.LoginModel;
import com.app.busway.School.Model.LoginModels.ProfileModel;
import com.app.busway.School.Model.LoginModels.ResultSearchModelApi;
import com.app.busway.School.Model.LoginModels.ResultSearchNotiModelApi;
import com.app.busway.School.Model.LoginModels.StatusModel;
import com.app.busway.School.Model.NotifictionModel;
import com.app.busway.School.Model.NotifyModel;
import com.app.busway.School.Model.SocialMedia.SocialmediaModel;
import com.app.busway.School.Model.StudentModel;
import com.app.busway.School.Model.TextModel;
import com.app.busway.School.Model.TripModel;
import com.app.busway.School.Model.UsersModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * This login needs no Authorization. SchoolApp is a primitive boolean, so it is always sent as
     * true or false, while a null UserName or Password omits that field.
     */
    @FormUrlEncoded
    @POST
    Call<LoginModel> LoginNew(@Header("Content-Type") String type,
                                 @Header("Accept-Language") String Accept_Language,
                                 @Url String url,
                                 @Field("UserName") String UserName,
                                 @Field("Password") String Password,
                                 @Field("SchoolApp") boolean SchoolApp);
  /**
   * Logout sends Accept-Language first and Authorization second, the reverse of the GetUsers-style
   * methods below.
   */
  @GET
    Call<StatusModel> Logout(
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url);
    /**
     * Options returns Call<Object>, so the body is not mapped to a model; callers must inspect
     * whatever the converter yields. Here Authorization comes first.
     */
    @GET
    Call<Object> Options(
                          @Header("Authorization") String Authorization,
                          @Header("Accept-Language") String Accept_Language,
                          @Url String url);

  /**
   * Settings has the same untyped result and the same header order as Options.
   */
  @GET
    Call<Object> Settings(
                          @Header("Authorization") String Authorization,
                          @Header("Accept-Language") String Accept_Language,
                          @Url String url);
  /**
   * PushNotify is also untyped, but Accept-Language comes first here, unlike Options and Settings.
   */
  @GET
    Call<Object> PushNotify(
                            @Header("Accept-Language") String Accept_Language,
                            @Header("Authorization") String Authorization,
                            @Url String url);




    /**
     * deleteAccount is a POST with no fields, so Retrofit sends an empty request body. The reply
     * is parsed as LoginModel rather than StatusModel.
     */
    @POST
    Call<LoginModel> deleteAccount(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
    /**
     * This is a PUT form for a driver account. Groups is a List, so Retrofit repeats the field
     * once per element (for ids 3 and 7, Groups=3&Groups=7); an empty list sends no Groups field
     * at all.
     */
    @FormUrlEncoded
    @PUT
    Call<StatusModel> users_driver_edit(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("ID") String id,
            @Field("UserName") String userName,
            @Field("Password") String password,
            @Field("Mobile") String mobile,
            @Field("Email") String email,
            @Field("FullNameEn") String fullNameEn,
            @Field("FullNameAr") String fullNameAr,
            @Field("Picture") String picture,
            @Field("Regin") String regin,
            @Field("Address") String address,
            @Field("Groups") List<Integer> groups,
            @Field("RoleID") String RoleID,
            @Field("BusID") String busID);

    /**
     * Subscription posts the device registration fields FB_Token, DeviceID and OS_Name. Note the
     * header order: Content-Type, then Accept-Language, then Authorization.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> Subscription(
            @Header("Content-Type") String type,
                                   @Header("Accept-Language") String Accept_Language,
                                   @Header("Authorization") String Authorization,
                                   @Url String url,
                                   @Field("FB_Token") String FB_Token,
                                   @Field("DeviceID") String DeviceID,
                                   @Field("OS_Name") String OS_Name);




    /**
     * ForgotPassword is a GET with no body and no token, so any identifier the server needs must
     * already be in the url.
     */
    @GET
    Call<StatusModel> ForgotPassword(
                                @Header("Accept-Language") String Accept_Language,
                                @Url String url);
    /**
     * VerifyCode is posted without Authorization, because the caller has no session yet; the
     * server pairs Mobile with Code.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> VerifyCode(
                                 @Header("Content-Type") String type,
                                 @Header("Accept-Language") String Accept_Language,
                                 @Url String url,
                                 @Field("Mobile") String Mobile,
                                 @Field("Code") String Code);
    /**
     * RestPassword is also sent without a token. NewPassword and ConfirmNewPassword are sent as
     * given, and nothing here checks that they match.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> RestPassword(
                                 @Header("Content-Type") String type,
                                 @Header("Accept-Language") String Accept_Language,
                                 @Url String url,
                                 @Field("Mobile") String Mobile,
                                 @Field("NewPassword") String NewPassword,
                                 @Field("ConfirmNewPassword") String ConfirmNewPassword);
    /**
     * ChangePassword differs from RestPassword because it requires an Authorization header and the
     * OldPassword field instead of Mobile.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> ChangePassword(
                                 @Header("Content-Type") String type,
                                 @Header("Accept-Language") String Accept_Language,
                                 @Header("Authorization") String Authorization,
                                 @Url String url,
                                 @Field("OldPassword") String OldPassword,
                                 @Field("NewPassword") String NewPassword,
                                 @Field("ConfirmNewPassword") String ConfirmNewPassword);
    /**
     * Picture travels as a plain form-encoded String field, not a multipart file part, so the
     * caller must already have it in text form.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> ChangePicture(
                                 @Header("Content-Type") String type,
                                 @Header("Accept-Language") String Accept_Language,
                                 @Header("Authorization") String Authorization,
                                 @Url String url,
                                 @Field("Picture") String picture);

    /**
     * GetTrips is a GET whose filter, if any, can only come from the url.
     */
    @GET
    Call<TripModel> GetTrips(
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url);
    /**
     * GetNofifications uses the Authorization-then-Accept-Language header order.
     */
    @GET
    Call<NotifictionModel> GetNofifications(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
    /**
     * DetailsAds selects the ad purely by the url, since the method has no id parameter.
     */
    @GET
    Call<ADsDetailsModel>DetailsAds
            (@Header("Authorization") String Authorization,
             @Header("Accept-Language") String Accept_Language,
             @Url String url);
   /**
    * ads_create sends the paired fields Title/TitleEN and Body/BodyEN together with Picture. It
    * has no ID field, unlike ads_update.
    */
   @FormUrlEncoded
    @POST
    Call<StatusModel> ads_create(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("Title") String title,
            @Field("TitleEN") String titleEn,
            @Field("Body") String Body,
            @Field("BodyEN") String BodyEn,
            @Field("Picture") String picture);
    /**
     * ads_update carries the same fields as ads_create plus ID, which selects the ad; it is sent
     * as a PUT.
     */
    @FormUrlEncoded
    @PUT
    Call<StatusModel> ads_update(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("ID") String id,
            @Field("Title") String title,
            @Field("TitleEN") String titleEn,
            @Field("Body") String Body,
            @Field("BodyEN") String BodyEn,
            @Field("Picture") String picture);
    /**
     * UserType is an int, so it is always sent. ToUsers repeats once per element, and an empty
     * list omits the field.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> noti_create(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("Title") String title,
            @Field("TitleEN") String titleEn,
            @Field("Body") String Body,
            @Field("BodyEN") String BodyEn,
            @Field("UserType") int UserType,
            @Field("ToUsers") List<Integer> toUsers
    );
   /**
    * DetailsGroup, like DetailsAds, selects its record only through the url.
    */
   @GET
    Call<GroupDetailsModel>DetailsGroup
            (@Header("Authorization") String Authorization,
             @Header("Accept-Language") String Accept_Language,
             @Url String url);
   /**
    * GetGroups lists groups, and its result type is GroupModel.
    */
   @GET
    Call<GroupModel> GetGroups(
            @Header("Authorization") String Authorization,
           @Header("Accept-Language") String Accept_Language,
           @Url String url);


      /**
       * GetBuses lists buses into BusModel; any paging or filtering has to be in the url.
       */
      @GET
    Call<BusModel> GetBuses(
            @Header("Authorization") String Authorization,
                            @Header("Accept-Language") String Accept_Language,
                            @Url String url);
    /**
     * bus_create sends DriverID as a String; a null value omits the field instead of sending an
     * empty one.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> bus_create(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("PlateNumber") String plateNumber,
            @Field("BusNo") String BusNo,
            @Field("BusColor") String BusColor,
            @Field("BusCompany") String BusCompany,
            @Field("DriverID") String driverID);
    /**
     * bus_update is a PUT with the bus_create fields plus ID, which picks the bus to change.
     */
    @FormUrlEncoded
    @PUT
    Call<StatusModel> bus_update(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("ID") String id,
            @Field("PlateNumber") String plateNumber,
            @Field("BusNo") String BusNo,
            @Field("BusColor") String BusColor,
            @Field("BusCompany") String BusCompany,
            @Field("DriverID") String driverID);
    /**
     * ID is "0" for a new group; DriverID is the chosen driver's id as a string.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> group_create(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("Name") String name,
            @Field("NameEN") String nameEN,
            @Field("DriverID") String driverID,
            @Field("ID") String id);
    /**
     * PUT update; ID selects the group and the remaining fields mirror group_create.
     */
    @FormUrlEncoded
    @PUT
    Call<StatusModel> group_update(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("Name") String name,
            @Field("NameEN") String nameEN,
            @Field("DriverID") String driverID,
            @Field("ID") String id);

    /**
     * GetUsers uses the Authorization-first header order, as do GetAllAbsence and GetAllStudent
     * below.
     */
    @GET
    Call<UsersModel> GetUsers(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
    /**
     * GetAllAbsence returns absence records as AbsenceModel.
     */
    @GET
    Call<AbsenceModel> GetAllAbsence(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
    /**
     * GetAllStudent returns students as StudentModel.
     */
    @GET
    Call<StudentModel> GetAllStudent(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
    /**
     * users_edit takes a single GroupID string, where the driver variant takes a Groups list and
     * BusID and the parent variant takes a Childs list and Related.
     */
    @FormUrlEncoded
    @PUT
    Call<StatusModel> users_edit(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("ID") String id,
            @Field("UserName") String userName,
            @Field("Password") String password,
            @Field("Mobile") String mobile,
            @Field("Email") String email,
            @Field("FullNameEn") String fullNameEn,
            @Field("FullNameAr") String fullNameAr,
            @Field("Picture") String picture,
            @Field("Regin") String regin,
            @Field("Address") String address,
            @Field("GroupID") String groupID,
            @Field("RoleID") String RoleID);
    /**
     * users_Parent_edit repeats Childs once per element. Related is a single String field sent
     * after RoleID.
     */
    @FormUrlEncoded
    @PUT
    Call<StatusModel> users_Parent_edit(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("ID") String id,
            @Field("UserName") String userName,
            @Field("Password") String password,
            @Field("Mobile") String mobile,
            @Field("Email") String email,
            @Field("FullNameEn") String fullNameEn,
            @Field("FullNameAr") String fullNameAr,
            @Field("Picture") String picture,
            @Field("Regin") String regin,
            @Field("Address") String address,
            @Field("Childs") List<Integer> childs,
            @Field("RoleID") String RoleID,
            @Field("Related") String Related
    );
    /**
     * users_create matches users_edit minus the ID field; it is a POST rather than a PUT.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> users_create(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
                                 @Field("UserName") String userName,
                                 @Field("Password") String password,
                                 @Field("Mobile") String mobile,
                                 @Field("Email") String email,
                                 @Field("FullNameEn") String fullNameEn,
                                 @Field("FullNameAr") String fullNameAr,
                                 @Field("Picture") String picture,
                                 @Field("Regin") String regin,
                                 @Field("Address") String address,
                                 @Field("GroupID") String groupID,
                                 @Field("RoleID") String RoleID);
    /**
     * users_driver_create matches users_driver_edit without ID. Groups expands to repeated fields,
     * and BusID is a String.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> users_driver_create(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
                                   @Field("UserName") String userName,
                                   @Field("Password") String password,
                                   @Field("Mobile") String mobile,
                                   @Field("Email") String email,
                                   @Field("FullNameEn") String fullNameEn,
                                   @Field("FullNameAr") String fullNameAr,
                                   @Field("Picture") String picture,
                                   @Field("Regin") String regin,
                                   @Field("Address") String address,
                                   @Field("Groups") List<Integer> groups,
                                   @Field("RoleID") String RoleID,
                                   @Field("BusID") String busID);

    /**
     * users_parent_create matches users_Parent_edit without ID. A null Related omits that field.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> users_parent_create(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
                                 @Field("UserName") String userName,
                                 @Field("Password") String password,
                                 @Field("Mobile") String mobile,
                                 @Field("Email") String email,
                                 @Field("FullNameEn") String fullNameEn,
                                 @Field("FullNameAr") String fullNameAr,
                                 @Field("Picture") String picture,
                                 @Field("Regin") String regin,
                                 @Field("Address") String address,
                                 @Field("Childs") List<Integer> childs,
                                 @Field("RoleID") String RoleID,
                                 @Field("Related") String Related);
    /**
     * users_group_add repeats ArrayDaysOfAbsence once per String in the list. UserGroupID is sent
     * alongside UserID and GroupID.
     */
    @FormUrlEncoded
    @POST
    Call<StatusModel> users_group_add(
            @Header("Authorization") String Authorization,
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Url String url,
            @Field("UserID") String UserID,
            @Field("GroupID") String GroupID,
                                      @Field("TripsType") String TripsType,
                                      @Field("ArrayDaysOfAbsence") List<String> arrayDaysOfAbsence,
                                      @Field("UserGroupID") String UserGroupID);


   /**
    * SocialmediaPost sends eight link fields in one form; any null link is left out of the body
    * rather than sent blank.
    */
   @FormUrlEncoded
    @POST
    Call<StatusModel> SocialmediaPost(
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url,
            @Field("Facebook") String Facebook,
                                   @Field("Twitter") String Twitter,
                                   @Field("Instagram") String Instagram,
                                   @Field("Whatsapp") String Whatsapp,
                                   @Field("Telegram") String Telegram,
                                   @Field("Snapchat") String Snapchat,
                                   @Field("LinkedIn") String LinkedIn,
                                   @Field("YouTube") String YouTube);

   /**
    * SocialMedia reads the links that SocialmediaPost writes, returning them as SocialmediaModel.
    */
   @GET
    Call<SocialmediaModel> SocialMedia(
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url);

   /**
    * StopNowTrip triggers the action with a GET, so the trip to stop must be identified in the
    * url.
    */
   @GET
    Call<StatusModel> StopNowTrip(
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url);
    /**
     * GetHistory returns history records as HistoryModel.
     */
    @GET
    Call<HistoryModel> GetHistory(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
    /**
     * GetPAge is one of the five calls without an Authorization header; it returns page text as
     * TextModel.
     */
    @GET
    Call<TextModel> GetPAge
            (@Header("Accept-Language") String Accept_Language,
             @Url String url);

   /**
    * ChatInfoNew uses the Accept-Language-first header order.
    */
   @GET
    Call<ChatInfoNewModel> ChatInfoNew(
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url);
   /**
    * SearchAllStudent has no query parameter, so the search term has to be encoded into the url by
    * the caller.
    */
   @GET
    Call<ResultSearchModelApi> SearchAllStudent(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
   /**
    * SearchAllUser, like SearchAllStudent, takes its search term only through the url, and returns
    * ResultSearchNotiModelApi.
    */
   @GET
    Call<ResultSearchNotiModelApi> SearchAllUser(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
   /**
    * GetProfile reads the profile for the session in the Authorization header.
    */
   @GET
    Call<ProfileModel> GetProfile(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
    /**
     * RemoveUser uses HTTP DELETE with no body, so the user to remove is identified only by the
     * url.
     */
    @DELETE
    Call<StatusModel> RemoveUser(
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url);

   /**
    * RemoveAbsence removes through a GET rather than a DELETE, so the absence id must be in the
    * url.
    */
   @GET
    Call<StatusModel> RemoveAbsence(
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url);
   /**
    * _UserID is an int here, so it is always sent. FromDate and ToDate are plain Strings, and
    * their format is not checked on this side.
    */
   @FormUrlEncoded
    @POST
    Call<StatusModel> Absence(
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url,
            @Field("FromDate") String FromDate,
            @Field("ToDate") String ToDate,
            @Field("Notes") String Notes,
            @Field("_UserID") int _UserID,
            @Field("TripType") String TripType);
   /**
    * UpdateAbsence is the same form as Absence plus ID, but here _UserID is a String, so a null
    * value omits it.
    */
   @FormUrlEncoded
    @POST
    Call<StatusModel> UpdateAbsence(
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url,
            @Field("ID") String id,
            @Field("FromDate") String FromDate,
            @Field("ToDate") String ToDate,
            @Field("Notes") String Notes,
            @Field("_UserID") String _UserID,
            @Field("TripType") String TripType);
   /**
    * Latitude, Longitude and Zoom are Strings, so the number formatting the caller chooses is
    * exactly what the server receives.
    */
   @FormUrlEncoded
    @POST
    Call<StatusModel> ChangeCurrentLocation(
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url,
            @Field("Latitude") String Latitude,
            @Field("Longitude") String Longitude,
            @Field("Zoom") String Zoom,
            @Field("_UserID") String _UserID);

   /**
    * DetailsStudent returns one student's details, chosen through the url.
    */
   @GET
    Call<DetailsStudentModel>DetailsStudent
            (@Header("Authorization") String Authorization,
             @Header("Accept-Language") String Accept_Language,
             @Url String url);

   /**
    * GetAds returns NotifyModel, not an ads-specific model.
    */
   @GET
    Call<NotifyModel> GetAds(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);

   /**
    * GetFamily returns FamilyStudentModel.
    */
   @GET
    Call<FamilyStudentModel> GetFamily(
            @Header("Authorization") String Authorization,
            @Header("Accept-Language") String Accept_Language,
            @Url String url);
  /**
   * EditProfile has no Password or Picture field; ChangePassword and ChangePicture carry those
   * values.
   */
  @FormUrlEncoded
    @POST
    Call<StatusModel> EditProfile(
            @Header("Content-Type") String type,
            @Header("Accept-Language") String Accept_Language,
            @Header("Authorization") String Authorization,
            @Url String url,
            @Field("UserName") String UserName,
            @Field("FullNameEn") String FullNameEn,
            @Field("FullNameAr") String FullNameAr,
            @Field("Email") String Email,
            @Field("Regin") String Regin,
            @Field("Address") String Address);


}
