/*
 * Declares, for Retrofit, each HTTP request the app makes to the library server. Every method maps
 * one address constant from ApplicationConfig to a typed Call whose body is converted into one of
 * the Item response classes. Apart from the search method, which sends form fields, each argument
 * becomes a query parameter. It is appended after any query string the address already carries,
 * even for POST requests. A Call sends nothing until the caller executes or enqueues it, and each
 * Call object can run only once.
 */
package com.example.user.doa;

import com.example.user.doa.Item.Announce.AnnounceApiResponse;
import com.example.user.doa.Item.Banner.BannerItem;
import com.example.user.doa.Item.Book.ListBookItem;
import com.example.user.doa.Item.Catego.CategoryItem;
import com.example.user.doa.Item.ChangePass.ChangePassItem;
import com.example.user.doa.Item.CommentItem;
import com.example.user.doa.Item.Contact.ContactItem;
import com.example.user.doa.Item.DetailBook.DetailBookItem;
import com.example.user.doa.Item.DownloadDetail.DownloadDetailItem;
import com.example.user.doa.Item.LogIn.LoginItem;
import com.example.user.doa.Item.Preview.PreviewItem;
import com.example.user.doa.Item.Register.RegisItem;
import com.example.user.doa.Item.RelateBook.RelateBookItem;
import com.example.user.doa.Item.RenewalItem;
import com.example.user.doa.Item.ReviewBook.ReviewBookItem;
import com.example.user.doa.Item.SearchBook.AutoCompleteItem;
import com.example.user.doa.Item.SearchBook.SearchItem;
import com.example.user.doa.Item.SortBook.SortItem;
import com.example.user.doa.Item.Spinner.SpinnerItem;
import com.example.user.doa.Item.Transection.TransItem;
import com.example.user.doa.Item.UserProfile.UserProfileItem;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SimpleRetrofit {

    /**
     * Takes no parameters, and the banner address has no query string, so the request goes out
     * exactly as configured.
     */
    @GET(ApplicationConfig.BANNER_API_URL)
    Call<BannerItem> loadBanner();

    //Content
    @GET(ApplicationConfig.CONTENT_SORT_ID_API_URL)
    Call<SortItem> loadIDBook();

    /**
     * Same listing as loadIDBook except with sortby 0 instead of 4. Neither takes arguments, so
     * paging stays fixed at the first 20.
     */
    @GET(ApplicationConfig.CONTENT_SORT_TEXT_API_URL)
    Call<SortItem> loadTextBook();

    /**
     * Adds sortby to an address that only carries os=2; for example, sortby 4 gives
     * ...?os=2&sortby=4. Offset and limit are left to the server.
     */
    @POST(ApplicationConfig.CONTENT_TYPE_ALL_API_URL)
    Call<SortItem> loadTypeAlltBook(@Query("sortby") int sortby);

    /**
     * Both type listings take no arguments, so the type, sort order and first page of 20 come
     * entirely from the constants.
     */
    @GET(ApplicationConfig.CONTENT_TYPE_EBOOK_API_URL)
    Call<SortItem> loadTypeEbookBook();

    @GET(ApplicationConfig.CONTENT_TYPE_MULTI_API_URL)
    Call<SortItem> loadTypeMultiBook();

    /**
     * Top-hit list across all types. The typed variant below reuses the same address as a POST
     * with cTypeId appended; for example, cTypeId 1 yields ...&offset=0&cTypeId=1.
     */
    @GET(ApplicationConfig.CONTENT_SORT_POP_API_URL)
    Call<ListBookItem> loadTopHitBookAll();

    @POST(ApplicationConfig.CONTENT_SORT_POP_API_URL)
    Call<ListBookItem> loadTopHitBookType(@Query("cTypeId") int cTypeId);

    /**
     * The latest-content pair mirrors the top-hit pair: GET for all types, and POST with an extra
     * cTypeId for one type.
     */
    @GET(ApplicationConfig.CONTENT_SORT_LATEST_API_URL)
    Call<ListBookItem> loadLatestBookAll();

    @POST(ApplicationConfig.CONTENT_SORT_LATEST_API_URL)
    Call<ListBookItem> loadLatestBookType(@Query("cTypeId") int cTypeId);

    @GET(ApplicationConfig.CONTENT_SORT_RECOMMEND_API_URL)
    Call<ListBookItem> loadRecommendBook();

    /**
     * Retrofit URL-encodes search into the query string after os=2.
     */
    @POST(ApplicationConfig.CONTENT_RELATE_BOOK_API_URL)
    Call<RelateBookItem> loadRelateBook(@Query("search") String search);

    /**
     * Paged reviews of one item. Offset and limit come from the caller because the address has no
     * query string, and userRoleId is sent alongside them.
     */
    @POST(ApplicationConfig.REVIEW_BOOK_API_URL)
    Call<ReviewBookItem> loadReviewBook(@Query("cId") int cId,
                                        @Query("cTypeId") int cTypeId,
                                        @Query("offset") int offset,
                                        @Query("limit") int limit,
                                        @Query("userRoleId") int userRoleId);

    /**
     * Passes os explicitly because the preview address, unlike most content addresses, does not
     * carry os=2.
     */
    @POST(ApplicationConfig.PREVIEW_BOOK_API_URL)
    Call<PreviewItem> loadPreviewBook(@Query("os") int os,
                                      @Query("cId") int cId);

    /**
     * Librarian suggestions are read into AutoCompleteItem, the same type as the search
     * autocomplete, so both share one response shape.
     */
    @GET(ApplicationConfig.LIBRARIAN_BOOK_API_URL)
    Call<AutoCompleteItem> loadLibrarianAutoCompleteBook();

    /**
     * Posts a review. Even the free-text description travels in the query string rather than the
     * body, so long text lengthens the URL.
     */
    @POST(ApplicationConfig.COMMENT_BOOK_API_URL)
    Call<CommentItem> CommentContent(
            @Query("cId") int cId,
            @Query("cTypeId") int cTypeId,
            @Query("userId") int userId,
            @Query("description") String description);

    @GET(ApplicationConfig.AUTOCOMPLATE_BOOK_API_URL)
    Call<AutoCompleteItem> loadSearchAutoCompleteBook();

    /**
     * Four methods share the all-types address and return ListBookItem. They all send sortby,
     * offset and limit, and differ only in which of cTypeId and catIds they add.
     */
    @POST(ApplicationConfig.CONTENT_TYPE_ALL_API_URL)
    Call<ListBookItem> loadTypeAllBookCate(@Query("sortby") int sortby,
                                           @Query("offset") int offset,
                                           @Query("catIds") int catIds,
                                           @Query("limit") int limit);

    /**
     * Example: sortby 0, offset 20, limit 20 requests ...?os=2&sortby=0&offset=20&limit=20, the
     * second page of 20.
     */
    @POST(ApplicationConfig.CONTENT_TYPE_ALL_API_URL)
    Call<ListBookItem> loadTypeAllBook(@Query("sortby") int sortby,
                                       @Query("offset") int offset,
                                       @Query("limit") int limit);

    @POST(ApplicationConfig.CONTENT_TYPE_ALL_API_URL)
    Call<ListBookItem> loadSortTypeBook(@Query("cTypeId") int cTypeId,
                                        @Query("sortby") int sortby,
                                        @Query("offset") int offset,
                                        @Query("limit") int limit);

    /**
     * catIds takes a single int, so one request filters by one category.
     */
    @POST(ApplicationConfig.CONTENT_TYPE_ALL_API_URL)
    Call<ListBookItem> loadSortTypeBookCate(@Query("cTypeId") int cTypeId,
                                            @Query("sortby") int sortby,
                                            @Query("offset") int offset,
                                            @Query("catIds") int catIds,
                                            @Query("limit") int limit);

    /**
     * The only form-encoded call: os, userId, sSearch and offset go in the POST body. The address
     * keeps its own os=2, offset=0 and cending=asc in the query string.
     */
    @FormUrlEncoded
    @POST(ApplicationConfig.SEARCH_BOOK_API_URL)
    Call<SearchItem> loadSearchBook(@Field("os") int os,
                                    @Field("userId") int userId,
                                    @Field("sSearch") String sSearch,
                                    @Field("offset") int offset);

//CONTENET_DETAIL
    @POST(ApplicationConfig.CONTENT_DETAIL_BOOK_API_URL)
    Call<DetailBookItem> loadDetailBook(@Query("cId") int cId,
                                          @Query("cTypeId") int cTypeId);

//CATEGORY
    @GET(ApplicationConfig.CATEGO_API_URL)
    Call<ArrayList<ArrayList<CategoryItem>>> loadCatrgo(@Query("os") int os);

    /**
     * Takes no arguments because os=2 is already in the address. The category request above
     * expects a list of lists of CategoryItem rather than a wrapper object.
     */
    @GET(ApplicationConfig.GET_SORT_API_URL)
    Call<SpinnerItem> loadSort();

    //Setting


    @GET(ApplicationConfig.CONTACT_API_URL)
    Call<ContactItem> getContact();

//Login
    @POST(ApplicationConfig.LOGIN_API_URL)
    Call<LoginItem> loadLogin(@Query("username") String username,
                              @Query("password") String password);

    /**
     * Profile read and edit both return UserProfileItem, so the same response class serves both.
     */
    @POST(ApplicationConfig.USER_PROFILE_API_URL)
    Call<UserProfileItem> loadUserProfile(@Query("userId") int userId);

    /**
     * All five fields are required Java arguments, and Retrofit leaves a null value out of the
     * query.
     */
    @POST(ApplicationConfig.EDIT_USER_INFO_API_URL)
    Call<UserProfileItem> EditUserInfo(@Query("userId") int userId,
                                       @Query("firstname") String firstname,
                                       @Query("lastname") String lastname,
                                       @Query("tel") String tel,
                                       @Query("email") String email,
                                       @Query("address") String address);


    //REGISTER
    @POST(ApplicationConfig.REGISTER_API_URL)
    Call<RegisItem> loadRegister(@Query("username") String username,
                                 @Query("password") String password,
                                 @Query("email") String email);

    /**
     * Checks a username and password before registering. Like changePass and forgotPass, it reads
     * its response as ChangePassItem.
     */
    @POST(ApplicationConfig.REGISTER_CHECK_USER_API_URL)
    Call<ChangePassItem> checkRegister(@Query("username") String username,
                                       @Query("password") String password);

    /**
     * The Java parameter names differ from the wire names: the server receives user_id, pOld, pNew
     * and pRenew.
     */
    @POST(ApplicationConfig.CHANGE_PASS_API_URL)
    Call<ChangePassItem> changePass(@Query("user_id") int user_id,
                                    @Query("pOld") String old_pass,
                                    @Query("pNew") String new_pass,
                                    @Query("pRenew") String rePass);
//Dowload
    @POST(ApplicationConfig.USER_DOWNLOAD_API_URL)
    Call<DownloadDetailItem> loadUserDownload(@Query("userId") int user_id);

//Forgot
    @POST(ApplicationConfig.FORGOT_PASS_API_URL)
    Call<ChangePassItem> forgotPass(@Query("email")String email);

//Borrow
    @POST(ApplicationConfig.GET_BORROW_API_URL)
    Call<TransItem> loadBorrowContent(@Query("userId")int userID);

//Renewal
    @POST(ApplicationConfig.RENEWAL_BOOK_API_URL)
    Call<RenewalItem> RenewalBook(@Query("cCopyIds")int cCopyIds,@Query("userId")int userId);

    //Push news
    @POST(ApplicationConfig.CONTENT_PUSH_NEW_DEATAIL_API_URL)
    Call<AnnounceApiResponse> loadNewsDetail(@Query("pushNewsId") int cId,
                                             @Query("pushTypeId") int cTypeId);

    /**
     * Takes no arguments because pushTypeId 4 is fixed in the address, whereas loadNewsDetail
     * receives its type per call.
     */
    @GET(ApplicationConfig.CONTENT_PUSH_NEW_API_URL)
    Call<AnnounceApiResponse> loadNews();


    //Download-log
    @POST(ApplicationConfig.PENDING_DOWNLOAD_API_URL)
    Call<DownloadDetailItem> pendingDownload(@Query("userId") int user_id,
                                             @Query("cId")int cId,
                                             @Query("cTypeId")int cTypeId,
                                             @Query("os")int os);

    /**
     * Download logging uses two calls: pendingDownload sends user, item, type and os, while
     * finalDownload takes only a logId. Both responses are read as DownloadDetailItem.
     */
    @POST(ApplicationConfig.FINAL_DOWNLOAD_API_URL)
    Call<DownloadDetailItem> finalDownload(@Query("logId") int logId);
}
