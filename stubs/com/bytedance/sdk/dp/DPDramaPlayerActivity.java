// Stand-in for the drama content SDK (com.bytedance.sdk.dp), a content service and player no registry serves.
package com.bytedance.sdk.dp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The player: a plain screen naming the drama and the episode it plays. */
public class DPDramaPlayerActivity extends Activity {
  static final String EXTRA_TITLE = "title";
  static final String EXTRA_INDEX = "index";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView text = new TextView(this);
    text.setText("正在播放《" + getIntent().getStringExtra(EXTRA_TITLE) + "》第"
        + getIntent().getIntExtra(EXTRA_INDEX, 1) + "集");
    setContentView(text);
  }
}
