/*
 * Plays one voice message at a time through a single shared MediaPlayer. The player, the playing
 * id and the caller's listener are held in the one instance. play stops whatever is sounding,
 * records the new message, prepares its local file synchronously and starts it. Both a natural end
 * and an explicit stop go through stop(), which clears the shared state and then tells the last
 * listener.
 */
package com.renbevan.easemob.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.IOException;

/**
 * Plays the voice messages of the chat rows, one at a time: starting one stops the one playing.
 */
public class EaseChatRowVoicePlayer {
    private static EaseChatRowVoicePlayer instance;

    private final AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private String playingId;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    private EaseChatRowVoicePlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        // Keeping only the application context stops the singleton from holding the first caller's
        // activity.
        if (instance == null) instance = new EaseChatRowVoicePlayer(context.getApplicationContext());
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Id of the message playing, null when none is. */
    public String getCurrentPlayingId() {
        return playingId;
    }

    /**
     * Plays the local file of a voice message; listener is told when it ends or is stopped.
     */
    public void play(EMMessage message, MediaPlayer.OnCompletionListener listener) {
        // A non-voice message changes nothing, and any sound already playing keeps playing.
        if (!(message.getBody() instanceof EMVoiceMessageBody)) return;
        // The previous message's listener is told before the new listener replaces it.
        if (isPlaying()) stop();
        playingId = message.getMsgId();
        onCompletionListener = listener;
        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Playback goes to the speaker on the music stream.
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened or prepared leaves no player and no playing id.
            mediaPlayer.release();
            mediaPlayer = null;
            playingId = null;
            return;
        }
        // The end of playback runs stop(), so the caller's listener fires once, with a player
        // already released.
        mediaPlayer.setOnCompletionListener(mp -> stop());
        mediaPlayer.start();
    }

    public void stop() {
        MediaPlayer player = mediaPlayer;
        MediaPlayer.OnCompletionListener listener = onCompletionListener;
        // The fields are cleared before the player stops, so a listener that calls play again
        // starts from an idle player.
        mediaPlayer = null;
        onCompletionListener = null;
        playingId = null;
        if (player != null) {
            player.stop();
            player.release();
        }
        // Runs even when no player existed, in which case the listener receives null.
        if (listener != null) listener.onCompletion(player);
    }
}
