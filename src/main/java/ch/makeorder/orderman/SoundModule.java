/*
 * Plays short sounds for JavaScript through one MediaPlayer held in a field. Each play call first
 * runs stopSound, so at most one player is alive at a time. It then creates a player, sets its
 * volume, starts it and lets the completion listener release it. playAlert tries the bundled alert
 * and falls back to the default notification sound, while playSystemNotification uses the default
 * alarm sound. Nothing is reported back to JavaScript: failures are only printed.
 */
package ch.makeorder.orderman;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SoundModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    /**
     * Null while nothing is playing; set by each play call and cleared by stopSound or by a
     * completion listener.
     */
    private MediaPlayer mediaPlayer;

    SoundModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "SoundModule";
    }

    @ReactMethod
    public void playAlert(double volume) {
        try {
            stopSound();
            // MediaPlayer.create returns null instead of throwing when it cannot prepare the
            // source; the throw below turns that into an exception, so both kinds of failure reach
            // the same fallback.
            mediaPlayer = MediaPlayer.create(reactContext, R.raw.alert);
            if (mediaPlayer != null) {
                // The double from JavaScript is narrowed to float and used for both channels, e.g.
                // 0.5 plays at half volume on left and right.
                mediaPlayer.setVolume((float) volume, (float) volume);
                mediaPlayer.setOnCompletionListener(mp -> {
                    mp.release();
                    mediaPlayer = null;
                });
                mediaPlayer.start();
                return;
            }
            throw new IllegalStateException("The bundled alert cannot be played");
        } catch (Exception e) {
            // Fall back to the default notification sound
            try {
                // Reached when the bundled sound cannot be created or started; a player that was
                // created is released first.
                stopSound();
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mediaPlayer = MediaPlayer.create(reactContext, notification);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume((float) volume, (float) volume);
                    mediaPlayer.setOnCompletionListener(mp -> {
                        mp.release();
                        mediaPlayer = null;
                    });
                    mediaPlayer.start();
                }
            } catch (Exception fallbackError) {
                fallbackError.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void playSystemNotification(double volume) {
        try {
            stopSound();
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // Unlike playAlert there is no second source here: a null player plays nothing and no
            // error is raised.
            mediaPlayer = MediaPlayer.create(reactContext, uri);
            if (mediaPlayer != null) {
                mediaPlayer.setVolume((float) volume, (float) volume);
                mediaPlayer.setOnCompletionListener(mp -> {
                    mp.release();
                    mediaPlayer = null;
                });
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void stopSound() {
        if (mediaPlayer != null) {
            try {
                // Release runs whether or not the player was still playing, and any exception is
                // swallowed, so the field is always cleared afterwards.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                // ignore
            }
            mediaPlayer = null;
        }
    }
}
