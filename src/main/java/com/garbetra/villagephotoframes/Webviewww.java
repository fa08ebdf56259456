/*
 * Activity that shows a fixed privacy-policy web page in the webview layout's WebView.
 */
package com.garbetra.villagephotoframes;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Webviewww extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        WebView webview = (WebView)findViewById(R.id.webview);
        // No WebViewClient is set, so tapped links are handed to the system to open.
        webview.loadUrl("https://www.frames-publisher.example/privacy.html");
    }
}
