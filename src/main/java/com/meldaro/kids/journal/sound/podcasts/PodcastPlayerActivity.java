/*
 * Builds the audio path from the intent's journal id, creates a MediaPlayer on it and starts
 * playback at once. The button toggles between pause and play. The player lives from onCreate
 * until it is released in onDestroy.
 */
package com.meldaro.kids.journal.sound.podcasts;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.tales.R;

import java.io.File;

/**
 * Plays the audio (audio.wav) of the installed journal named by the extra "journal_id", with one
 * button to pause and go on. Without playable audio it closes.
 */
public class PodcastPlayerActivity extends Activity implements View.OnClickListener {

    private MediaPlayer player;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast_player);
        File audio = new File(BitmapRepository.getJournalDir(this, getIntent().getStringExtra("journal_id")), "audio.wav");
        player = MediaPlayer.create(this, Uri.fromFile(audio));
        // MediaPlayer.create gives null when the file can't be played. Finishing before the button
        // is wired means onClick never meets a null player.
        if (player == null) {
            finish();
            return;
        }
        player.start();
        button = findViewById(R.id.podcast_play);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (player.isPlaying()) {
            player.pause();
            // The label names the next action: a paused player shows play, and a playing one shows
            // pause.
            button.setText(R.string.podcast_play);
        } else {
            player.start();
            button.setText(R.string.podcast_pause);
        }
    }

    @Override
    protected void onDestroy() {
        // player is still null after the early finish in onCreate, hence the check.
        if (player != null) player.release();
        super.onDestroy();
    }
}
