/*
 * Shows a list of video channels, each row holding a MultiSampleVideo player and a title. getView
 * takes the stream address from the third comma-separated field of the item's id and sets it on
 * the player unless that player is already playing. It also installs a callback per row: entering
 * and leaving fullscreen update fullKey, which callers read through getFullKey, and tapping the
 * video opens a channel activity with the row's device details. Rows whose positions are in the
 * list given to setPlayPosition are started on each bind. setList and setPlayPosition swap
 * references without notifying; addList appends and notifies.
 */
package com.ixnevex.jzb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.VideoPlayActivity;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.jzb.utils.AppConfig;
import com.ixnevex.ui.MultiSampleVideo;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class ListMultiNormalAdapter extends BaseAdapter {
    public static final String TAG = "ListMultiNormalAdapter";

    private List<VideoInfoData> list = new ArrayList<VideoInfoData>();
    private LayoutInflater inflater;
    /**
     * Holds the string "null", not a null reference, whenever no row is in fullscreen;
     * onEnterFullscreen sets it to the player's key and onQuitFullscreen resets it.
     */
    private String fullKey = "null";
    private List<Integer> playPositionItem = new ArrayList<>();

    private Activity activity;
    private Context context;

    public ListMultiNormalAdapter(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    public List<VideoInfoData> getList() {
        return list;
    }

    public void setList(List<VideoInfoData> list) {
        this.list = list;
    }

    public void addList(List<VideoInfoData> lists) {
        this.list.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_video_item_mutli, null);
            holder.gsyVideoPlayer = (MultiSampleVideo) convertView.findViewById(R.id.video_item_player);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String tag = ListMultiNormalAdapter.TAG;

        // Tag and position are set on every bind because a recycled player may still carry another
        // row's position.
        holder.gsyVideoPlayer.setPlayTag(tag);
        holder.gsyVideoPlayer.setPlayPosition(position);

        // Read before the URL is set, so a player that is already playing keeps its current source
        // and rebinding that row does not restart the stream.
        boolean isPlaying = holder.gsyVideoPlayer.getCurrentPlayer().isInPlayingState();

        // The id is a comma-separated record expected to hold at least three fields; the third is
        // the stream address.
        String v_url = list.get(position).getId().split(",")[2];

        //判断播放地址
        if(!v_url.startsWith("http") && !v_url.startsWith("rtmp")) {
            v_url = "rtmp://rtmp01open.ys7.com/openlive/" + v_url;
        }
        if(!isPlaying) {
            //设置播放URL
            holder.gsyVideoPlayer.setUpLazy(v_url, false, null, null, "");
        }

        //增加title
        holder.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        holder.tvTitle.setText(list.get(position).getChannelName());

        //设置返回按键功能
        holder.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        holder.gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolveFullBtn(holder.gsyVideoPlayer);
            }
        });

        holder.gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        holder.gsyVideoPlayer.getStartButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.gsyVideoPlayer.clickStart();
            }
        });
        //设置旋转
        holder.gsyVideoPlayer.setRotateViewAuto(true);
        holder.gsyVideoPlayer.setLockLand(true);
        holder.gsyVideoPlayer.setReleaseWhenLossAudio(false);
        holder.gsyVideoPlayer.setShowFullAnimation(true);
        holder.gsyVideoPlayer.setIsTouchWiget(false);
        holder.gsyVideoPlayer.setNeedLockFull(true);

        holder.gsyVideoPlayer.loadCoverImage(v_url, R.drawable.icon_video01);

        // A new callback is installed on every bind, so it captures this row's holder and position
        // rather than those of the row the view showed before.
        holder.gsyVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                fullKey = "null";
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // The first extra argument is cast to String and shown as the fullscreen title.
                holder.gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                fullKey = holder.gsyVideoPlayer.getKey();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                super.onClickSeekbar(url, objects);
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {
                super.onClickStartThumb(url, objects);
            }

            // Tapping the blank video area opens a channel screen for this row.
            @Override
            public void onClickBlank(String url, Object... objects) {
                super.onClickBlank(url, objects);
                Intent intent = null;
                String video_extral = list.get(position).getId();
                String video_url = "";
                // Unlike getView, this parse checks for at least three fields and otherwise leaves
                // video_url empty.
                if (!TextUtils.isEmpty(video_extral) && video_extral.contains(",") && 
                        video_extral.split(",").length > 2) {
                    video_url = video_extral.split(",")[2];
                }
                // Only an http(s) address containing "lechange" goes to VideoPlayActivity with
                // that url. Everything else, including rtmp addresses and bare names, goes to
                // EZRealPlayActivity. Both receive the same device extras below.
                if (!TextUtils.isEmpty(video_url) && video_url.startsWith("http") && video_url.contains("lechange")) {
                    intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("url", video_url);
                } else {
                    intent = new Intent(context, EZRealPlayActivity.class);
                }
                intent.putExtra("DeviceSerial", list.get(position).getDeviceSerial());
                intent.putExtra("ChannelNo", list.get(position).getChannelNo());
                intent.putExtra("ChannelName", list.get(position).getChannelName());
                intent.putExtra("AccessToken",
                        list.get(position).getAccessToken());
                // The sixth field is the app key; an id with fewer fields passes none.
                intent.putExtra("appKey", video_extral.split(",").length > 5 ? video_extral.split(",")[5] : null);
                // cont_id comes from AppConfig for the context, not from the row.
                intent.putExtra("cont_id", AppConfig.getContId(context));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
                super.onClickBlankFullscreen(url, objects);
            }
        });

        // Checked on every bind, so each listed position gets clickStart every time its row is
        // bound.
        if (playPositionItem.contains(position)) {
             holder.gsyVideoPlayer.clickStart();
        }
        return convertView;
    }

    static class ViewHolder {
        MultiSampleVideo gsyVideoPlayer;
        TextView tvTitle;
    }

    /**
     * Opens the given player in window fullscreen; only the fullscreen button's listener calls it.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(context, false, true);
    }

    /**
     * Returns the string "null" when no fullscreen is active, so callers must compare with equals
     * rather than against null.
     */
    public String getFullKey() {
        return fullKey;
    }

    public void setPlayPosition(List<Integer> playPosition) {
        this.playPositionItem = playPosition;
    }


}
