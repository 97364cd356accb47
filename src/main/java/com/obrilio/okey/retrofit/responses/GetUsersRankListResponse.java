package com.obrilio.okey.retrofit.responses;

import com.obrilio.okey.model.User;

import java.util.ArrayList;

public class GetUsersRankListResponse {
    // the player's place in the whole list, 0 when not ranked
    public long index;
    public ArrayList<User> userList;
}
