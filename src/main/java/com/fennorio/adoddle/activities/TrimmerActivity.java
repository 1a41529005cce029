package com.fennorio.adoddle.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.fennorio.adoddle.R;

import java.io.File;

import butterknife.BindView;
import butterknife.ButterKnife;
import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Trims the video at the "path" extra. The chosen video comes back as the result's data, marked
 * with isFromTrimActivity so that it is not sent to the trimmer again, and with the caller's
 * isFromWebView flag.
 */
public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener {

  @BindView(R.id.timeLine) K4LVideoTrimmer mVideoTrimmer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trimmer);
    ButterKnife.bind(this);

    String path = getIntent().getStringExtra("path");
    if (path == null) {
      cancelAction();
      return;
    }
    File destination = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    mVideoTrimmer.setDestinationPath((destination != null ? destination : getCacheDir()).getPath());
    mVideoTrimmer.setOnTrimVideoListener(this);
    mVideoTrimmer.setVideoURI(Uri.fromFile(new File(path)));
  }

  @Override
  public void getResult(Uri uri) {
    Intent result = new Intent();
    result.setData(uri);
    result.putExtra("isFromTrimActivity", true);
    result.putExtra("isFromWebView", getIntent().getBooleanExtra("isFromWebView", false));
    result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  public void cancelAction() {
    setResult(RESULT_CANCELED);
    finish();
  }
}
