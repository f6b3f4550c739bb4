/*
 * Connects the game to Google Play Games services. It signs the player in, builds the
 * achievements, leaderboards and snapshots clients for the account, and reads, writes and removes
 * one saved game named by SNAPSHOT_NAME. The three client fields start null, are filled by
 * initClients through isSignedIn or a successful sign-in, and are set back to null after a failed
 * sign-in or onSignedIn. callback holds a listener from setCloudListener until handleSignInResult
 * answers it. A load goes from setConnectListener to handleSnapshotResult, repeats through
 * SnapshotConflictCallback while conflicts come back, and ends in SnapshotLoadTask; cloudState's
 * loading flag is set at the start and cleared by reportResult or when data arrives.
 */
package com.telvaria.circlevsspikes.cloudsave;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ad;
import com.google.android.gms.common.internal.ae;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.bb;
import com.google.android.gms.games.bc;
import com.google.android.gms.games.d_2;
import com.google.android.gms.games.e_2;
import com.google.android.gms.games.i_2;
import com.google.android.gms.games.u;
import com.google.android.gms.games.v;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.R;
import com.telvaria.circlevsspikes.achievements.AchievementManager;
import com.telvaria.circlevsspikes.effects2.PageListener;
import com.telvaria.circlevsspikes.platform.MainThreadExecutor;
import com.telvaria.circlevsspikes.ui.LanguageManager;

public final class CloudSaveManager extends AchievementManager {
    /**
     * Request codes for startActivityForResult; the three values differ so the sign-in,
     * achievements and leaderboard screens can be told apart when their results come back.
     */
    private static final int INTENT_SIGN_IN = 5537;
    private static final int INTENT_SHOW_ACH = 5538;
    private static final int INTENT_SHOW_BOARD = 5539;

    /**
     * handleSnapshotResult stops once its round counter is above this value, so conflict resolves
     * are sent for rounds 0 through 25 and round 26 ends the load with an error.
     */
    private static final byte SNAPSHOT_MAX_TIMES = 25;
    /**
     * upload, setConnectListener and setSyncListener all open this one name, so they all act on
     * the same save.
     */
    private static final String SNAPSHOT_NAME = "DataSave";

    final AndroidApp activity;
    private com.google.android.gms.auth.api.signin.c signInClient;
    private com.google.android.gms.games.a_2 achievementsClient;
    private i_2 leaderboardsClient;
    /**
     * Run on the UI thread by setCloudListener; it starts the chosen sign-in Intent with request
     * code INTENT_SIGN_IN.
     */
    private final Runnable launchSignIn = new Runnable() {
        public void run() {
            AndroidApp app = activity;
            com.google.android.gms.auth.api.signin.c client = signInClient;
            Context clientContext = client.a;
            Intent intent;
            // Pick the sign-in intent that matches the client's sign-in mode
            switch (com.google.android.gms.auth.api.signin.h.a[client.a() - 1]) {
                case 1:
                    intent = com.google.android.gms.auth.api.signin.internal.i.b(clientContext, client.c_3);
                    break;
                case 2:
                    intent = com.google.android.gms.auth.api.signin.internal.i.a(clientContext, client.c_3);
                    break;
                default:
                    intent = com.google.android.gms.auth.api.signin.internal.i.c(clientContext, client.c_3);
                    break;
            }
            app.startActivityForResult(intent, INTENT_SIGN_IN);
        }
    };
    /**
     * Null until initClients runs; upload and setSyncListener call it without a null check of
     * their own, and setConnectListener skips its request while it is null.
     */
    SnapshotsClient snapshotsClient;
    /**
     * Listener waiting for the outcome of a sign-in started by setCloudListener;
     * handleSignInResult calls it once, on either outcome, and then clears it.
     */
    PageListener callback;

    public CloudSaveManager(AndroidApp activity) {
        this.activity = activity;
        // The options are built once here; signInClient keeps them for launchSignIn and
        // onSignedIn.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.a_2(GoogleSignInOptions.g).a(com.google.android.gms.drive.b.c).b();
        signInClient = new com.google.android.gms.auth.api.signin.c(activity.getApplicationContext(), ae.a(signInOptions));
    }

