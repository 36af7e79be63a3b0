/*
 * Static helpers that hand a stream to an external or in-app video player through intents and
 * check whether a target player package is installed. When a player is missing, they show dialogs
 * that send the user to an app store page or to the app's settings. Each playWith method builds an
 * intent whose extras carry the title and, for some players, a user agent. playWithXmtv,
 * playWithMxPlayer and playWithVlc start the activity without checking, so the matching install
 * check must come first or startActivity throws ActivityNotFoundException. playWithLocalCast and
 * playWithWebCastVideo make that check themselves. The install prompts word their message by
 * whether a default player preference is stored.
 */
package com.melnolio.sportsptv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.util.ArrayList;

public class PlayerLauncher {
    /**
     * Launches a fixed activity class by name. The user agent is appended to the path extra after
     * a space, so url u and agent a become "u user-agent=a".
     */
    public static void playWithXmtv(Context context, String title, String url, String ua) {
        Bundle mBundle = new Bundle();
        mBundle.putString("path", url + " user-agent=" + ua);
        mBundle.putString("name", title);
        Intent mIntent = new Intent();
        mIntent.setClassName("com.xmtvplayer.watch.live.streams", "org.zeipel.videoplayer.XMTVPlayer");
        mIntent.putExtras(mBundle);
        context.startActivity(mIntent);
    }

    public static boolean isXmtvInstalled(Context context) {
        return isPackageInstalled(context, "com.xmtvplayer.watch.live.streams");
    }

    /**
     * The Yes button opens a direct download address in whatever app handles ACTION_VIEW; NEW_TASK
     * is needed when context is not an Activity.
     */
    public static void promptXmtvInstall(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Information")
                .setMessage("To play this stream you need XMTV, press OK to start downloading")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.setData(Uri.parse("http://download.xmtvplayer.com:8080/apk/xmtvplayer.apk"));
                        context.startActivity(intent);

                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setIcon(R.drawable.ic_info_black_24dp).show();
    }

    public static boolean isMxPlayerInstalled(Context context) {
        // Either of the two packages counts as installed.
        return isPackageInstalled(context, "com.mxtech.videoplayer.pro") ||
                isPackageInstalled(context, "com.mxtech.videoplayer.ad");
    }

    /**
     * Prefers the first package when it is present; otherwise it returns the second without
     * checking that it is installed.
     */
    public static String getMxPlayerPackage(Context context) {
        if (isPackageInstalled(context, "com.mxtech.videoplayer.pro")) {
            return "com.mxtech.videoplayer.pro";
        } else {
            return "com.mxtech.videoplayer.ad";
        }
    }

    public static void playWithMxPlayer(Context context, String title,
                                        String url, String ua) {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        mBundle.putBoolean("secure_uri", true);
        mBundle.putInt("position", 0);
        mBundle.putInt("video_zoom", 0);
        mBundle.putBoolean("sticky", false);
        mBundle.putStringArray("headers", new String[]{"User-Agent", ua});

        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.putExtras(mBundle);
        mIntent.setDataAndType(Uri.parse(url), "video/*");
        mIntent.setPackage(getMxPlayerPackage(context));
        context.startActivity(mIntent);
    }

    public static boolean isVlcInstalled(Context context) {
        return isPackageInstalled(context, "org.videolan.vlc");
    }

    /**
     * Carries only the title; no user agent is passed to this player.
     */
    public static void playWithVlc(Context context, String title, String url) {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.putExtras(mBundle);
        mIntent.setDataAndType(Uri.parse(url), "video/*");
        mIntent.setPackage("org.videolan.vlc");
        context.startActivity(mIntent);
    }

