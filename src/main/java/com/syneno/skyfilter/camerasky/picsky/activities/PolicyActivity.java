/*
 * Shows the bundled privacy-policy HTML page in a WebView. A progress bar is shown while the page
 * loads, and an error label carries the description of any reported load error.
 */
package com.syneno.skyfilter.camerasky.picsky.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneno.skyfilter.camerasky.picsky.R;
import com.syneno.skyfilter.camerasky.picsky.base.BaseActivity;

public class PolicyActivity extends BaseActivity {

    /**
     * Asset URL, so the page comes from the app's own assets and not from the network.
     */
    private final static String POLICY="file:///android_asset/privacy_policy.html";
   private WebView wvPolicy;
   private ProgressBar prgLoading;
   private TextView lblError ;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        wvPolicy=findViewById(R.id.wv_policy);
        prgLoading=findViewById(R.id.prg_loading);
        lblError=findViewById(R.id.lbl_error);

    }

    @Override
    protected void initData() {
       loadWebView(POLICY);
    }

    @Override
    protected void initAction() {

    }
    @Override
    public boolean isCustom() {
        return false;
    }

    @Override
    public String setTitle() {
        return "Privacy Policy";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_policy;
    }

    /**
     * The client handles start, finish and error callbacks by toggling the progress bar and the
     * error label.
     */
    private void loadWebView(String urlWeb){
        wvPolicy.loadUrl(urlWeb);
        wvPolicy.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load hides any error label left over from an earlier attempt.
                lblError.setVisibility(View.GONE);
                prgLoading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A load that failed has finished too, so the error label stays as it is.
                prgLoading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error text shown to the user is built from the WebResourceError's
                // description.
                String summary = "Got Error"+error.getDescription();
                lblError.setVisibility(View.VISIBLE);
                lblError.setText(summary);
                prgLoading.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }
        });

    }
}