    /**
     * Ends a cloud operation. The loading flag is cleared first, even when there is no listener,
     * so a later setConnectListener is not refused as already loading. A null errorMsg is replaced
     * by the localized failedToAccessCloud text. With postRunnable true the listener runs later on
     * the libGDX render thread; with false it runs on the calling thread.
     */
    void reportResult(final PageListener listener, final int errorCode, final String errorMsg, boolean postRunnable) {
        cloudState.setLoading(false);
        if (listener == null) {
            return;
        }

        String msg2Send = errorMsg;
        if (msg2Send == null)
            msg2Send = getLanguageManager().getBundle().get("failedToAccessCloud");

        if (postRunnable) {
            final String m = msg2Send;
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    listener.onFailure(m, errorCode);
                }
            });
        } else {
            listener.onFailure(msg2Send, errorCode);
        }
    }

    /**
     * Creates all three clients for the given account, hands bb and a bc that holds the libGDX
     * view to the d_2.d client, then calls syncIfNeeded and notifies observers with 560.
     * isSignedIn calls this whenever any client is null, so it can run more than once for one
     * account.
     */
    private void initClients(GoogleSignInAccount account) {
        Context context = activity.getApplicationContext();
        achievementsClient = d_2.a(context, account);
        leaderboardsClient = d_2.b(context, account);
        snapshotsClient = d_2.c(context, account);
        e_2 compat = d_2.d(context, account);
        compat.b(new bb());

        // The cast throws ClassCastException if Gdx.graphics is not an AndroidGraphics.
        View gameView = ((com.badlogic.gdx.backends.android.AndroidGraphics) Gdx.graphics).getView();
        compat.b(new bc(gameView));

        syncIfNeeded();
        notifyObservers(560);
    }

    @Override
    public boolean isSignedIn() {
        // A non-null account from o.a(activity).b() counts as signed in; missing clients are built
        // as a side effect, so callers can use the clients right after a true result.
        GoogleSignInAccount account = com.google.android.gms.auth.api.signin.internal.o.a(activity).b();
        if (account == null) return false;
        if (achievementsClient == null || leaderboardsClient == null || snapshotsClient == null)
            initClients(account);
        return true;
    }

    /**
     * Touch controls are enabled first. When signed in, the listener succeeds at once; otherwise
     * it is parked in callback and sign-in starts, so a second call before the result arrives
     * replaces the first listener, which is then never called.
     */
    @Override
    public void setCloudListener(final PageListener listener) {
        gameData.setTouchControlsEnabled(true);

        if (isSignedIn()) {
            if (listener != null) listener.onSuccess();
        } else {
            callback = listener;
            activity.runOnUiThread(launchSignIn);
        }
    }

    /**
     * Turns the sign-in Intent into a task: no parsed result becomes a failure with Status.c, a
     * result whose status check passes and that holds an account becomes a success with that
     * account, and anything else becomes a failure with the result's status.
     */
    public void handleSignInResult(Intent intent) {
        com.google.android.gms.auth.api.signin.e result = com.google.android.gms.auth.api.signin.internal.i.a(intent);
        com.google.android.gms.tasks.f<GoogleSignInAccount> task;

        if (result == null)
            task = com.google.android.gms.tasks.i.a(com.google.android.gms.common.internal.b.a(Status.c));
        else if (result.a().b() && result.a != null)
            task = com.google.android.gms.tasks.i.a(result.a);
        else
            task = com.google.android.gms.tasks.i.a(com.google.android.gms.common.internal.b.a(result.a()));

        try {
            // task.a returns the account or throws ApiException; both outcomes finish through
            // activity.postRunnable.
            final GoogleSignInAccount account = task.a(ApiException.class);
            activity.postRunnable(new Runnable() {
                public void run() {
                    initClients(account);

                    if (callback != null) {
                        callback.onSuccess();
                        callback = null;
                    }
                }
            });
        } catch (ApiException e) {
            final String message = e.getLocalizedMessage();
            final int statusCode = e.a();

            if ((statusCode == 12501 || statusCode == 16) && gameData != null) // sign-in cancelled
                gameData.setTouchControlsEnabled(false);

            activity.postRunnable(new Runnable() {
                public void run() {
                    String msg = message;
                    // Short or missing messages are replaced by the localized failedSignIn text;
                    // for example a 5-character message is not shown, while one of 8 characters
                    // is.
                    if (msg == null || msg.length() < 8)
                        msg = getLanguageManager().getBundle().get("failedSignIn");

                    // Clearing the clients makes the next isSignedIn call rebuild them if an
                    // account is still present.
                    achievementsClient = null;
                    leaderboardsClient = null;
                    snapshotsClient = null;

                    cloudState.dispose();

                    notifyObservers(2100);
                    if (callback != null) {
                        callback.onFailure(msg, statusCode);
                        callback = null;
                    }
                }
            });
        }
    }

    /**
     * Disables touch controls and, only when an account exists, passes the signInClient's task to
     * ad.a and waits for it to complete. The value of task.b() is ignored, so on any completion
     * the clients are cleared, cloudState is disposed and observers get 2100, all on the render
     * thread.
     */
    @Override
    public void onSignedIn() {
        gameData.setTouchControlsEnabled(false);
        if (!isSignedIn()) return;

        ad.a(com.google.android.gms.auth.api.signin.internal.i.a(signInClient.g_3, signInClient.a,
                signInClient.a() == com.google.android.gms.auth.api.signin.c.b.c)).a(
                activity,
                new com.google.android.gms.tasks.c<Void>() {
                    @Override
                    public void a(com.google.android.gms.tasks.f<Void> task) {
                        task.b();

                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                achievementsClient = null;
                                leaderboardsClient = null;
                                snapshotsClient = null;

                                cloudState.dispose();
                                notifyObservers(2100);
                            }
                        });
                    }
                }
        );
    }

    /**
     * Opens the app's own store listing through a market URI built from the package name; when no
     * activity handles that URI, it opens the http store page for the same package instead.
     */
    @Override
    public void showSignInPrompt() {
        final Context context = activity.getApplicationContext();
        final String appPkg = context.getPackageName();
        final Uri marketUri = Uri.parse("market://details?id=" + appPkg);
        final Intent browseIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        browseIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(browseIntent);
        } catch (ActivityNotFoundException ex) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPkg)));
        }
    }

    /**
     * Binds achievement entries 0 through 10 to their string resources in turn, so achievements
     * must already hold at least 11 entries.
     */
    @Override
    public void showSyncDialog() {
        achievements.get(0).setResourceId(R.string.achievement_3_stars);
        achievements.get(1).setResourceId(R.string.achievement_5_levels);
        achievements.get(2).setResourceId(R.string.achievement_15_stars);
        achievements.get(3).setResourceId(R.string.achievement_10_levels);
        achievements.get(4).setResourceId(R.string.achievement_30_stars);
        achievements.get(5).setResourceId(R.string.achievement_15_levels);
        achievements.get(6).setResourceId(R.string.achievement_45_stars);
        achievements.get(7).setResourceId(R.string.achievement_20_levels);
        achievements.get(8).setResourceId(R.string.achievement_60_stars);
        achievements.get(9).setResourceId(R.string.achievement_25_levels);
        achievements.get(10).setResourceId(R.string.achievement_75_stars);
    }

    /**
     * When signed in, asks the achievements client for an Intent and starts it with
     * INTENT_SHOW_ACH; the callback casts its result to Intent.
     */
    @Override
    public void onSyncDone() {
        if (!isSignedIn()) return;

        achievementsClient.a(new com.google.android.gms.games.p())
                .a(new com.google.android.gms.tasks.e() {
                    @Override
                    public void a(Object result) {
                        activity.startActivityForResult((Intent) result, INTENT_SHOW_ACH);
                    }
                });
    }

    /**
     * id must be a string resource id; its text goes to d_2.g.a together with the achievements
     * client's g_3. Nothing happens when not signed in.
     */
    @Override
    public void retryLoad(int id) {
        if (!isSignedIn()) return;

        com.google.android.gms.common.api.c client = achievementsClient;
        d_2.g.a(client.g_3, activity.getString(id));
    }

    /**
     * When signed in, opens the total-score leaderboard screen with request code
     * INTENT_SHOW_BOARD.
     */
    @Override
    public void onSyncCancelled() {
        if (!isSignedIn()) return;

        leaderboardsClient.a(new u(activity.getString(R.string.leaderboard_total_score)))
                .a(new com.google.android.gms.tasks.e() {
                    @Override
                    public void a(Object result) {
                        activity.startActivityForResult((Intent) result, INTENT_SHOW_BOARD);
                    }
                });
    }

    /**
     * Sends score to the same total-score leaderboard; does nothing when not signed in.
     */
    @Override
    public void showResult(int score) {
        if (!isSignedIn()) return;

        leaderboardsClient.b(new v(activity.getString(R.string.leaderboard_total_score), score));
    }

    /**
     * Opens DataSave with true, writes data into its contents, puts friendlyName into the metadata
     * change and passes snapshot and change to d_2.q.a. Only when that final task's b() is true
     * does longCallback.onSaved get stars, on MainThreadExecutor. A task whose b() is false, a
     * null snapshot or null contents ends with no callback, and with no isSignedIn check
     * snapshotsClient must already be set.
     */
    @Override
    public void upload(final byte[] data, final long stars, final String friendlyName, final AchievementManager.LongCallback longCallback) {
        snapshotsClient.a(SNAPSHOT_NAME, true).a(new com.google.android.gms.tasks.c<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>>() {
            @Override
            public void a(com.google.android.gms.tasks.f<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>> task) {
                if (!task.b()) {
                    task.e();
                    return;
                }
                com.google.android.gms.games.g.a_2 snapshot = task.d().b();

                if (snapshot == null) return;

                com.google.android.gms.games.g.b contents = snapshot.c();
                if (contents == null) return;

                contents.a(data);
                com.google.android.gms.games.g.f.a_2 metadataBuilder = new com.google.android.gms.games.g.f.a_2();
                metadataBuilder.a = friendlyName;
                com.google.android.gms.games.g.f metadataChange = metadataBuilder.a();
                com.google.android.gms.common.api.c client = snapshotsClient;
                com.google.android.gms.games.internal.m.a(d_2.q.a(client.g_3, snapshot, metadataChange), SnapshotsClient.i)
                        .a(MainThreadExecutor.getInstance(), new com.google.android.gms.tasks.c<com.google.android.gms.games.g.d>() {
                            @Override
                            public void a(com.google.android.gms.tasks.f<com.google.android.gms.games.g.d> task) {
                                if (task.b()) longCallback.onSaved(stars);
                            }
                        });
            }
        });
    }

    /**
     * Handles one round of opening the save. A task whose b() is false is reported with its
     * ApiException status, or -1 for any other exception. A conflict is resolved and the next
     * round arrives through SnapshotConflictCallback with tries raised by one. Otherwise the
     * snapshot goes to SnapshotLoadTask. Each error exit goes through reportResult with
     * postRunnable true, so the loading flag is cleared and the listener runs on the render
     * thread.
     */
    static void handleSnapshotResult(final CloudSaveManager manager, final PageListener listener, com.google.android.gms.tasks.f<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>> task, int tries) {
        if (!task.b()) {
            Exception e = task.e();
            int sc = -1;
            if (e instanceof ApiException)
                sc = ((ApiException) e).a();
            manager.reportResult(listener, sc, (e != null ? e.getMessage() : null), true);
            return;
        }

        SnapshotsClient.a_2 dataOrConflict = task.d();

        if (dataOrConflict.a()) {
            if (!dataOrConflict.a())
                throw new IllegalStateException("getConflict called when there is no conflict.");
            SnapshotsClient.b conflict = dataOrConflict.a;
            if (conflict == null) {
                manager.reportResult(listener, -1, null, true);
                return;
            }

            // Example: the first open is round 0; if each resolve returns another conflict,
            // resolves go out for rounds 0 to 25 and round 26 stops here.
            if (tries > SNAPSHOT_MAX_TIMES) {
                // Too many conflict rounds: give up and report the failure
                com.google.android.gms.games.g.a_2 snapshot = conflict.c.b();
                int smthWentWrong = -1;
                // The conflicting snapshot from conflict.c is passed to snapshotsClient.a before
                // the failure is reported.
                manager.snapshotsClient.a(snapshot);
                manager.reportResult(listener, smthWentWrong, "Failed to resolve\ncloud save conflicts.", true);
                return;
            }

            // Resolve the conflict and handle the outcome as a new round
            com.google.android.gms.common.api.c client = manager.snapshotsClient;
            SnapshotsClient.a(d_2.q.a(client.g_3, conflict.b, conflict.a))
                    .a(new SnapshotConflictCallback(manager, listener, tries));
        } else {
            // The flag is cleared as soon as data arrives; reportResult clears it again on the
            // null checks below.
            manager.cloudState.setLoading(false);

            com.google.android.gms.games.g.a_2 snapshot = (com.google.android.gms.games.g.a_2) dataOrConflict.b();
            if (snapshot == null) {
                manager.reportResult(listener, -1, null, true);
                return;
            }
            final com.google.android.gms.games.g.b snapshotContents = snapshot.c();
            if (snapshotContents == null) {
                manager.reportResult(listener, -1, null, true);
                return;
            }

            // The contents are applied on the libGDX render thread, where SnapshotLoadTask calls
            // the listener directly.
            Gdx.app.postRunnable(new SnapshotLoadTask(manager, snapshot, snapshotContents, listener));
        }
    }

    /**
     * While a load is in progress the listener gets alreadyLoading with code -1, so one load runs
     * at a time. Otherwise cloudState is reset, marked loading and DataSave is opened with
     * handleSnapshotResult starting at round 0.
     */
    @Override
    public void setConnectListener(final PageListener listener) {
        if (cloudState.isLoading()) {
            if (listener != null) {
                String alreadyLoading = getLanguageManager().getBundle().get("alreadyLoading");
                listener.onFailure(alreadyLoading, -1);
            }
        } else {
            cloudState.dispose();
            cloudState.setLoading(true);

            if (snapshotsClient == null) return;

            snapshotsClient.a(SNAPSHOT_NAME, true)
                    .a(new com.google.android.gms.tasks.c<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>>() {
                        public void a(com.google.android.gms.tasks.f<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>> task) {
                            handleSnapshotResult(CloudSaveManager.this, listener, task, 0);
                        }
                    });
        }
    }

    /**
     * Needs sign-in, opens DataSave with false, then passes snapshot.b() to snapshotsClient.a and
     * lets DeleteSaveCallback report the outcome. Open failures give the ApiException status as
     * the code, or -1 for other exceptions, with smthWentWrong as the text unless one of three
     * status codes has its own message.
     */
    @Override
    public void setSyncListener(final PageListener listener) {
        if (!isSignedIn()) {
            if (listener != null) {
                String pleaseSignIn = getLanguageManager().getBundle().get("signInToAccessCloud");
                listener.onFailure(pleaseSignIn, -1);
            }
            return;
        }

        snapshotsClient.a(SNAPSHOT_NAME, false).a(new com.google.android.gms.tasks.c<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>>() {
            @Override
            public void a(com.google.android.gms.tasks.f<SnapshotsClient.a_2<com.google.android.gms.games.g.a_2>> task) {
                if (!task.b()) {
                    final Exception exception = task.e();
                    if (listener != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                com.badlogic.gdx.utils.I18NBundle bundle = getLanguageManager().getBundle();
                                int smthWentWrong = -1;
                                String err = bundle.get("smthWentWrong");
                                if (exception instanceof ApiException) {
                                    smthWentWrong = ((ApiException) exception).a();
                                    // Games snapshot status codes
                                    switch (smthWentWrong) {
                                        case 26570: // SNAPSHOT_NOT_FOUND
                                            err = bundle.get("cloudNotFound");
                                            break;
                                        case 26572: // SNAPSHOT_CONTENTS_UNAVAILABLE
                                            err = bundle.get("cloudContentUnavailable");
                                            break;
                                        case 26575: // SNAPSHOT_FOLDER_UNAVAILABLE
                                            err = bundle.get("cloudUnavailable");
                                            break;
                                    }
                                }

                                listener.onFailure(err, smthWentWrong);
                            }
                        });
                    }
                    return;
                }

                com.google.android.gms.games.g.a_2 snapshot = task.d().b();
                if (snapshot == null) {
                    // A missing snapshot goes to onLoad rather than onFailure, with code -1.
                    if (listener != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                int smthWentWrong = -1;
                                listener.onLoad(getLanguageManager().getBundle().get("smthWentWrong"), smthWentWrong);
                            }
                        });
                    }
                    return;
                }

                // The result is delivered on MainThreadExecutor to DeleteSaveCallback, which reads
                // strings from the language manager captured here.
                snapshotsClient.a(snapshot.b())
                        .a(MainThreadExecutor.getInstance(), new DeleteSaveCallback(listener, getLanguageManager()));
            }
        });
    }

    /**
     * Reports the last step of setSyncListener: onSuccess when task.b() is true, otherwise onLoad
     * with the failedToDelCloud text and code -1. A null listener makes it do nothing.
     */
    private static final class DeleteSaveCallback implements com.google.android.gms.tasks.c<String> {
        private final PageListener listener;
        private final LanguageManager languageManager;

        DeleteSaveCallback(PageListener listener, LanguageManager languageManager) {
            this.listener = listener;
            this.languageManager = languageManager;
        }

        @Override
        public void a(com.google.android.gms.tasks.f<String> task) {
            if (listener != null) {
                if (task.b()) listener.onSuccess();
                else listener.onLoad(languageManager.getBundle().get("failedToDelCloud"), -1);
            }
        }
    }
}