    /**
     * Opens the in-app VitamioActivity with path, title and user-agent extras, so no package check
     * is involved.
     */
    public static void playWithVitamio(Context context, String title,
                                       String url, String ua) {
        Intent intent = new Intent(context, VitamioActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("title", title);
        intent.putExtra("user-agent", ua);
        context.startActivity(intent);
    }

    /**
     * The message depends on key_default_player: the value "-1", which is also the fallback when
     * nothing is stored, gets the "not installed" text, and any other value gets the "selected as
     * default" text.
     */
    public static void promptMxPlayerInstall(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultPlayer = prefs.getString(context.getString(R.string.key_default_player), "-1");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Important");
        if (defaultPlayer.equals("-1")) {
            builder.setMessage("MX Player is not installed. We recommend you to install it. BUT if you do " +
                    "not want to use MX player then you can select any other player. If you face issues " +
                    "such as no video/audio, continuous buffering etc then please try MX or VLC player.");
        } else {
            builder.setMessage("MX Player is selected as the default player but it is not installed in " +
                    "your device. We recommend you to install it. BUT if you do not want to use MX player " +
                    "then you can select any other player. If you face issues such as no video/audio, " +
                    "continuous buffering etc then please try MX or VLC player.");
        }

        // Tries the market: URI first; if no store app can handle it, the
        // ActivityNotFoundException branch opens the store's https page instead.
        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                            // NO_HISTORY keeps the store page off the back stack once the user
                            // leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a
                            // separate task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button opens the app's settings, where the message tells the
                        // user another player can be chosen.
                        AppUtils.openSettings(context);
                    }
                })
                .show();
    }

    /**
     * Same flow as promptMxPlayerInstall, with the other player's package in both store links.
     */
    public static void promptVlcInstall(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultPlayer = prefs.getString(context.getString(R.string.key_default_player), "-1");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Important");

        if (defaultPlayer.equals("-1")) {
            builder.setMessage("VLC Player is not installed. We recommend you to install it. BUT if you do " +
                    "not want to use VLC player then you can select any other player. If you face issues " +
                    "such as no video/audio, continuous buffering etc then please try MX or VLC player.");
        } else {
            builder.setMessage("VLC Player is selected as the default player but it is not installed in " +
                    "your device. We recommend you to install it. BUT if you do not want to use VLC player " +
                    "then you can select any other player. If you face issues such as no video/audio, " +
                    "continuous buffering etc then please try MX or VLC player.");
        }

        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.videolan.vlc"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc")));
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openSettings(context);
                    }
                })
                .show();
    }

    /**
     * Checks the package itself and falls back to promptPlayerInstall; startActivityForResult uses
     * request code 1, so the result returns to this activity's onActivityResult.
     */
    public static void playWithLocalCast(Activity activity, String title, String url) {
        String packageName = "com.example.localcast";
        String playerName = "LocalCast Player";
        if (isPackageInstalled(activity, packageName)) {
            Bundle mBundle = new Bundle();
            mBundle.putString("title", title);

            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.putExtras(mBundle);
            mIntent.setDataAndType(Uri.parse(url), "video/*");
            mIntent.setPackage(packageName);

            try {
                activity.startActivityForResult(mIntent, 1);
            } catch (ActivityNotFoundException anfe) {
                // A failed start is reported with a short toast rather than rethrown.
                anfe.printStackTrace();
                Toast.makeText(activity, "Unable to start " + playerName + ". Please try another player", Toast.LENGTH_SHORT).show();
            }
        } else {
            promptPlayerInstall(activity, playerName, packageName);
        }
    }

    /**
     * Package-private and follows the same pattern as playWithLocalCast. It also passes secure_uri
     * and, when userAgent is non-empty, a headers array of name and value.
     */
    static void playWithWebCastVideo(Activity activity, String title, String url, String userAgent) {
        String packageName = "com.instantbits.cast.webvideo";
        String playerName = "Web Cast Video Player";
        if (isPackageInstalled(activity, packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            intent.setDataAndType(Uri.parse(url), "video/*");
            intent.putExtra("title", title);
            intent.putExtra("secure_uri", true);
            ArrayList<String> headerList = new ArrayList<>();
            // userAgent must not be null; an empty agent leaves headerList empty, so no headers
            // extra is sent.
            if (!userAgent.isEmpty()) {
                headerList.add("User-Agent");
                headerList.add(userAgent);
            }

            // Only the user-agent pair is ever added, so the list holds either 0 or 2 entries.
            if (headerList.size() > 0) {
                String[] headers = headerList.toArray(new String[headerList.size()]);
                intent.putExtra("headers", headers);
            }

            try {
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Toast.makeText(activity, "Unable to start " + playerName + ". Please try another player", Toast.LENGTH_SHORT).show();
            }
        } else {
            promptPlayerInstall(activity, playerName, packageName);
        }
    }

    /**
     * Generic install prompt for any package name. The "Go to settings" button is added only when
     * a default player is stored, unlike the two fixed prompts, which always show it.
     */
    private static void promptPlayerInstall(final Context context, String playerName, final String packageName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultPlayer = prefs.getString(context.getString(R.string.key_default_player), "-1");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Important");
        if (defaultPlayer.equals("-1")) {
            // With no default stored, the dialog offers only Install and Cancel.
            builder.setMessage(playerName + " is not installed. Click the button below to download it or choose some other player");
        } else {
            builder.setMessage(playerName + " is selected as the default player but it is not " +
                    "installed in your device. Click the button below to download it or go to settings to " +
                    "change default player").setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.openSettings(context);
                }
            });
        }

        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The package name is appended to both the market: and the https store links,
                    // so the same method serves any player.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Returns true when getPackageInfo succeeds and false on NameNotFoundException; the returned
     * info is discarded, so only the package's presence matters.
     */
    private static boolean isPackageInstalled(Context c, String targetPackage) {
        PackageManager pm = c.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
