/*
 * Shows the billboard web page in a translucent, untitled dialog with a close button in the
 * top-end corner. newInstance packs the URLs into the arguments. onCreateView reads them, loads
 * the page, and fetches the close image on a worker thread, swapping it in on the main thread. The
 * page's calls and the button all end on the main thread and reach the WebCallback, which must be
 * set before they arrive for them to be heard. Closing calls onClose before dismissing, and every
 * dismissal then reports through onDismiss whether readAll was ever called.
 */
package com.tapsdk.billboard.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows the billboard page. The page talks back through the "TapBillboard" JavaScript interface:
 * readAll(), openCustomUrl(url) and close().
 */
public class TapBillboardDialogFragment extends DialogFragment {

    /**
     * Receiver for what happens to the panel; every call on it is made on the main thread.
     */
    public interface WebCallback {
        void onDismiss(boolean hasReadAll);

        void onCustomUrlClick(String url);

        void onClose();
    }

    /**
     * Bound to the main Looper so the bridge calls and the image loader can hand work to the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setWebCallback is called; every use checks for null, so events before then are
     * dropped.
     */
    private WebCallback webCallback;
    /**
     * Written on the bridge thread and read on the main thread in onDismiss, hence volatile. It is
     * never reset, so one readAll counts for the life of this fragment.
     */
    private volatile boolean hasReadAll = false;

    /**
     * The values go in the arguments Bundle, which the system restores when it recreates the
     * fragment. The WebCallback is only a field, so a recreated fragment has none until it is set
     * again.
     */
    public static TapBillboardDialogFragment newInstance(String url, String closeButton, String clientId) {
        TapBillboardDialogFragment fragment = new TapBillboardDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("closeButton", closeButton);
        args.putString("clientId", clientId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setWebCallback(WebCallback webCallback) {
        this.webCallback = webCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // The fragment itself is the bridge object, so its @JavascriptInterface methods are what
        // the page can call under this name.
        webView.addJavascriptInterface(this, "TapBillboard");
        webView.loadUrl(getArguments().getString("url"));
        root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A plain button until the close image loads.
        final Button closeButton = new Button(getActivity());
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });
        // Added after the WebView, so the FrameLayout draws it on top of the page.
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        loadCloseImage(closeButton, getArguments().getString("closeButton"));
        return root;
    }

    private void loadCloseImage(final Button closeButton, final String imageUrl) {
        // With no image URL the text button simply stays.
        if (imageUrl == null || imageUrl.isEmpty()) return;
        // Network access is refused on the main thread, so the download runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode, and the text button then
                    // stays.
                    if (bitmap == null) return;
                    // Views may only be changed on the UI thread, so the result is posted back.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Text cleared so that only the image shows.
                            closeButton.setText(null);
                            closeButton.setBackground(new BitmapDrawable(closeButton.getResources(), bitmap));
                        }
                    });
                } catch (IOException e) {
                    // A failed download is only logged, and the text button stays.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void closePanel() {
        // onClose comes first; dismissing then leads to onDismiss, so one close reports both, in
        // that order.
        if (webCallback != null) webCallback.onClose();
        // Unlike dismiss(), this does not throw if the activity has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, whether from closePanel, the back key or a dismiss() from
        // outside, and passes whether readAll was ever called.
        if (webCallback != null) webCallback.onDismiss(hasReadAll);
    }

    // Called by the page on a background thread.
    @JavascriptInterface
    public void readAll() {
        hasReadAll = true;
    }

    @JavascriptInterface
    public void openCustomUrl(final String url) {
        // Posted so the listener runs on the main thread, not on the bridge thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webCallback != null) webCallback.onCustomUrlClick(url);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        // closePanel touches the callback and dismisses the fragment, so it is posted to the main
        // thread, the same thread a button click runs on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                closePanel();
            }
        });
    }
}
