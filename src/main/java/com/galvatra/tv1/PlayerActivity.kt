/*
 * Plays the address received in the "hls" intent extra in a full-screen VideoView, with a close
 * button that fades in and out. onCreate wires the prepared, error and click listeners before
 * yayiniBaslat starts playback, so the callbacks are in place when the stream loads. Touches
 * toggle buttonKapat, and a three-second countdown, started both at playback and on touches, hides
 * the button if it is still showing. The prepared and error paths both remove the placeholder.
 */
package com.galvatra.tv1

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : AppCompatActivity() {

    private var hls: String? = null
    private var uri: Uri? = null

    private lateinit var goneToVisibleAnim: Animation
    private lateinit var visibleToGoneAnim: Animation


    private val countDownTimer = object: CountDownTimer(3000,1000) {
        override fun onFinish() {
            // Checks visibility so that a button already hidden by a tap is not hidden and
            // animated a second time.
            if(buttonKapat.visibility == View.VISIBLE) {
                buttonuGizliYap()
            }
        }

        override fun onTick(millisUntilFinished: Long) {

        }

    }


    private val buttonKapatListener = object: View.OnClickListener {
        override fun onClick(view: View?) {
            finish()
        }
    }


    private val videoPreparedListener = object : MediaPlayer.OnPreparedListener{
        override fun onPrepared(player: MediaPlayer?) {
            Toast.makeText(this@PlayerActivity,"Yayın başladı.",Toast.LENGTH_SHORT).show()
            // Playback has begun, so the placeholder covering the VideoView is removed.
            placeholder.visibility = View.GONE
        }
    }

    private val videoErrorListener = object : MediaPlayer.OnErrorListener{
        override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
            Toast.makeText(this@PlayerActivity,"Hata oluştu lütfen daha sonra tekrar deneyin..",Toast.LENGTH_SHORT).show()
            placeholder.visibility = View.GONE
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener is not called.
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)


        // This is null when the extra is absent; yayiniBaslat then skips playback and the
        // placeholder stays up.
        hls = intent.getStringExtra("hls")

        // These are loaded here because they need a Context; the show and hide helpers would fail
        // on an uninitialized lateinit if called before this.
        goneToVisibleAnim = AnimationUtils.loadAnimation(this, R.anim.gone_to_visible)
        visibleToGoneAnim = AnimationUtils.loadAnimation(this, R.anim.visible_to_gone)
        videoView.setOnPreparedListener(videoPreparedListener)
        videoView.setOnErrorListener(videoErrorListener)
        buttonKapat.setOnClickListener(buttonKapatListener)




        yayiniBaslat()

    }

    private fun yayiniBaslat() {
        if(hls != null) {
            uri = Uri.parse(hls)
            videoView.setVideoURI(uri)
            videoView.start()
            // Hides buttonKapat three seconds after playback is requested, if it is visible by
            // then.
            countDownTimer.start()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume because the system can clear these flags while the activity is
        // away.
        tamEkran()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        // Cancelled first so that onFinish cannot touch buttonKapat after the activity is
        // destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(event != null) {
            if(event.action == MotionEvent.ACTION_DOWN) {
                // A tap on a hidden button shows it and starts the auto-hide. A tap while the
                // button is shown hides it and cancels the timer, so no onFinish is left pending.
                if( buttonKapat.visibility == View.GONE) {
                    buttonuGorunurYap()
                    countDownTimer.start()
                }else if( buttonKapat.visibility == View.VISIBLE) {
                    buttonuGizliYap()
                    countDownTimer.cancel()
                }
            }
        }
        return super.onTouchEvent(event)
    }


    //etkinliği tam ekran yap
    private fun tamEkran() {
        // IMMERSIVE_STICKY lets the bars appear briefly on a swipe and then hide again without
        // clearing these flags.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }


    private fun buttonuGorunurYap() {
        buttonKapat.visibility = View.VISIBLE
        buttonKapat.startAnimation(goneToVisibleAnim)
    }

    private fun buttonuGizliYap() {
        // Visibility is set before the animation starts, so the checks in onTouchEvent and
        // onFinish see the new state at once.
        buttonKapat.visibility = View.GONE
        buttonKapat.startAnimation(visibleToGoneAnim)
    }
}
