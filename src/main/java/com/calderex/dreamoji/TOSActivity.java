package com.calderex.dreamoji;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Terms of service, shown from the drawer.
 */
public class TOSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.tos);

        TextView titleTextView = findViewById(R.id.tosTitleTextView);
        DFTheme.shared.styleTitleTextView(titleTextView);

        WebView webView = findViewById(R.id.tosWebView);
        // Keeps redirects and links inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.sf_url_tos));
    }
}
