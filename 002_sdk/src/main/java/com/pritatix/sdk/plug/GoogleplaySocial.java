/*
 * Connects a game to Google Play Games for leaderboards and achievements, and sends text-and-link
 * shares through a share intent. init stores the activity, builds a games sign-in client and
 * registers for activity results, so it must run before any other call. Each game call checks for
 * a ready client and a remembered account. If either is missing, it parks the work in
 * mConnectCallable and starts sign-in, which is silent when an account is remembered and the
 * interactive screen otherwise. Whichever path succeeds builds both game clients in onConnected,
 * then runs the parked work once and clears it.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ResUtil;

public class GoogleplaySocial extends SocialPlug implements PlugManager.IActivityActionListener {
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on RC_SIGN_IN and
     * SHARE_REQUEST_CODE, so results for the two UI codes fall through unhandled.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;
    private static final int RC_SIGN_IN = 9001;
    private final int SHARE_REQUEST_CODE = 1651;

    /**
     * Both game clients are set together in onConnected and nulled together in onDisconnected. A
     * null client is one of the two signals that sign-in must run before a game call.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private AchievementsClient mAchievementsClient;
    private LeaderboardsClient mLeaderboardsClient;
    /**
     * Holds a single pending action. A second request made before sign-in finishes overwrites the
     * first. For example, submitScore followed by showAchievements leaves only the achievements
     * screen to open.
     */
    private Callable<String> mConnectCallable;//连接google的回调
    /**
     * Replaced on each share call and not cleared after use, so onActivityResult reports to the
     * most recent share caller.
     */
    private Callable<String> mShareCallable;//分享的回调

    /**
     * The activity from init launches every intent and hosts the silent sign-in listener.
     */
    private Activity mActivity;

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        mGoogleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // Registration routes activity results back here, and both sign-in and share completion
        // depend on it.
        PlugManager.getInstance().registerActivityActionListener(this);
    }

    /**
     * 登录google play
     */
    private void signInSilently() {
        // Passing mActivity scopes the listener to that activity, so the callback is dropped if
        // the activity stops before the task completes.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            // The clients must exist before the pending action runs, because every
                            // parked action dereferences one of them.
                            onConnected(task.getResult());


                            //登录成功后，回调一次
                            if (mConnectCallable != null) {
                                mConnectCallable.call(null);
                                // Cleared so the action runs once, not again on a later sign-in.
                                mConnectCallable = null;
                            }
                        } else {
                            // On failure the sign-in UI opens, and the pending action stays set
                            // for its result.
                            onDisconnected();
                            mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                        }
                    }
                });
    }

    /**
     * 启动登录界面
     */
    private void startSignIn() {
        // A remembered account only allows a silent attempt, and that attempt still falls back to
        // the interactive screen when it fails. With no remembered account, the screen opens
        // directly.
        if (isSignedIn()) {
            signInSilently();
        } else {
            mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    /**
     * 已登录google play
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        // Both clients come from the same account, so they are always ready or missing as a pair.
        mAchievementsClient = Games.getAchievementsClient(mActivity, googleSignInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(mActivity, googleSignInAccount);
    }

    /**
     * 未登录google play
     */
    private void onDisconnected() {
        mAchievementsClient = null;
        mLeaderboardsClient = null;
    }

    /**
     * 是否登录google play
     */
    private boolean isSignedIn() {
        // True whenever an account is remembered; no scope or token check happens here.
        return GoogleSignIn.getLastSignedInAccount(mActivity) != null;
    }

    @Override
    public void share(final String content, Callable<String> callBack) {
        // Stored before validation, so malformed content still replaces the previous share
        // callback.
        mShareCallable = callBack;

        SocialPlug.ShareBean bean = parseShareBean(content);
        // On bad content the user sees a toast, and the callback is never called for this share.
        if (bean == null) {// 判断是否为正确的JSON格式
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_data_format_msg"), Toast.LENGTH_LONG).show();
            return;
        }

        // Builds a plain-text share carrying the bean's description and link URL. Its outcome
        // comes back under SHARE_REQUEST_CODE.
        Intent shareIntent = new PlusShare.Builder(mActivity)
                .setType("text/plain")
                .setText(bean.getDescription())
                .setContentUrl(Uri.parse(bean.getLinkUrl()))
                .getIntent();

        // If the launch throws, the failure is reported at once instead of through
        // onActivityResult.
        try {
            mActivity.startActivityForResult(shareIntent, SHARE_REQUEST_CODE);
        } catch (Exception e) {
            // Uses the same failure shape as onActivityResult: status "2" with the message "Share
            // Fail".
            BaseBean backBean = new BaseBean();
            backBean.setStatus("2");//这里只能区分正确与错误，无法区分取消
            backBean.setMessage("Share Fail");
            //回调
            if (mShareCallable != null) {
                String resultData = ObjectUtil.getObjectToJsonString(backBean);
                mShareCallable.call(resultData);
            }
        }
    }

    @Override
    public void submitScore(final String id, final long score) {
        // Either condition forces sign-in first. A remembered account with no client yet, as right
        // after init, still goes through startSignIn.
        if (mLeaderboardsClient == null || !isSignedIn()) {
            // 回调
            mConnectCallable = new Callable<String>() {
                @Override
                public void call(String data) {
                    // Runs only from a successful sign-in path, after onConnected has set the
                    // client.
                    mLeaderboardsClient.submitScore(id, score);
                }
            };
            startSignIn();
        } else {
            mLeaderboardsClient.submitScore(id, score);
        }
    }

    @Override
    public void showLeaderboards(Activity activity) {
        // 判断是否已经登录
        if (mLeaderboardsClient == null || !isSignedIn()) {
            // 回调
            mConnectCallable = new Callable<String>() {
                @Override
                public void call(String data) {
                    // Deferred copy of the direct branch below; the screen opens only if fetching
                    // the intent succeeds.
                    mLeaderboardsClient.getAllLeaderboardsIntent()
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    mActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                                }
                            });
                }
            };
            startSignIn();
        } else {
            // Failures fetching the intent have no listener and open nothing. The activity
            // parameter is not used; mActivity launches the screen.
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            mActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }
    }

    @Override
    public void unlockAchievement(String content, int step) {
        // Copied into finals so the anonymous callable can capture them.
        final String achievement = content;
        final int value = step;
        // 判断是否已经登录
        if (mAchievementsClient == null || !isSignedIn()) {
            // 回调
            mConnectCallable = new Callable<String>() {
                @Override
                public void call(String data) {
                    // A positive step increments progress by that amount, so step 3 becomes
                    // increment(id, 3). A step of 0 or below unlocks outright.
                    if (value > 0) {
                        mAchievementsClient.increment(achievement, value);
                    } else {
                        mAchievementsClient.unlock(achievement);
                    }
                }
            };
            startSignIn();
        } else {
            if (value > 0) {
                mAchievementsClient.increment(achievement, value);
            } else {
                mAchievementsClient.unlock(achievement);
            }
        }
    }

    @Override
    public void showAchievements(Activity activity) {
        // 判断是否已经登录
        if (mAchievementsClient == null || !isSignedIn()) {
            // 回调
            mConnectCallable = new Callable<String>() {
                @Override
                public void call(String data) {
                    // Same launch as the signed-in branch, run once the client exists.
                    mAchievementsClient.getAchievementsIntent()
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                                }
                            });
                }
            };
            startSignIn();
        } else {
            mAchievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
        }
    }

    // ------------------------------------- 生命周期回调 ------------------------------------- //
    @Override
    public void onStart() {
    }

    /**
     * The lifecycle hooks do no work; sign-in state lives in GoogleSignIn's remembered account and
     * in the two client fields.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only success versus anything else can be told apart; a canceled share counts as a
        // failure.
        if (requestCode == SHARE_REQUEST_CODE) {
            BaseBean bean = new BaseBean();

            //分享回调
            if (resultCode == Activity.RESULT_OK) {//分享成功
                // Success carries status "1" and no message.
                bean.setStatus("1");
            } else {
                bean.setStatus("2");//这里只能区分正确与错误，无法区分取消
                bean.setMessage("Share Fail");
            }

            //回调
            if (mShareCallable != null) {
                String resultData = ObjectUtil.getObjectToJsonString(bean);
                mShareCallable.call(resultData);
            }
        } else if (requestCode == RC_SIGN_IN) {
            // A canceled or failed sign-in screen does nothing here, so the pending action stays
            // parked until a later success or a newer request replaces it.
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when sign-in failed. The clients are then
                    // cleared, and the pending action is kept without running.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    onConnected(account);

                    if (mConnectCallable != null) {
                        mConnectCallable.call(null);
                        mConnectCallable = null;
                    }
                } catch (ApiException ae) {
                    onDisconnected();
                }
            }
        }
    }

    //google play不需要用到这里的新Intent
    @Override
    public boolean onNewIntent(Intent intent) {
        return false;
    }
}
