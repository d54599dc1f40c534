/*
 * Home menu made of tiles. One onClick dispatches on the view id: four tiles move
 * MusicPlayerActivity's static viewPager to pages 1 to 4 (all songs, album, folder, artist). The
 * theme tile starts BackgroundActivity, and the gift tile opens a dialog holding a native ad.
 */
package com.britetec.mp3player.musicplayer.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Activity.BackgroundActivity;
import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class HomeFragment extends Fragment implements View.OnClickListener {
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        llallsong = (LinearLayout) view.findViewById(R.id.llallsong);
        llalbum = (LinearLayout) view.findViewById(R.id.llalbum);
        llfolder = (LinearLayout) view.findViewById(R.id.llfolder);
        llartist = (LinearLayout) view.findViewById(R.id.llartist);
        lltheme = (LinearLayout) view.findViewById(R.id.lltheme);
        lladgift = (RelativeLayout) view.findViewById(R.id.lladgift);
        llallsong.setOnClickListener(this);
        llalbum.setOnClickListener(this);
        llfolder.setOnClickListener(this);
        llartist.setOnClickListener(this);
        lltheme.setOnClickListener(this);
        lladgift.setOnClickListener(this);
        return view;
    }

    /**
     * Assigned in onCreateView and used only as click targets that route to onClick.
     */
    LinearLayout llallsong, llalbum, llfolder, llartist, lltheme;
    RelativeLayout lladgift;
    TextView txtintent;

    @Override
    public void onClick(View v) {
        // Tiles are told apart by resource id. An id with no case falls through and does nothing.
        switch (v.getId()) {
            case R.id.llallsong:
                if (MusicPlayerActivity.viewPager != null) {
                    MusicPlayerActivity.viewPager.setCurrentItem(1);
                }
                break;
            case R.id.llalbum:
                MusicPlayerActivity.viewPager.setCurrentItem(2);
                break;
            case R.id.llfolder:
                MusicPlayerActivity.viewPager.setCurrentItem(3);
                break;
            case R.id.llartist:
                MusicPlayerActivity.viewPager.setCurrentItem(4);
                break;
            case R.id.lltheme:
                // Starts the theme screen as a separate activity on top of the host instead of
                // switching a pager page.
                Intent i = new Intent(getActivity(), BackgroundActivity.class);
                startActivity(i);
                break;
            case R.id.lladgift:
                giftNativeAdd();
                break;


        }
    }

    /**
     * The dialog is shown before findViewById, because an AlertDialog builds its content view when
     * it is first shown. The ad view is looked up and its load request sent only after that.
     */
    public void giftNativeAdd() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(R.layout.cst_nativeadd).create();
        dialog.show();
        NativeExpressAdView mAdView = (NativeExpressAdView) dialog.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        dialog.show();
    }
}
