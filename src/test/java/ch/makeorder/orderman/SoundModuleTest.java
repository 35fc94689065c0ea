/*
 * Checks the sound module through Robolectric's MediaPlayer shadow. setUp gives sources media info
 * so they can be played, and registers a listener that collects the shadow of each player the
 * module creates, with the newest last. Each test calls the module and then inspects the newest
 * shadow for its source, volume, playing state or end state.
 */
package ch.makeorder.orderman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundModuleTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ReactApplicationContext context;
    private SoundModule sound;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity);
        sound = (SoundModule) Example.modules(context).get("SoundModule");
        // Every source gets media info with a 500 ms duration and no preparation delay; the
        // fallback test replaces this provider so that only one source can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Throws IndexOutOfBoundsException if the module created no player.
     */
    private ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    @Test
    public void playAlertPlaysTheBundledAlertAtTheVolume() {
        sound.playAlert(0.5);

        assertEquals(R.raw.alert, lastPlayer().getSourceResId());
        // The delta is 0 because 0.5 is expected to reach the player as an exact float.
        assertEquals(0.5f, lastPlayer().getLeftVolume(), 0f);
        assertEquals(0.5f, lastPlayer().getRightVolume(), 0f);
        assertTrue(lastPlayer().isReallyPlaying());
    }

    @Test
    public void playAlertFallsBackToTheNotificationSoundWhenTheAlertCannotBePlayed() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        DataSource notificationSource = DataSource.toDataSource(context, notification);
        // Only the default notification sound gets media info, so the bundled alert fails, and a
        // player is only playing if the module switches to the other source.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(notificationSource) ? new ShadowMediaPlayer.MediaInfo(500, 0) : null);

        sound.playAlert(0.3);

        assertEquals(notification, lastPlayer().getSourceUri());
        assertEquals(0.3f, lastPlayer().getLeftVolume(), 0f);
        assertTrue(lastPlayer().isReallyPlaying());
    }

    @Test
    public void playSystemNotificationPlaysTheAlarmSound() {
        sound.playSystemNotification(1.0);

        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), lastPlayer().getSourceUri());
        assertTrue(lastPlayer().isReallyPlaying());
    }

    @Test
    public void stopSoundStopsAndReleasesThePlayer() {
        sound.playAlert(0.5);
        ShadowMediaPlayer alert = lastPlayer();

        sound.stopSound();

        // END is the state after release, so reaching it shows that stopSound also released the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, alert.getState());
    }
}
