/*
 * Robolectric tests that drive the main screen into the player and check the player's video,
 * messages, close button and full-screen mode. launch starts the main screen, tap clicks its image
 * and captures the intent it starts, and player builds the player screen from that intent. after
 * advances the main looper's clock, so delayed tasks such as hiding the close button run without
 * real waiting. Video start and failure are faked by calling the listeners registered on the
 * shadow VideoView.
 */
package com.galvatra.tv1

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_player.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import org.robolectric.shadows.ShadowVideoView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Tv1Test {
    /**
     * Needs a launcher entry for the package in the manifest; without one, the null from
     * getLaunchIntentForPackage fails on the non-null assertion.
     */
    private fun launch() = buildActivity(MainActivity::class.java,
        getApplication().packageManager.getLaunchIntentForPackage("com.galvatra.tv1")!!).setup().get()

    /**
     * The intent is recorded by the shadow rather than launched, so it can be inspected or handed
     * to player.
     */
    private fun tap() = shadowOf(launch().apply { imageViewLiveStream.performClick() }).nextStartedActivity

    /**
     * The default argument runs tap(), and so launch(), on every call. The controller is returned
     * so tests can drive pause, resume and destroy.
     */
    private fun player(intent: Intent = tap()) = buildActivity(PlayerActivity::class.java, intent).setup()

    private fun touch(a: PlayerActivity) = a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 400f, 0))

    private fun after(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test fun startsOnMainScreenWithLiveStreamImage() = assertTrue(launch().imageViewLiveStream.isShown)

    @Test fun tapOnImageOpensPlayerWithStream() {
        val intent = tap()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("http://stream.example:1935/tv1/bant1/playlist.m3u8", intent.getStringExtra("hls"))
    }

    @Test fun playsStreamAndHidesPlaceholderWhenPrepared() {
        val a = player().get()
        val video = shadowOf(a.videoView)
        assertEquals(a.intent.getStringExtra("hls"), video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals(View.VISIBLE, a.placeholder.visibility)
        video.onPreparedListener.onPrepared(null)
        assertEquals("Yayın başladı.", getTextOfLatestToast())
        assertEquals(View.GONE, a.placeholder.visibility)
    }

    @Test fun streamErrorIsHandled() {
        val a = player().get()
        // True means the activity reports the error as handled.
        assertTrue(shadowOf(a.videoView).onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0))
        assertEquals("Hata oluştu lütfen daha sonra tekrar deneyin..", getTextOfLatestToast())
        assertEquals(View.GONE, a.placeholder.visibility)
    }

    /**
     * With no "hls" extra, no URI is set. The close button is still shown after 4 s, longer than
     * the 3 s that hides it in the test below.
     */
    @Test fun withoutStreamNothingPlays() {
        val a = player(Intent(getApplication(), PlayerActivity::class.java)).get()
        after(4)
        assertNull(shadowOf(a.videoView).videoURIString)
        assertEquals(View.VISIBLE, a.placeholder.visibility)
        assertEquals(View.VISIBLE, a.buttonKapat.visibility)
    }

    /**
     * Timeline: hidden by 3 s. A touch shows it and a second touch hides it. After another touch
     * it stays visible at 2 s and is gone at 3 s. A last touch shows it again before the click.
     */
    @Test fun closeButtonHidesShowsAndCloses() {
        val a = player().get()
        after(3)
        assertEquals(View.GONE, a.buttonKapat.visibility)
        touch(a)
        after(2)
        touch(a)
        assertEquals(View.GONE, a.buttonKapat.visibility)
        touch(a)
        after(2)
        assertEquals(View.VISIBLE, a.buttonKapat.visibility)
        after(1)
        assertEquals(View.GONE, a.buttonKapat.visibility)
        touch(a)
        a.buttonKapat.performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun fullScreenAfterEveryResume() {
        val c = player()
        val flags = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // Flags are cleared so only the resume can set them again. The mask ignores any other
        // bits.
        c.get().window.decorView.systemUiVisibility = 0
        c.pause().resume()
        assertEquals(flags, c.get().window.decorView.systemUiVisibility and flags)
    }

    @Test fun backClosesPlayerAndStopsItsTimer() {
        val c = player()
        val a = c.get()
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(a.isFinishing)
        // If the hide timer still ran after destroy, the button would be GONE 3 s later.
        c.destroy()
        after(3)
        assertEquals(View.VISIBLE, a.buttonKapat.visibility)
    }
}
