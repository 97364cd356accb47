/*
 * Retrofit endpoint that fetches the rank list for one uid, sent as the uid query parameter and
 * resolved against the base URL the activity configures.
 */
package com.obrilio.okey.retrofit.services;

import com.obrilio.okey.retrofit.responses.GetUsersRankListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankService {

    @GET("getUsersRankList")
    Call<GetUsersRankListResponse> getUsersRankList(@Query("uid") String uid);
}
