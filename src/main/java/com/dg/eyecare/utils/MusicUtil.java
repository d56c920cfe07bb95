/*
 * Plays the alarm sound through one shared MediaPlayer. playMusic resolves the default alarm
 * sound, falling back to the default notification sound, and loops it with alarm usage.
 * cancelMusic stops and releases that player. Both are synchronized on the single instance, so a
 * start and a stop from different threads cannot interleave.
 */
package com.dg.eyecare.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 闹钟铃声: loops the default alarm sound (else the notification sound) until cancelMusic().
 */
public class MusicUtil {
    /**
     * A single instance keeps at most one player for the whole app.
     */
    private static final MusicUtil INSTANCE = new MusicUtil();
    private MediaPlayer player;

    private MusicUtil() {
    }

    public static MusicUtil getInstance() {
        return INSTANCE;
    }

    /** Does nothing while a sound is already playing. */
    public synchronized void playMusic(Context context) {
        if (player != null) return;
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        // Falls back when no alarm sound is set.
        if (uri == null) uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(context, uri);
            p.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            p.setLooping(true);
            p.prepare();
            p.start();
            // The field is set only after start succeeds, so a failed attempt leaves it null and a
            // later call tries again.
            player = p;
        } catch (Exception e) {
            // No playable sound: stay silent.
            p.release();
        }
    }

    /**
     * Does nothing when no sound is playing; afterwards playMusic can start a new player.
     */
    public synchronized void cancelMusic() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
