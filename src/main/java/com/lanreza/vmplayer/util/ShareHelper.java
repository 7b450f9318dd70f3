/*
 * Shows a share dialog with WhatsApp, Facebook, SMS, Twitter and system-chooser entries, then
 * sends the chosen share. trackAndShare records a "share" event. It then shares the app link right
 * away or, for other content types, first asks the server for a link. shareByTarget and
 * shareWithChooser build the outgoing text from shareType and the shareUrl field. When the
 * Facebook or Twitter app is missing, the share opens a web page in ShareWebviewActivity; when
 * WhatsApp is missing, the user gets a toast.
 */
package com.lanreza.vmplayer.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lanreza.vmplayer.util.network.ApiRequest;
import com.prinetor.R;

import java.net.URLEncoder;
import java.util.Date;

public class ShareHelper {
    private String shareTitle;
    private String shareDuration;
    private String shareSize;
    private String shareImage;
    /**
     * Both URLs hold the same value, which already has a query string, so later tags are added
     * with "&".
     */
    private final String defaultShareUrl = "http://www.media-app.example/download?p=Mg";
    private final String fallbackShareUrl = defaultShareUrl;
    /**
     * Selects the target in shareByTarget: 1 is WhatsApp, 2 Facebook, 3 SMS and 4 Twitter. The
     * initial -1, or any other value, shares nothing.
     */
    int shareTarget = -1;
    String shareUrl = fallbackShareUrl;
    private String shareType;
    /**
     * Sent as "skey" in the link request, and logged as "url" for site shares.
     */
    private String shareKey;
    private Context context;

    private static String facebookShareUrl = "https://www.facebook.com/sharer/sharer.php?u=";
    private static String twitterShareUrl = "https://mobile.twitter.com/compose/tweet?status=";

    private static String whatsappText = "UCPlayer——Your best video and music player.";


    private static String appShareText = "Hi, I am watching videos in UC Player -- the best video and music player. You must download one!";
    /**
     * The %s is filled with a content noun such as "movies" or "songs" by the Twitter and chooser
     * shares.
     */
    private static String movieShareFormat = "The top video downloader, Vidmate! Highly recommend! Click to get your favorite %s!";
    private static String onlineShareText = "Great, Vidmate! Many live TVs! Highly recommend! Click to watch your favorite live TVs!";

    public ShareHelper(Context context, String shareType) {
        this.context = context;
        this.shareType = shareType;
        resetShareUrl();
    }

    private void resetShareUrl() {
        shareUrl = fallbackShareUrl;
    }

