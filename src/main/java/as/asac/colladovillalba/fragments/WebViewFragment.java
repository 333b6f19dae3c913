/*
 * Builds a screen that puts a header fragment above a WebView and loads a URL given beforehand
 * through the setters. The setters must run before onCreateView, because it reads the title and
 * url when the view is built, and the page callbacks read js and hideWhileLoading on every load. A
 * WebViewClient drives each load: on start it shows the progress bar, may hide the page and runs
 * the global start script; on finish it runs the global script and then the fragment's own script,
 * and shows the page. Link taps that Helpers flags become ACTION_VIEW intents, and certificate
 * errors are checked against a stored fingerprint or put to the user.
 */
package as.asac.colladovillalba.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.global.BaseFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.params;

/**
 * Shows a web page under the section's header. Helpers.getWebViewFragment fills it.
 */
public class WebViewFragment extends BaseFragment {

    String url;
    String js;
    String title;
    /**
     * When true, the WebView is made invisible in each onPageStarted and shown again in
     * onPageFinished. The progress bar shows during the load either way.
     */
    boolean hideWhileLoading;

    WebView web_view;
    ProgressBar web_view_progress;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHideWhileLoading(boolean hideWhileLoading) {
        this.hideWhileLoading = hideWhileLoading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_view, container, false);

        // The section enum, a BaseFragment field, wins when it is set; otherwise the title from
        // setTitle is used, and that title is null if setTitle was never called.
        HeaderFragment header_fragment = section_enum != null ? new HeaderFragment(section_enum) : new HeaderFragment(title);
        // Goes through the parent's FragmentManager into a frame inside this fragment's own
        // layout. commit is asynchronous, so the header appears only after the transaction runs.
        getParentFragmentManager().beginTransaction().replace(R.id.webview_header_frame, header_fragment).commit();

        web_view_progress = v.findViewById(R.id.web_view_progress);
        web_view = v.findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                web_view_progress.setVisibility(View.VISIBLE);
                if (hideWhileLoading) {
                    view.setVisibility(View.INVISIBLE);
                }
                // Runs on every page start, including pages reached through links that the WebView
                // loads itself.
                view.evaluateJavascript(params.GLOBAL_START_JAVASCRIPT, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(params.GLOBAL_JAVASCRIPT, null);
                // Runs after GLOBAL_JAVASCRIPT on the same page. A null or empty js is skipped.
                if (js != null && !js.isEmpty()) {
                    view.evaluateJavascript(js, null);
                }
                web_view_progress.setVisibility(View.GONE);
                // Shown unconditionally, which also undoes the hiding done in onPageStarted when
                // hideWhileLoading is set.
                view.setVisibility(View.VISIBLE);
            }

            // Links that are not http(s), such as tel: or mailto:, open outside the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!Helpers.shouldOverrideUrlLoading(url)) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(base_context, base_context.getString(R.string.error_abrir_enlace), Toast.LENGTH_LONG).show();
                }
                // Returns true even when no app could take the intent, so the WebView never loads
                // such a link; the user gets the toast instead.
                return true;
            }

            // The sede's own certificate is accepted; any other one is left to the user.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (params.SEDE_CERTIFICATE_FINGERPRINT.equals(Helpers.getCertificateFingerprint(error.getCertificate()))) {
                    handler.proceed();
                } else {
                    // The load waits until the user picks a button, because only the buttons call
                    // proceed or cancel.
                    new AlertDialog.Builder(base_context)
                            .setTitle(R.string.error_ssl_continue_title)
                            .setMessage(R.string.error_ssl_continue)
                            .setPositiveButton(R.string.error_ssl_continue_ok, (dialog, which) -> handler.proceed())
                            .setNegativeButton(R.string.error_ssl_continue_ko, (dialog, which) -> handler.cancel())
                            .show();
                }
            }
        });
        web_view.loadUrl(url);

        return v;
    }
}
