/*
 * The constructor fills the agreement layout from its bundle and loads the url; open starts
 * ContainerActivity with the extras that constructor reads.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * Agreement, privacy or notice page (bundle url and title) in a WebView.
 */
public class ZalneRiaAgreementView extends QSContainerViewImp {

    public ZalneRiaAgreementView(final ContainerActivity activity, Bundle bundle) {
        activity.setContentView(ResourceIdUtil.getLayout("qs_agreement_view"));
        ((TextView) find(activity, "qs_argeement_title")).setText(bundle.getString("title"));
        WebView webView = (WebView) find(activity, "qs_argeement_webview");
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("url"));
        // Close ends the whole container activity rather than just this view.
        find(activity, "qs_argeement_close").setOnClickListener(v -> activity.finish());
    }

    /** Opens url under title; nothing without a url. */
    public static void open(Activity activity, String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        // The url and title extras use the same keys the constructor reads back from its bundle.
        activity.startActivity(new Intent(activity, ContainerActivity.class)
                .putExtra("FUNCTION_CODE", 3).putExtra("url", url).putExtra("title", title));
    }
}
