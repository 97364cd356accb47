/*
 * Binds the leaderboard list to rows: each row shows the rank, name, score and avatar of one User,
 * and a click hands that User to the listener. The caller passes the player's own uid and rank,
 * and the row whose userId matches gets that rank and a highlight colour in place of the list's
 * values.
 */
package com.obrilio.okey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.okey.R;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.AvatarsBuilder;

import java.util.ArrayList;

public class LeaderboardsAdapter extends BaseAdapter {

    private String uid;
    private Context context;
    private long userRank;
    private ArrayList<User> users;
    private OnUserInfoListener onUserInfoListener;

    public LeaderboardsAdapter(String uid, Context context, long userRank, ArrayList<User> users, OnUserInfoListener onUserInfoListener) {
        this.uid = uid;
        this.context = context;
        this.userRank = userRank;
        this.users = users;
        this.onUserInfoListener = onUserInfoListener;
    }

    public interface OnUserInfoListener {
        void getUserInfo(User user);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, so every text, image, background and click listener below is set on
        // each bind, replacing whatever the previous user left in the row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.leaderboards_row, parent, false);
        }
        final User user = users.get(position);
        boolean isOwnUser = user.userId != null && user.userId.equals(uid);

        ((TextView) view.findViewById(R.id.rankTV)).setText("" + (isOwnUser ? userRank : user.rank));
        String name = user.name;
        if (name == null || name.equals("")) {
            // With no name, the player's own row shows the "you" string and any other row shows
            // user plus the first six characters of the id: userId abcdefgh12 gives userabcdef,
            // and an id of six or fewer characters gives just user.
            name = isOwnUser ? context.getString(R.string.you) : "user" + (user.userId != null && user.userId.length() > 6 ? user.userId.substring(0, 6) : "");
        }
        ((TextView) view.findViewById(R.id.nameTV)).setText(name);
        ((TextView) view.findViewById(R.id.scoreTV)).setText("" + user.score);
        ((ImageView) view.findViewById(R.id.avatarIV)).setImageResource(AvatarsBuilder.avatarIds[user.avatarIndex < AvatarsBuilder.avatarIds.length ? user.avatarIndex : 0]);
        view.setBackgroundColor(isOwnUser ? context.getResources().getColor(R.color.ownRowColor) : Color.TRANSPARENT);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUserInfoListener != null) {
                    onUserInfoListener.getUserInfo(user);
                }
            }
        });
        return view;
    }
}
