/*
 * Shows the now-playing screen for the song at Constant.positionInAlbum in the shared
 * Constant.mListSongPlaylist, and its controls drive the MusicPlayerService singleton. init binds
 * views, loads album art and sets icons from the shared flags, and then click wires the volume,
 * shuffle, repeat, favorite, seek, next, previous and play controls. The service side reaches back
 * through EventBus messages, which getEventBus turns into icon, song-info and progress updates;
 * registration starts in onStart and ends in onDestroy. Favorites and recent songs are stored as
 * Gson JSON lists in shared preferences and are read and rewritten whole on each change. A bottom
 * options sheet leads to add-to-playlist, details, share, or a delete confirmation that removes
 * the file, its saved entries and its database row, then moves playback on.
 */
package com.weltalin.app2019.mp3musicdownloader.activity;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltalin.app2019.mp3musicdownloader.R;
import com.weltalin.app2019.mp3musicdownloader.appservice.MusicPlayerService;
import com.weltalin.app2019.mp3musicdownloader.bottomanimation.BaseBottomDialog;
import com.weltalin.app2019.mp3musicdownloader.bottomanimation.BottomDialog;
import com.weltalin.app2019.mp3musicdownloader.model.SongData;
import com.weltalin.app2019.mp3musicdownloader.utility.Constant;
import com.weltalin.app2019.mp3musicdownloader.utility.DBAdapter;
import com.weltalin.app2019.mp3musicdownloader.utility.Functions;
import com.weltalin.app2019.mp3musicdownloader.utility.MessageEvent;
import com.weltalin.app2019.mp3musicdownloader.utility.SharedPreferencesUtil;
import com.weltalin.app2019.mp3musicdownloader.utility.ToastUtil;
import com.weltalin.app2019.mp3musicdownloader.utility.Utilities;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class PlaySongActivity extends AppCompatActivity {

    /**
     * Confirmation sheet made by the delete option. Both of its buttons dismiss it, so it must be
     * set before either button can be pressed.
     */
    public BaseBottomDialog deleteDialog;
    public int ad = 0;
    private TextView txt_song_name, txt_artist_name;
    private SeekBar seekbar_volume;
    private TextView txt_current_duration;
    private SeekBar seekbar_song_duration;
    private TextView txt_total_duration;
    private ImageView image_repeat, image_shuffel, image_pre, image_play, image_next, image_fav;
    private RelativeLayout play_song_layout;
    private CircleImageView circle_imageview;
    private ImageView shadow_img;
    /**
     * Service used by the handlers. Most handlers refresh it from MusicPlayerService.getInstance()
     * right before calling it, but init ends by storing a newly constructed instance here.
     */
    private MusicPlayerService musicPlayerService;
    private ImageView back_icon;
    /**
     * Scratch list shared by the favorite toggle, updateSongInfor and the delete flow. It holds
     * favorites at some times and recent songs at others, so each user reloads it from preferences
     * before changing it.
     */
    private ArrayList<SongData> allFileDatas = new ArrayList<>();
    /**
     * Position reached by the last accepted press of previous. The list size is used as a marker
     * meaning the next press on the first song is allowed through.
     */
    private int prePosition = 0;
    public int nextPosition = 0;
    private ImageView menu_image;
    /**
     * One Gson instance serves every favorite and recent-song read and write.
     */
    Gson gson = new Gson();
    /**
     * Set by updateSongInfor from the saved favorites and flipped by the heart button. It decides
     * whether the next tap adds or removes the song.
     */
    private boolean isFavorite = false;
    /**
     * Starts at construction time, so a play tap within 500 ms of the activity being created is
     * ignored.
     */
    private long timeClickPause = System.currentTimeMillis();
    private long delta;
    private TextView add_to_playlist,
            delete_song_file,
            song_detail,
            share;
    /**
     * Options sheet opened from the menu icon. Every option handler in initView dismisses it
     * before acting.
     */
    private BaseBottomDialog songOptionsDialog;
    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<SongData>, so Gson
     * rebuilds the elements as SongData objects and not as generic maps.
     */
    Type type =  new TypeToken<ArrayList<SongData>>() {}.getType();
    private AudioManager audioManager;
    private BoxedVertical boxed_vertical;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_song);
        // init must run before click, because click attaches listeners to the views that init
        // looks up.
        init();
        click();
    }
    private void init(){
        // While prePosition is the list size, a press of previous on the first song goes
        // round to the last song, as it does at the start.
        prePosition = Constant.mListSongPlaylist.size();
        txt_song_name                       = findViewById(R.id.txt_song_name);
        txt_artist_name                     = findViewById(R.id.txt_artist_name);
        seekbar_volume                      = findViewById(R.id.seekbar_volume);
        boxed_vertical                   = findViewById(R.id.boxed_vertical);
        txt_current_duration                = findViewById(R.id.txt_current_duration);
        seekbar_song_duration               = findViewById(R.id.seekbar_song_duration);
        txt_total_duration                  = findViewById(R.id.txt_total_duration);
        image_repeat                        = findViewById(R.id.image_repeat);
        image_shuffel                       = findViewById(R.id.image_shuffel);
        image_pre                           = findViewById(R.id.image_pre);
        image_play                          = findViewById(R.id.image_play);
        image_next                          = findViewById(R.id.image_next);
        image_fav                           = findViewById(R.id.image_fav);
        play_song_layout                    = findViewById(R.id.play_song_layout);
        circle_imageview                    = findViewById(R.id.circle_imageview);
        shadow_img                          = findViewById(R.id.shadow_img);
        menu_image                          = findViewById(R.id.menu_image);
        add_to_playlist                     = findViewById(R.id.add_to_playlist);
        delete_song_file                    = findViewById(R.id.delete_song_file);
        song_detail                         = findViewById(R.id.song_detail);
        share                               = findViewById(R.id.share);
        // If getMediaPlayer throws, the catch block repeats the art and menu setup. When the
        // player is simply null, neither branch runs and the menu icon gets no listener here.
        musicPlayerService = MusicPlayerService.getInstance();
        try {
            if (musicPlayerService.getMediaPlayer() != null) {
                Log.d("TAG", "init: " + MusicPlayerService.mMediaPlayer.getAudioSessionId());
                String ALBUM_ART_URI = "content://media/external/audio/albumart/";
                String ART_URI = ALBUM_ART_URI + Constant.mListSongPlaylist.get(Constant.positionInAlbum).getAlbumId();
                // Glide shows the launcher icon as a placeholder while the art loads.
                Glide.with(this)
                        .load(ART_URI)
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                        .into(circle_imageview);

                // The same art also goes into the shadow view behind the circle.
                Glide.with(this)
                        .load(ART_URI)
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                        .into(shadow_img);
                menu_image.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        // The sheet inflates dialog_all_song_fragment, and bindView passes the
                        // inflated view to initView.
                        songOptionsDialog = BottomDialog.create(getSupportFragmentManager())
                                .setViewListener(new BottomDialog.ViewListener() {
                                    @Override
                                    public void bindView(View v) {
                                        // The position is read when the sheet binds, so the
                                        // options act on whichever song is current at that moment.
                                        initView(Constant.positionInAlbum,v);
                                    }

                                })
                                .setLayoutRes(R.layout.dialog_all_song_fragment)
                                .setDimAmount(0.5f)
                                .setTag("BottomDialog")
                                .show();
                    }
                });
            }
        }  catch (Exception e) {
            String ALBUM_ART_URI = "content://media/external/audio/albumart/";
            String ART_URI = ALBUM_ART_URI + Constant.mListSongPlaylist.get(Constant.positionInAlbum).getAlbumId();
            Glide.with(this)
                    .load(ART_URI)
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                    .into(circle_imageview);

            Glide.with(this)
                    .load(ART_URI)
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                    .into(shadow_img);
            menu_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    songOptionsDialog = BottomDialog.create(getSupportFragmentManager())
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View v) {
                                    initView(Constant.positionInAlbum,v);
                                }

                            })
                            .setLayoutRes(R.layout.dialog_all_song_fragment)
                            .setDimAmount(0.5f)
                            .setTag("BottomDialog")
                            .show();
                }
            });
        }
        // String concatenation turns a null title or artist into the text "null" and not an empty
        // label.
        txt_song_name.setText("" + Constant.mListSongPlaylist.get(Constant.positionInAlbum).getTitle());
        txt_artist_name.setText("" + Constant.mListSongPlaylist.get(Constant.positionInAlbum).getArtist());

        // From here on, the isPlaying check below and the play button's first check use this newly
        // constructed instance and not the singleton.
        musicPlayerService = new MusicPlayerService();
        // The full refresh runs only after playback has started once in this process; the play
        // button sets Constant.isPlayingFirst.
        if (Constant.isPlayingFirst){
            updateSongInfor();
        }

        if (musicPlayerService.isPlaying()) {
            image_play.setImageResource(R.drawable.pause);
        } else {
            image_play.setImageResource(R.drawable.play);
        }

        if (Constant.repeate) {
            image_repeat.setImageResource(R.drawable.repeat_on);
        } else {
            image_repeat.setImageResource(R.drawable.repeat_off);
        }

        if (Constant.shuffle) {
            image_shuffel.setImageResource(R.drawable.shuffle_on);
        } else {
            image_shuffel.setImageResource(R.drawable.shuffle_off);
        }
    }
    private void click(){
        // The volume bar is scaled to the music stream's own range. For example, a maximum of 15
        // gives 16 positions, from 0 to 15.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        seekbar_volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekbar_volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change sets the stream volume, including changes made by
                // onKeyDown, where fromUser is false. Flag 0 means no system volume UI is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The boxed control only prints its value while it is dragged. The stream volume changes
        // once, on release, and takes the raw value, so the control's range must fit within the
        // stream's range.
        boxed_vertical.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical v, int value) {
                System.out.println(value);
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical v) {

            }

            @Override
            public void onStopTrackingTouch(BoxedVertical v) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v.getValue(), 0);
            }
        });

        // shuffel button
        image_shuffel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the shared Constant.shuffle flag and makes the icon match the new value.
                // updateSongInfor and init read the same flag.
                if (Constant.shuffle == false) {
                    Constant.shuffle = true;
                    // make shuffle to true
                    image_shuffel.setImageResource(R.drawable.shuffle_on);
                } else {
                    // make shuffle to false
                    Constant.shuffle = false;
                    image_shuffel.setImageResource(R.drawable.shuffle_off);
                }
            }
        });

        // repeate button
        image_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the shared Constant.repeate flag in the same way as shuffle.
                if (Constant.repeate == false) {
                    Constant.repeate = true;
                    image_repeat.setImageResource(R.drawable.repeat_on);

                } else {
                    // make repeat to false
                    Constant.repeate = false;
                    image_repeat.setImageResource(R.drawable.repeat_off);
                }
            }
        });
        image_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored string means nothing is saved yet. The in-memory list is then
                // used as it stands.
                if (!SharedPreferencesUtil.getFavoriteSongData(getApplicationContext()).equals("")) {
                    allFileDatas = new ArrayList<>();
                    allFileDatas = gson.fromJson(SharedPreferencesUtil.getFavoriteSongData(getApplicationContext()), type);
                }
                if(isFavorite){
                    isFavorite = false;
                    image_fav.setImageResource(R.drawable.favorite_off);
                    // A SongData that holds only the path is used as the lookup key for contains
                    // and remove, not the full playlist entry.
                    SongData temp = new SongData();
                    temp.setPath(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getPath());
                    if(allFileDatas.contains(temp)) allFileDatas.remove(temp);
                }else{
                    isFavorite = true;
                    image_fav.setImageResource(R.drawable.favorite_fill);
                    // An empty list takes the full current entry with no lookup. Otherwise the
                    // entry is added only if the path key is not already present, which keeps
                    // duplicates out.
                    if(allFileDatas.size() == 0){
                        allFileDatas.add(Constant.mListSongPlaylist.get(Constant.positionInAlbum));
                    }else{
                        SongData temp = new SongData();
                        temp.setPath(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getPath());
                        if(!allFileDatas.contains(temp)) allFileDatas.add(Constant.mListSongPlaylist.get(Constant.positionInAlbum));
                    }
                }
                // The whole list is written back as JSON on every tap, whichever way it was
                // toggled.
                SharedPreferencesUtil.setFavoriteSongData(getApplicationContext(), gson.toJson(allFileDatas));
                Log.d("TAG", "onClick: "+ allFileDatas.size());

            }
        });

        // seek bar change listener
        seekbar_song_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Tells subscribers that a drag has begun, so they can hold off on progress
                // updates while the user seeks.
                EventBus.getDefault().post(new MessageEvent("volum_booster_start_change_seekbar"));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventBus.getDefault().post(new MessageEvent("volum_booster_stop_change_seekbar"));
                // Utilities.progressToTimer converts the bar's progress into a position in
                // milliseconds using the track's total duration. The seek happens only on release,
                // so dragging does not seek at every step.
                int totalDuration = MusicPlayerService.getInstance().getMediaPlayer().getDuration();
                int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);

                // forward or backward to certain seconds
                musicPlayerService = MusicPlayerService.getInstance();
                MediaPlayer mp = musicPlayerService.getMediaPlayer();
                mp.seekTo(currentPosition);

            }

            // Left empty because the bar is moved by updateSeekBar from service events, not from
            // here.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromTouch) {

            }
        });

        // next button
        image_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next works until the current song is the last one. nextPosition then takes the
                // position that the service moved to, so the art is the new song's.
                if (Constant.mListSongPlaylist.size() - 2 >= Constant.positionInAlbum) {
                    // The next message is posted before the service call, so subscribers hear of
                    // the skip before the song changes.
                    EventBus.getDefault().post(new MessageEvent("volume_booster_next"));
                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.clickNextMusic();
                    nextPosition = Constant.positionInAlbum;
                    // With five songs, size minus 2 is 3, so positions 0 to 3 pass the check above
                    // and position 4 shows the toast.
                    long currentID = Constant.mListSongPlaylist.get(nextPosition).getAlbumId();

                    String ALBUM_ART_URI = "content://media/external/audio/albumart/";
                    String ART_URI = ALBUM_ART_URI + currentID;

                    // Only the circle view is reloaded here. shadow_img keeps the art that was set
                    // in init.
                    Glide.with(PlaySongActivity.this)
                            .load(ART_URI)
                            .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                            .into(circle_imageview);
                } else {
                    Toast.makeText(PlaySongActivity.this, "You Played Last Song..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //  pre button
        image_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("count", ":====" + prePosition);
                // prePosition takes the position that the service moved to, so the art is the new
                // song's. On the first song it is reset to the list size, which lets the next press
                // start again from the last song.
                if (prePosition == Constant.mListSongPlaylist.size() || Constant.positionInAlbum != 0) {
                    EventBus.getDefault().post(new MessageEvent("volume_booster_pre"));
                    musicPlayerService = MusicPlayerService.getInstance();
                    musicPlayerService.clickPreMusic();

                    prePosition = Constant.positionInAlbum;
                    long currentID = Constant.mListSongPlaylist.get(prePosition).getAlbumId();

                    String ALBUM_ART_URI = "content://media/external/audio/albumart/";
                    String ART_URI = ALBUM_ART_URI + currentID;

                    Glide.with(PlaySongActivity.this)
                            .load(ART_URI)
                            .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                            .into(circle_imageview);
                } else {
                    prePosition = Constant.mListSongPlaylist.size();
                    Toast.makeText(PlaySongActivity.this, "You Played First Song..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // play button
        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is chosen from the state before this tap is handled. getEventBus also
                // sets it when play or pause messages arrive.
                if (musicPlayerService.isPlaying()) {
                    image_play.setImageResource(R.drawable.pause);
                } else {
                    image_play.setImageResource(R.drawable.play);
                }
                try {
                    delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                    // ignore clicks that come too quickly after the previous one
                    if (delta < 500) {
                        timeClickPause = System.currentTimeMillis();
                        return;
                    } else if (Constant.mListSongPlaylist.isEmpty()) {
                        ToastUtil.showToast(PlaySongActivity.this, "No Media");
                    } else {
                        musicPlayerService = MusicPlayerService.getInstance();
                        // The very first play starts the list from position 0 with that song's
                        // path, title and artist. Later taps toggle the existing player through
                        // clickPlayMusic, but only if a player exists.
                        if (!Constant.isPlayingFirst) {
                            Constant.isPlayingFirst = true;
                            Constant.positionInAlbum = 0;
                            musicPlayerService.playSong(
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getPath(),
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getTitle(),
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getArtist());
                        } else if(musicPlayerService.getMediaPlayer() != null){
                            Constant.isPlayingFirst = true;
                            musicPlayerService.clickPlayMusic();
                        }
                    }
                    // Accepted taps also reset the timestamp, which makes the 500 ms window count
                    // from the last tap handled.
                    timeClickPause = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Unregistering happens only in onDestroy, so onStart can run again while the activity
            // is still registered. The isRegistered check avoids registering twice, and events
            // keep arriving while the activity is stopped.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering here stops the bus from calling a destroyed activity's views.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * No thread mode is given, so the handler runs on the thread that posted the event. Its view
     * calls therefore need posts from the main thread.
     */
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case "volume_booster_play":
                Log.d("getEventBus11","ACTION_PLAY");
                image_play.setImageResource(R.drawable.pause);
                // Constant.isplay is set to false on play and true on pause, and the value is kept
                // as it stands.
                Constant.isplay = false;
                break;
            case "volume_booster_pause":
                Log.d("getEventBus11","ACTION_PAUSE");
                image_play.setImageResource(R.drawable.play);
                Constant.isplay = true;
                break;
            case "volum_booster_update_song_info":
                Log.d("getEventBus11","ACTION_UPDATE_SONG_INFO");
                // A song change always shows the pause icon, and then every per-song view is
                // refreshed.
                image_play.setImageResource(R.drawable.pause);
                updateSongInfor();
                break;
            case "volum_booster_update_currentime":
                Log.d("getEventBus11","ACTION_UPDATE_TIME");
                // Progress and time text come ready-made in the event.
                updateSeekBar(messageEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes every per-song view from the current playlist position. A file without duration
     * metadata shows no total time.
     */
    public void updateSongInfor() {
        try {
            txt_song_name.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getTitle());
            txt_artist_name.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getArtist());
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            String duration;
            try {
                metaRetriver.setDataSource(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getPath());
                duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                // The retriever is released before parsing, and also when the file can't be read.
                metaRetriver.release();
            }
            // The metadata duration is a millisecond string, so "215000" is parsed and formatted
            // by Utilities.milliSecondsToTimer. Text that is not numeric makes parseLong throw,
            // which skips the favorite, shuffle and repeat refresh below.
            txt_total_duration.setText(duration == null ? "" : Utilities.milliSecondsToTimer(Long.parseLong(duration)));
            // Favorites are reloaded so that the heart reflects what is saved, not a list left
            // over from the delete flow.
            if (!SharedPreferencesUtil.getFavoriteSongData(getApplicationContext()).equals("")) {
                allFileDatas = new ArrayList<>();
                allFileDatas = gson.fromJson(SharedPreferencesUtil.getFavoriteSongData(getApplicationContext()), type);
            }
            SongData temp = new SongData();
            temp.setPath(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getPath());
            // A song shows as a favorite when a path-only key for it matches an entry in the saved
            // list, and the heart's next tap then removes it.
            isFavorite = allFileDatas.contains(temp);
            if(isFavorite){
                image_fav.setImageResource(R.drawable.favorite_fill);
            }else{
                image_fav.setImageResource(R.drawable.favorite_off);
            }
            // The shuffle and repeat icons are refreshed from the shared flags, in case another
            // screen changed them.
            if (Constant.shuffle) {
                image_shuffel.setImageResource(R.drawable.shuffle_on);
            } else {
                image_shuffel.setImageResource(R.drawable.shuffle_off);
            }

            if (Constant.repeate) {
                image_repeat.setImageResource(R.drawable.repeat_on);
            } else {
                image_repeat.setImageResource(R.drawable.repeat_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // hardware volum button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up raises the volume bar by one step and volume down lowers it. The bar's listener
        // then sets the stream volume, and SeekBar keeps progress inside 0..max. Returning true
        // consumes the key, so the system does not also change the volume.
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                seekbar_volume.setProgress(seekbar_volume.getProgress() + 1);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                seekbar_volume.setProgress(seekbar_volume.getProgress() - 1);
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void updateSeekBar(MessageEvent messageEvent){
        // No conversion happens here. The progress value must already be on the same scale as the
        // bar's maximum.
        seekbar_song_duration.setProgress(messageEvent.getmProgress());
        txt_current_duration.setText(messageEvent.getmCurrentTime());
    }

    //--------------------    Init Function-----------------------//
    private void initView(int position,View view) {

        // Rebinds the four option fields to the sheet's views. This replaces the views that init
        // found in the activity layout.
        add_to_playlist = view.findViewById(R.id.add_to_playlist);
        delete_song_file = view.findViewById(R.id.delete_song_file);
        song_detail = view.findViewById(R.id.song_detail);
        share = view.findViewById(R.id.share);

        add_to_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every option dismisses the sheet first, so the next dialog or screen does not
                // open over it.
                songOptionsDialog.dismiss();
                // The playlist entry is read when the option is tapped, using the position
                // captured when the sheet bound.
                Functions.addtoplaylist(PlaySongActivity.this,
                        getSupportFragmentManager(),
                        Constant.mListSongPlaylist.get(position),0
                        );
            }
        });

        delete_song_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songOptionsDialog.dismiss();
                // The delete confirmation is a separate dialog held in deleteDialog. Its
                // buttons dismiss that dialog rather than the options dialog.
                deleteDialog=BottomDialog.create(getSupportFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View v) {
                                initDelete(v,position);
                            }

                        }).setLayoutRes(R.layout.dialog_delete)
                        .setDimAmount(0.5f)
                        .setTag("BottomDialog")
                        .show();

            }
        });

        song_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songOptionsDialog.dismiss();
                // Shows the details dialog for the same entry, which is read by position.
                Functions
                        .showDialogOptions(PlaySongActivity.this, Constant.mListSongPlaylist.get(position));
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songOptionsDialog.dismiss();
                // Shares by file path. The entry is looked up at tap time.
                Functions.share(PlaySongActivity.this, Constant.mListSongPlaylist.get(position).getPath());
            }
        });
    }

    /**
     * Sets up the confirmation sheet's two buttons for the song at position in the shared
     * playlist. The delete button reads and writes the same shared list, so the position must
     * still point to the song that was chosen.
     */
    private  void initDelete (View view,int position){
        Button btnCancel,btnOk;
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_delete);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File fDelete = new File(Constant.mListSongPlaylist.get(position).getPath());
                // The file is deleted through the content resolver with a FileProvider URI under
                // the authority made from the package name plus ".provider".
                getContentResolver().delete(FileProvider.getUriForFile(PlaySongActivity.this,
                        getApplicationContext().getPackageName() + ".provider", fDelete), null, null);

                // The list is cleared so the recent-songs load below starts empty when nothing is
                // saved, rather than holding the favorites loaded before.
                allFileDatas = new ArrayList<>();
                if (!SharedPreferencesUtil.getRecentSongData(PlaySongActivity.this).equals("")) {
                    allFileDatas = gson.fromJson(SharedPreferencesUtil.getRecentSongData(PlaySongActivity.this),type);
                }

                // Recent songs are matched by the full playlist entry, while the heart button uses
                // a path-only key.
                if(allFileDatas.contains(Constant.mListSongPlaylist.get(position))) allFileDatas.remove(Constant.mListSongPlaylist.get(position));

                // The updated recent list is saved, then the scratch list is cleared again before
                // favorites are loaded.
                SharedPreferencesUtil.setRecentSongData(PlaySongActivity.this, gson.toJson(allFileDatas));
                allFileDatas = new ArrayList<>();

                if (!SharedPreferencesUtil.getFavoriteSongData(PlaySongActivity.this).equals("")) {
                    allFileDatas = gson.fromJson(SharedPreferencesUtil.getFavoriteSongData(PlaySongActivity.this),type);
                }

                if(allFileDatas.contains(Constant.mListSongPlaylist.get(position))) allFileDatas.remove(Constant.mListSongPlaylist.get(position));

                SharedPreferencesUtil.setFavoriteSongData(PlaySongActivity.this, gson.toJson(allFileDatas));

                DBAdapter db = new DBAdapter(PlaySongActivity.this);
                db.open();
                // Removes the song's database row, matched by its path, using an open and close
                // pair around the single call.
                db.deleteFolderSong(Constant.mListSongPlaylist.get(position).getPath());
                db.close();

                // Removal by object and not by index. After this, position points to the song that
                // followed the deleted one.
                Constant.mListSongPlaylist.remove(Constant.mListSongPlaylist.get(position));
                // Once the song is removed from the playlist, playback moves on to the next song,
                // which now stands at position: next moves on from the one before it.
                Constant.positionInAlbum = position - 1;
                EventBus.getDefault().post(new MessageEvent("volume_booster_next"));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();
                deleteDialog.dismiss();

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the confirmation. The file, the lists and the playlist stay
                // unchanged.
                deleteDialog.dismiss();
            }
        });
    }
    //--------------------------------------------------------------//

    // back press
    @Override
    public void onBackPressed() {
        // finish is called first, and the slide-down animation then starts on the layout while the
        // activity closes.
        finish();
        headerAnimation();
    }

    // animation
    Animation slide_down;

    /**
     * Loads anim_down again on each call, keeps it in slide_down and plays it on the root layout.
     * The annotation silences lint's API-level check for this method.
     */
    @SuppressLint("NewApi")
    public void headerAnimation() {
        slide_down = AnimationUtils.loadAnimation(this,
                R.anim.anim_down);
        play_song_layout.startAnimation(slide_down);
    }
}
