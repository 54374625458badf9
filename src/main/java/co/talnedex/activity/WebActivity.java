/*
 * Shows a web page whose url, title, user agent and ad flag come from the launching intent.
 * onCreate configures the WebView and a client whose callbacks show and hide the shared progress
 * dialog, report main-frame load and HTTP errors through mapController, cancel loads on
 * certificate errors with a dialog naming the cause, and open store links in the store app. Back,
 * from the header button or the key, walks page history before closing the screen, and onDestroy
 * detaches and destroys the view.
 */
package co.talnedex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import co.findship.TalneDex.R;
import co.talnedex.sdk.SDKInterface;

import app.activity.AdBannerActivity;

public class WebActivity extends AdBannerActivity {

	/**
	 * Created in onCreate, shown on each page start and hidden on each page finish; dismissed in
	 * onDestroy.
	 */
	public ProgressDialog progressDialog;
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web);

		TextView title = findViewById(R.id.title);
		// Steps back in page history when it can and closes the activity only when there is none.
		findViewById(R.id.back).setOnClickListener(v -> {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		});
		progressDialog = new ProgressDialog(this);

		webView = findViewById(R.id.VWeb);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// Wide viewport with overview mode starts pages zoomed out to fit; pinch zoom stays on
		// while the on-screen zoom buttons are hidden.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				getProgressDialog(WebActivity.this).hide();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				getProgressDialog(WebActivity.this).show();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failures of subresources such as images are not reported; only the main page's
				// failure shows a message.
				if (request.isForMainFrame()) {
					mapController.showMessageWithSub(SDKInterface.GetString("ERROR"), error.getDescription().toString());
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				if (request.isForMainFrame()) {
					// e.g. a 404 on the page gives "HTTP ERROR 404: " followed by the request url.
					String msg = "HTTP ERROR " + errorResponse.getStatusCode() + ": " + request.getUrl();
					mapController.showMessageWithSub(SDKInterface.GetString("ERROR"), msg);
				}
			}

			//SSL error callback
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The page is never loaded over a connection whose certificate failed; the dialog
				// only says why. Showing a dialog on a finishing activity fails, so none is shown then.
				handler.cancel();
				if (isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
				String errorMessage = getSslErrorMessage(error);
				builder.setTitle("SSL Certificate Error");
				builder.setMessage(errorMessage);
				builder.setNegativeButton("cancel", null);
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				if (url.startsWith("https://play.google.com/") || url.startsWith("http://play.google.com/") || url.startsWith("market://")) {
					try {
						Uri uri = Uri.parse(url);
						String packageName = uri.getQueryParameter("id");
						if (packageName != null) {
							uri = Uri.parse("market://details?id=" + packageName);
							Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
							newIntent.setPackage("com.android.vending");    //open in play store
							startActivity(newIntent);
							return true;
						}
					} catch (Exception e) {
					}
				}
				return false;
			}
		});

		Intent intent = getIntent();
		String titleText = intent.getStringExtra("title");
		String urlText = intent.getStringExtra("url");
		String agentText = intent.getStringExtra("urlAgent");
		// A missing or empty agent extra keeps the WebView's default user agent.
		if(agentText !=null && !agentText.isEmpty()){
			webView.getSettings().setUserAgentString(agentText);
		}

		// Ads default to allowed when the extra is absent.
		boolean showAd = intent.getBooleanExtra("showAd", true);
		setAdAllowed(showAd);

		title.setText(titleText);
		// Loading starts only after the client and settings are in place, so the first page
		// already gets progress and error handling.
		webView.loadUrl(urlText);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The view is taken out of its parent before destroy, and the field is set to null so the
		// null check here sees it is gone.
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(false);
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the header button: history first, default key handling when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lets the client callbacks reach this activity's dialog.
	 */
	public static ProgressDialog getProgressDialog(WebActivity webActivity) {
		return webActivity.progressDialog;
	}

	public static String getSslErrorMessage(SslError error) {
		return buildSslErrorMessage(error);
	}

	/**
	 * Maps the primary SslError code to a fixed English message; SSL_INVALID and any unlisted code
	 * share the generic text.
	 */
	public static String buildSslErrorMessage(SslError error) {
		String message;
		switch (error.getPrimaryError()) {
			case SslError.SSL_NOTYETVALID:
				message = "The certificate is not yet valid.";
				break;

			case SslError.SSL_EXPIRED:
				message = "The certificate has expired.";
				break;

			case SslError.SSL_IDMISMATCH:
				message = "The certificate Hostname mismatch.";
				break;

			case SslError.SSL_UNTRUSTED:
				message = "The certificate authority is not trusted.";
				break;
			case SslError.SSL_INVALID:
			default:
				message = "SSL Certificate error.";
				break;
		}
		return message;
	}
}
