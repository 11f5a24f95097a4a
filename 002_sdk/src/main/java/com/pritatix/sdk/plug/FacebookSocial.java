/*
 * Wraps the Facebook share, game request and app invite dialogs behind the SocialPlug interface.
 * init builds one CallbackManager that all three dialogs register with, and it adds this object as
 * an activity listener. onActivityResult can then hand dialog results back to that manager;
 * without that forwarding, none of the callbacks fire. share, request and invite store the
 * caller's Callable in a field for that operation and open a dialog. The matching callback then
 * reports a serialized BaseBean with status "1" on success, or "2" plus a message on cancel or
 * error.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ResUtil;

public class FacebookSocial extends SocialPlug implements PlugManager.IActivityActionListener {

    /**
     * Shared by all three dialogs; onActivityResult routes each result through it.
     */
    private CallbackManager mCallbackManager;
    private Activity mActivity;

    private ShareDialog mShareDialog;
    private GameRequestDialog mRequestDialog;
    private AppInviteDialog mInviteDialog;

    /**
     * Each field holds the callback from the latest call of its operation. A newer call replaces
     * it, so a dialog result goes to whichever callable was stored last. A null callable means the
     * result is dropped.
     */
    private Callable<String> mShareCallable;
    private Callable<String> mRequestCallable;
    private Callable<String> mInviteCallable;

    @Override
    public void init(final Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(activity);
        // Success sends status "1", and cancel or error sends status "2" with a message. The
        // request and invite dialogs below repeat this pattern with their own callable.
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (mShareCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("1");
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mShareCallable.call(resultData);
                }
            }

            @Override
            public void onCancel() {
                if (mShareCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("2");
                    bean.setMessage("Cancel Share");
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mShareCallable.call(resultData);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mShareCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("2");
                    bean.setMessage("Share Fail: " + error.getMessage());
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mShareCallable.call(resultData);
                }
            }
        });

        mRequestDialog = new GameRequestDialog(activity);
        mRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                if (mRequestCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("1");
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mRequestCallable.call(resultData);
                }
            }

            @Override
            public void onCancel() {
                if (mRequestCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("2");
                    bean.setMessage("Cancel Request");
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mRequestCallable.call(resultData);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mRequestCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("2");
                    bean.setMessage("Request Fail: " + error.getMessage());
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mRequestCallable.call(resultData);
                }
            }
        });

        mInviteDialog = new AppInviteDialog(activity);
        mInviteDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                if (mInviteCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("1");
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mInviteCallable.call(resultData);
                }
            }

            @Override
            public void onCancel() {
                if (mInviteCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("2");
                    bean.setMessage("Cancel Invite");
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mInviteCallable.call(resultData);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mInviteCallable != null) {
                    BaseBean bean = new BaseBean();
                    bean.setStatus("2");
                    bean.setMessage("Invite Fail: " + error.getMessage());
                    String resultData = ObjectUtil.getObjectToJsonString(bean);
                    mInviteCallable.call(resultData);
                }
            }
        });

        PlugManager.getInstance().registerActivityActionListener(this);
        // mActivity is assigned only here, so the toasts in share and invite depend on init having
        // run.
        mActivity = activity;
    }

    @Override
    public void share(String params, Callable<String> callback) {
        // The callback is stored before parsing, but the toast paths below (bad params, dialog
        // unavailable, unknown type) never call it. Only dialog outcomes reach it.
        mShareCallable = callback;

        ShareBean bean = parseShareBean(params);
        // parseShareBean comes from SocialPlug; a null result is treated as malformed params.
        if (null == bean) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_data_format_msg"), Toast.LENGTH_LONG).show();
            return;
        }

        String type = bean.getType();
        // ShareDialog.canShow reports whether this content type can be shown on the device. When
        // it cannot, a toast is shown instead of the dialog.
        if ("link".equals(type)) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(bean.getLinkUrl()))
                        .build();

                mShareDialog.show(content);
            } else {
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_facebook_app_msg"), Toast.LENGTH_LONG).show();
            }
        } else if ("photo".equals(type)) {
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhoto photo;
                // A value starting with "/" is taken as a local file path and decoded to a Bitmap,
                // e.g. "/sdcard/shot.png"; any other value is parsed as an image URL.
                if (bean.getPhotoUri().startsWith("/")) {
                    Bitmap image = BitmapFactory.decodeFile(bean.getPhotoUri());
                    photo = new SharePhoto.Builder()
                            .setBitmap(image)
                            .build();
                } else {
                    Uri photoUrl = Uri.parse(bean.getPhotoUri());
                    photo = new SharePhoto.Builder()
                            .setImageUrl(photoUrl)
                            .build();
                }


                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                mShareDialog.show(content);
            } else {
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_facebook_app_msg"), Toast.LENGTH_LONG).show();
            }
        } else if ("video".equals(type)) {
            if (ShareDialog.canShow(ShareVideoContent.class)) {
                // The video value is passed to the builder as the local URL of the video.
                Uri videoUrl = Uri.parse(bean.getVideoUri());

                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(videoUrl)
                        .build();

                ShareVideoContent content = new ShareVideoContent.Builder()
                        .setVideo(video)
                        .build();

                mShareDialog.show(content);
            } else {
                // This branch uses a different message: "XXX" in lt_no_install_app_msg is replaced
                // with "Facebook".
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_install_app_msg").replace("XXX", "Facebook"), Toast.LENGTH_LONG).show();
            }
        } else if ("medium".equals(type)) {
            // "medium" is accepted but does nothing
        } else {
            Toast.makeText(mActivity, "Facebook" + ResUtil.getString(mActivity, "lt_share_way_invalid_msg"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void request(String params, Callable<String> callback) {
        mRequestCallable = callback;

        // params is used directly as the request message text, without the bean parsing that share
        // and invite do.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(params)
                .build();

        mRequestDialog.show(content);
    }

    @Override
    @Deprecated
    public void invite(String params, Callable<String> callable) {
        mInviteCallable = callable;

        InviteBean bean = parseInviteBean(params);
        if (null == bean) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_data_format_msg"), Toast.LENGTH_LONG).show();
            return;
        }

        // When the invite dialog cannot show, nothing is displayed and the callable is not called.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(bean.getAppLinkUrl())
                    .setPreviewImageUrl(bean.getPreviewImageUrl())
                    .build();
            mInviteDialog.show(content);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the shared CallbackManager, which passes it to the callback of
        // the dialog that made the request.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
    }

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

    /**
     * Returns false for every intent; the lifecycle hooks above do nothing.
     */
    @Override
    public boolean onNewIntent(Intent intent) {
        return false;
    }
}