    /**
     * If building the dialog fails, for example on a missing view id, the error is printed and no
     * dialog is shown.
     */
    public void showShareDialog(String from) {
        try {
            Dialog shareDialog = new Dialog(context, R.style.message_dialog);
            shareDialog.setContentView(R.layout.dialog_share_old);

            View sWhatsapp = shareDialog.findViewById(R.id.shareWhatsapp);
            sWhatsapp.setOnClickListener(new WhatsAppShareListener(this, shareDialog, from));
            View sFacebook = shareDialog.findViewById(R.id.shareFacebook);
            sFacebook.setOnClickListener(new FacebookShareListener(this, shareDialog,
                    from));
            View sShortMsg = shareDialog.findViewById(R.id.shareShortMsg);
            sShortMsg.setOnClickListener(new SmsShareListener(this,
                    shareDialog, from));
            View sTwitter = shareDialog.findViewById(R.id.shareTwitter);
            sTwitter.setOnClickListener(new TwitterShareListener(this,
                    shareDialog, from));
            View sAll = shareDialog.findViewById(R.id.shareMore);
            sAll.setOnClickListener(new SystemShareListener(this, shareDialog,
                    from));
            shareDialog.setCancelable(true);
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void trackAndShare(String target, String from) {
        try {
            // Marks in runtime state that a share was started, before the type is checked.
            RunTime.Set("share_mark", "OK");
            // Only site shares log the share key as "url".
            if (shareType.equals(ShareType.site.toString())) {
                Analytics.getInstance().track("share", "type", shareType, "Platform", target, "from", from, "url", shareKey);
            } else {
                Analytics.getInstance().track("share", "type", shareType, "Platform", target, "from", from);
            }

            // App shares use the current shareUrl at once. Every other type waits for a link from
            // the server.
            if (shareType.equals(ShareType.app.toString())) {
                // The target "system" opens the generic chooser. Any other target is routed
                // through shareTarget.
                if ("system".equals(target)) {
                    shareWithChooser();
                } else {
                    shareByTarget();
                }
            } else {
                requestShareLink(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a cancelable spinner and posts type and skey to "share_link". Site shares also send
     * title, duration, size and image. The dialog and the target are handed to ShareUrlCallback.
     */
    private void requestShareLink(String target) {
        try {
            ProgressDialog progressdialog = new ProgressDialog(context);
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setMessage("Getting share info, Please wait...");
            progressdialog.setIndeterminate(false);
            progressdialog.setCancelable(true);
            progressdialog.show();

            ApiRequest req = new ApiRequest();
            req.init("share_link", 0, new ShareUrlCallback(this, progressdialog, target));

            req.params.add("type", shareType);
            req.params.add("skey", shareKey);
            if (ShareType.site.toString().equals(shareType)) {
                req.params.add("title", shareTitle);
                req.params.add("duration", shareDuration);
                req.params.add("size", shareSize);
                req.params.add("image", shareImage);
            }
            req.loadAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each case appends its ref tag to the shareUrl field itself, so the tag stays on the field
     * after the call. For example, target 2 on an app share adds "&ref=fb" and then "&time=" with
     * the current time in milliseconds.
     */
    final void shareByTarget() {
        try {

            switch (shareTarget) {
                case 1:
                    shareUrl = shareUrl + "&ref=wa";
                    shareToWhatsApp(context, shareUrl);
                    break;
                case 2:
                    shareUrl = shareUrl + "&ref=fb";
                    if (shareType.equals(ShareType.app.toString())) {
                        shareUrl = shareUrl + "&time=" + new Date().getTime();
                    }
                    shareToFacebook(context, shareUrl);
                    break;
                case 3:
                    shareUrl = shareUrl + "&ref=ms";
                    // The SMS body gets a trailing space after the link.
                    shareBySms(context, shareUrl + " ");
                    break;
                case 4:
                    shareUrl = shareUrl + "&ref=tw";
                    shareToTwitter(context, shareUrl);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the Facebook app is installed, sends the link as plain text to that package through a
     * chooser. "app" is tracked even when starting the activity failed. Otherwise the URL-encoded
     * link is opened in the web sharer inside ShareWebviewActivity.
     */
    private void shareToFacebook(Context context, String shareUrl) {
        try {
            if (isAppInstalled(context,
                    "com.facebook.katana")) {
                try {
                    Intent facebookIntent = new Intent(
                            Intent.ACTION_SEND);
                    facebookIntent.setType("text/plain");
                    facebookIntent.setPackage("com.facebook.katana");
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    context.startActivity(Intent.createChooser(facebookIntent, "Share to Facebook"));
                } catch (Exception e) {
                    Toast.makeText(context, "Share fail",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Analytics.getInstance().track("share_facebook", "type", "app");

            } else {
                String fullUrl = facebookShareUrl + URLEncoder.encode(shareUrl);
                Intent webviewIntent = new Intent(context, ShareWebviewActivity.class);
                webviewIntent.putExtra("url", fullUrl);
                context.startActivity(webviewIntent);
                Analytics.getInstance().track("share_facebook", "type", "webview");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the lead text by shareType; for example, fullmovie fills movieShareFormat with
     * "movies". zapya and unknown types keep an empty lead text. The installed app gets the lead
     * text, a space and the raw link. The web fallback puts the lead text and the URL-encoded link
     * into the tweet URL.
     */
    private void shareToTwitter(Context context, String shareUrl) {
        try {
            String leadText = "";

            if (shareType.equals(ShareType.app.toString())) {
                leadText = appShareText;
            } else if (shareType.equals(ShareType.fullmovie.toString())) {
                leadText = String.format(movieShareFormat, "movies");
            } else if (shareType.equals(ShareType.music.toString())) {
                leadText = String.format(movieShareFormat, "songs");
            } else if (shareType.equals(ShareType.tvshow.toString())) {
                leadText = String.format(movieShareFormat, "TV shows");
            } else if (shareType.equals(ShareType.site.toString())) {
                leadText = String.format(movieShareFormat, "videos");
            } else if (shareType.equals(ShareType.online.toString())) {
                leadText = onlineShareText;
            }

            if (isAppInstalled(context,
                    "com.twitter.android")) {
                try {
                    String text = leadText + " " + shareUrl;
                    Intent twIntent = new Intent(Intent.ACTION_SEND);
                    twIntent.setType("text/plain");
                    twIntent.setPackage("com.twitter.android");
                    twIntent.putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(Intent.createChooser(twIntent, "Share to Twitter"));
                } catch (Exception e) {
                    Toast.makeText(context, "Share fail",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Analytics.getInstance().track("share_twitter", "type", "app");
            } else {
                String tweetText = leadText + " "
                        + URLEncoder.encode(shareUrl);
                String fullUrl = twitterShareUrl + tweetText;

                Intent twIntent = new Intent(context, ShareWebviewActivity.class);
                twIntent.putExtra("url", fullUrl);
                context.startActivity(twIntent);
                Analytics.getInstance().track("share_twitter", "type", "webview");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "success" is tracked only when startActivity did not throw. Without the app, the user gets a
     * toast and "fail" is tracked.
     */
    private void shareToWhatsApp(Context context, String shareUrl) {
        try {
            if (isAppInstalled(context, "com.whatsapp")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, whatsappText + " " + shareUrl);
                    context.startActivity(Intent.createChooser(intent, "Share to WhatsApp"));
                    Analytics.getInstance().track("share_whatsapp", "type", "success");
                } catch (Exception e) {
                    Toast.makeText(context, "Share fail", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "Sorry, you have not installed this WhatsApp", Toast.LENGTH_SHORT).show();
                Analytics.getInstance().track("share_whatsapp", "type", "fail");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * "smsto:" carries no number, so the recipient is left empty.
     */
    private void shareBySms(Context context, String sharedUrl) {
        try {
            Uri smsUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            intent.putExtra("sms_body", whatsappText + " " + sharedUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Twitter-style lead text plus the current shareUrl through the system chooser. No
     * package is set, so any app that accepts plain text can receive it.
     */
    final void shareWithChooser() {
        try {
            String leadText = "";

            if (shareType.equals(ShareType.app.toString())) {
                leadText = appShareText;
            } else if (shareType.equals(ShareType.fullmovie.toString())) {
                leadText = String.format(movieShareFormat, "movies");
            } else if (shareType.equals(ShareType.music.toString())) {
                leadText = String.format(movieShareFormat, "songs");
            } else if (shareType.equals(ShareType.tvshow.toString())) {
                leadText = String.format(movieShareFormat, "TV shows");
            } else if (shareType.equals(ShareType.site.toString())) {
                leadText = String.format(movieShareFormat, "videos");
            } else if (shareType.equals(ShareType.online.toString())) {
                leadText = onlineShareText;
            }


            String shareText = leadText + " " + shareUrl;
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

            sendIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sendIntent, "Choose to share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * shareType holds one of these constant names, and the name is also sent as "type".
     */
    public enum ShareType {
        site, online, app, zapya, fullmovie, music, tvshow
    }

    /**
     * Returns false for null or empty names. getApplicationInfo throws when the package is
     * unknown.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Any exception from the lookup, not only an unknown package, results in false.
        boolean installed = false;
        if ((packageName != null) && (!"".equals(packageName))) {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo(packageName, 0);

                installed = true;
            } catch (Exception e) {
                installed = false;
            }
        }
        return installed;
    }
}
