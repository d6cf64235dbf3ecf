/*
 * Holds the full request address for every backend endpoint the app calls. Each address appends a
 * path, and for some a fixed query string, to one server root. All are static final strings built
 * only from literals and other such constants. That makes them compile-time constants, so
 * SimpleRetrofit can use them inside its request annotations.
 */
package com.example.user.doa;

public class ApplicationConfig {
    /**
     * Shared root for every address below, so changing it moves all endpoints at once. It must end
     * with a slash because each path is appended without one.
     */
    public static final String SERVER_URL = "http://203.0.113.10:8080/doa_elib/";

    //Content API

    public static final String CONTENT_TYPE_ALL_API_URL = SERVER_URL + "contentApi/get.do?os=2";
    /**
     * Fixed listing: cTypeId 1, the first page of 20 from offset 0, sortby 0, ascending. The next
     * address differs only in using cTypeId 2.
     */
    public static final String CONTENT_TYPE_EBOOK_API_URL = SERVER_URL + "contentApi/get.do?cTypeId=1&os=2&offset=0&limit=20&sortby=0&cending=asc";
    public static final String CONTENT_TYPE_MULTI_API_URL = SERVER_URL + "contentApi/get.do?cTypeId=2&os=2&offset=0&limit=20&sortby=0&cending=asc";

    /**
     * Uses cTypeId=0 with sortby 4. The next address differs only in sortby 0, so the two give the
     * first 20 items in two different orders.
     */
    public static final String CONTENT_SORT_ID_API_URL = SERVER_URL + "contentApi/get.do?cTypeId=0&os=2&offset=0&limit=20&sortby=4&cending=asc";
    public static final String CONTENT_SORT_TEXT_API_URL = SERVER_URL + "contentApi/get.do?cTypeId=0&os=2&offset=0&limit=20&sortby=0&cending=asc";
    /**
     * Already fixes limit and offset, so a caller that adds cTypeId only filters this first page
     * of 20.
     */
    public static final String CONTENT_SORT_POP_API_URL = SERVER_URL + "contentApi/getTopHit.do?os=2&limit=20&offset=0";
    public static final String CONTENT_SORT_LATEST_API_URL = SERVER_URL + "contentApi/getLatest.do?os=2&limit=20&offset=0";
    /**
     * Recommendations are capped at 8 by the address itself, with no paging parameter left to the
     * caller.
     */
    public static final String CONTENT_SORT_RECOMMEND_API_URL = SERVER_URL + "contentApi/getRecommend.do?os=2&limit=8&offset=0";

    public static final String GET_SORT_API_URL = SERVER_URL + "contentApi/getSort.do?os=2";
    public static final String GET_TYPE_API_URL = SERVER_URL + "contentApi/getType.do?os=2";
    public static final String CONTENT_RELATE_BOOK_API_URL = SERVER_URL + "contentApi/getRelate.do?os=2";
    /**
     * These addresses carry no query string, so every parameter comes from the calling method.
     */
    public static final String REVIEW_BOOK_API_URL = SERVER_URL + "contentApi/getReview.do";
    public static final String PREVIEW_BOOK_API_URL = SERVER_URL + "contentApi/getPreview.do";
    public static final String LIBRARIAN_BOOK_API_URL = SERVER_URL + "contentApi/getLibrarianSuggest.do";
    public static final String COMMENT_BOOK_API_URL = SERVER_URL + "contentApi/putReview.do";

    public static final String AUTOCOMPLATE_BOOK_API_URL = SERVER_URL + "contentApi/getAutocomplate.do";
    /**
     * Fixes os, offset 0 and ascending order in the address itself, while the search text and user
     * are supplied per call.
     */
    public static final String SEARCH_BOOK_API_URL = SERVER_URL + "contentApi/get.do?os=2&offset=0&cending=asc";
    public static final String CONTENT_DETAIL_BOOK_API_URL = SERVER_URL + "contentApi/getDetail.do";

    //Banner API
    public static final String BANNER_API_URL = SERVER_URL + "bannerApi/get.do";

    //Categary API
    public static final String CATEGO_API_URL = SERVER_URL + "categoryApi/get.do";

    //Setting API
    public static final String CONTACT_API_URL = SERVER_URL + "settingApi/getNBTCInfo.do";

    //User API
    public static final String LOGIN_API_URL = SERVER_URL + "authApi/post.do";
    public static final String REGISTER_API_URL = SERVER_URL + "authApi/putRegister.do";
    public static final String REGISTER_CHECK_USER_API_URL = SERVER_URL + "authApi/postChkUser.do";
    public static final String CHANGE_PASS_API_URL = SERVER_URL + "authApi/putChangePw.do";
    public static final String USER_PROFILE_API_URL = SERVER_URL+"userApi/getInfo.do";
    public static final String USER_DOWNLOAD_API_URL = SERVER_URL+"userApi/getContentStat.do";
    public static final String EDIT_USER_INFO_API_URL = SERVER_URL+"userApi/putInfo.do";
    public static final String FORGOT_PASS_API_URL = SERVER_URL+"authApi/postForgotPwd.do";
    /**
     * Library loan addresses take the user and copy identifiers per call.
     */
    public static final String GET_BORROW_API_URL = SERVER_URL+"libraryApi/getBorrowContent.do";
    public static final String RENEWAL_BOOK_API_URL = SERVER_URL+"libraryApi/putRenewalContent.do";

    //Log API
    public static final String PENDING_DOWNLOAD_API_URL = SERVER_URL+"logApi/putPendingDownload.do";
    public static final String FINAL_DOWNLOAD_API_URL = SERVER_URL+"logApi/putFinalDownload.do";

    //Push News API
    public static final String CONTENT_PUSH_NEW_DEATAIL_API_URL = SERVER_URL + "pushNewsApi/getDetail.do";
    /**
     * The push-news list is pinned to pushTypeId 4, while the detail address above takes its type
     * per call.
     */
    public static final String CONTENT_PUSH_NEW_API_URL = SERVER_URL + "pushNewsApi/get.do?pushTypeId=4";

}
