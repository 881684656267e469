/*
 * Shows a full-screen purchase page as a dialog that back presses and outside touches cannot
 * cancel. newInstance stores the BillingProcessor and whether the user already paid. onCreateView
 * binds the views, and onViewCreated starts the animations, fills the version line, loads a web
 * page and wires the buttons. onStart stretches the window over the screen. When the user has not
 * paid, tapping the second animation runs onClick, which starts a subscription if billing is ready
 * or shows an error dialog.
 */
package com.cytevia.musicmp3player;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchasePageDialog extends DialogFragment implements View.OnClickListener {

    private TextView mEnableTextView;
    private TextView mVersionView;
    private ImageView mAnimation1View;
    private ImageView mAnimation2View;
    private ImageButton mPlayButton;
    private ImageButton mInfoButton;

    private BillingProcessor mBillingProcessor;
    private boolean mPurchased;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // There is no title bar, and cancelling is turned off on both the Dialog and the
        // DialogFragment. Here, dismiss is called by the play button and, when purchased, by the
        // animation tap.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_purchase_page, container, false);
        mAnimation1View = (ImageView) view.findViewById(R.id.animation1View);
        mAnimation2View = (ImageView) view.findViewById(R.id.animation2View);
        mPlayButton = (ImageButton) view.findViewById(R.id.playButton);
        mInfoButton = (ImageButton) view.findViewById(R.id.infoButton);
        mEnableTextView = (TextView) view.findViewById(R.id.enableTextView);
        mVersionView = (TextView) view.findViewById(R.id.versionView);
        mWebView = (WebView) view.findViewById(R.id.webView);
        return view;
    }

    /**
     * The fields are set directly rather than through arguments, so a dialog made with the bare
     * constructor has no processor and a purchased value of false.
     */
    public static PurchasePageDialog newInstance(BillingProcessor billingProcessor, boolean purchased) {

        PurchasePageDialog dialog = new PurchasePageDialog();
        dialog.mBillingProcessor = billingProcessor;
        dialog.mPurchased = purchased;
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // startAnimation plays the first animation at once, while setAnimation attaches the
        // second, to run from the view's next draw.
        mAnimation1View.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.animation1));
        mAnimation2View.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.animation2));

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAlertDialog(R.string.info_title, R.string.info_content);
            }
        });

        // The text is formatted with Locale.US, so versionName "2.1" gives "Version 2.1". If the
        // package is not found, the error is printed and the text keeps its layout value.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            mVersionView.setText(String.format(Locale.US, "Version %s", packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mWebView.loadUrl("http://www.promo-page.example/admp3.php");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page load clears any failure flag left by an earlier error.
                mWebViewFailed.set(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The background turns transparent only when the load reported no error.
                if (!mWebViewFailed.get()) {
                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("DEBUG", "onReceivedError: " + failingUrl);
                // Errors for any other URL are only logged. A failure of the page loaded above
                // marks the flag and hides the view.
                if (failingUrl.equals("http://www.promo-page.example/admp3.php")) {
                    mWebViewFailed.set(true);
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }

        });


        // When purchased, the enable text is hidden and tapping the animation just closes the
        // dialog; otherwise the tap goes to onClick below.
        if (mPurchased) {
            mEnableTextView.setVisibility(View.GONE);
            mAnimation2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

        } else {
            mAnimation2View.setOnClickListener(this);
        }
    }

    /**
     * Shared by the WebViewClient callbacks: set false on page start, true on error, and read on
     * finish.
     */
    AtomicBoolean mWebViewFailed = new AtomicBoolean(false);

    private WebView mWebView;

    @Override
    public void onClick(View v) {

        // Subscribing requires three things: the billing service is available, the processor is
        // initialized and subscription updates are supported. If any one fails, the error dialog
        // is shown instead. The product id comes from a string resource.
        if (BillingProcessor.isIabServiceAvailable(v.getContext()) && mBillingProcessor.isInitialized() && mBillingProcessor.isSubscriptionUpdateSupported()) {

            mBillingProcessor.subscribe(getActivity(), getString(R.string.product_id));
        } else {
            showAlertDialog(R.string.billing_error_title, R.string.billing_error_content);
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Done in onStart, once the dialog and its window exist. The window fills the screen with
        // a transparent background, so only the layout's own drawing shows.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void showAlertDialog(int titleRes, int messageRes) {

        // Skips the dialog when detached, since the builder needs an Activity. The OK listener is
        // empty because the dialog closes itself when a button is pressed.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.ic_info_outline_white_24dp)
                .show();
    }
}
