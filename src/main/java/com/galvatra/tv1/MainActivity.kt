/*
 * Shows the main layout and, when the live-stream image is tapped, opens PlayerActivity with the
 * stream playlist address passed as the "hls" extra.
 */
package com.galvatra.tv1

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    private val hls = "http://stream.example:1935/tv1/bant1/playlist.m3u8"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //tıklandı
        imageViewLiveStream.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity,PlayerActivity::class.java)
                // PlayerActivity reads this same "hls" key in onCreate, so both sides must use the
                // same key or the player gets no address.
                intent.putExtra("hls", hls)
                startActivity(intent)
            }
        })

    }
}
