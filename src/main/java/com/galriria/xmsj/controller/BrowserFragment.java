/*
 * Hosts a JavaScript-enabled BridgeWebView and wires named calls from the page to native handlers
 * that each receive this fragment. Picked or captured images come back in onActivityResult. A
 * picked bitmap is first written as a JPEG into the cache dir, while a captured one is read from
 * tempImageFile. Both then go to uploadFiles, which uploads them with the image options in
 * uploadConfig. The package-visible fields shareConfig, tempImageFile, uploadCallback and
 * uploadConfig are the state that handlers and upload callbacks in this package can reach.
 * closeOnBack switches both the title-bar back arrow and the back-key behaviour.
 */
package com.galriria.xmsj.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.galriria.base.device.DeviceInfo;
import com.galriria.base.helper.FileStore;
import com.galriria.base.helper.LoadingStateHelper;
import com.galriria.base.helper.ToastUtil;
import com.galriria.base.proguard.KeepClassFields;
import com.galriria.base.ui.WebPage;
import com.galriria.umeng.social.SocialShare;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.ShareDialog;
import com.galriria.xmsj.common.ShareUrlBuilder;
import com.galriria.xmsj.common.UpaiyunUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BrowserFragment extends WebPage {
    protected static final String RANDOM_SHARE_ICON = "xmgj_pptg";
    /**
     * Request codes matched in onActivityResult: 2 selects the camera-capture path and 1 the
     * gallery-pick path.
     */
    static final int REQUEST_CAPTURE_IMAGE = 2;
    static final int REQUEST_PICK_IMAGE = 1;
    /**
     * When false, the title bar loses its back arrow and the back key finishes the whole activity
     * instead of going back.
     */
    private boolean closeOnBack = true;
    SocialShare.ShareContent shareConfig;
    /**
     * Target of a camera capture; onActivityResult shows a retry toast when this is still null.
     */
    File tempImageFile;
    com.github.lzyzsd.jsbridge.CallBackFunction uploadCallback;
    /**
     * While this is null, uploadFiles does nothing, so an image picked or captured without it is
     * not uploaded and no message is shown.
     */
    UploadConfig uploadConfig;

    /**
     * Shorthand for newInstance with hookClose false.
     */
    public static BrowserFragment newInstance(String url) {
        return newInstance(url, false);
    }

    public static BrowserFragment newInstance(String url, boolean hookClose) {
        // The URL gets user parameters appended by ShareUrlBuilder before it is stored.
        return (BrowserFragment) new BrowserFragment().setUrl(ShareUrlBuilder.appendUserParams(url)).setHookClose(hookClose);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.browser;
    }

    @Override
    public int getContentResId() {
        return R.id.browser;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // The icon and the click listener are removed together, so there is no tap target; this
        // matches handleBackPressed, which finishes the activity in this mode.
        if (!this.closeOnBack) {
            getTitleBar().setLeftIcon(0).setLeftClickListener(null);
        }
    }

    @Override
    public LoadingStateHelper getStatusView() {
        // Created lazily on the first call and cached in statusView, so BrowserChromeClient, which
        // reads the field directly, finds it null until this getter has run.
        if (this.statusView == null) {
            this.statusView = LoadingStateHelper.createWeb(findView(R.id.browser_body));
        }
        return this.statusView;
    }

    public BrowserFragment setShareInfo(SocialShare.ShareContent shareConfig) {
        this.shareConfig = shareConfig;
        return this;
    }

    public BrowserFragment setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
        return this;
    }

    @Override
    public boolean handleBackPressed() {
        if (this.closeOnBack) {
            return super.handleBackPressed();
        }
        // Returns true to report the key as consumed once the activity is finishing.
        finishActivity();
        return true;
    }

    @Override
    protected void onHookClose() {
        super.onHookClose();
        // A config set through setShareInfo wins; otherwise a text share is built from the current
        // page title and URL, with the launcher icon as thumbnail.
        if (this.shareConfig != null) {
            new ShareDialog(this, true).setShareContent(this.shareConfig).show();
        } else {
            new ShareDialog(this, true).setShareContent(SocialShare.buildContentWithThumbRes(this.webView.getTitle(), " ", this.webView.getUrl(), R.mipmap.ic_launcher, SocialShare.ShareContent.SHARE_TYPE_TEXT, "")).show();
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected WebView createWebView() {
        BridgeWebView webView = findView(R.id.browser_web);
        WebSettings webSettings = webView.getSettings();
        // The suffix is appended to the WebView's default user agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + this.userAgentSuffix);
        // The bridge handlers registered below are reached from page JavaScript.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new BrowserChromeClient(this, webView));
        webView.registerHandler("coAgree", new AgreementHandler(this));
        registerReviewSubmit(webView);
        registerUploadFile(webView);
        registerCallPhone(webView);
        registerShareHandler(webView);
        registerDownloadFile(webView);
        registerPreShare(webView);
        return webView;
    }

    /**
     * Public, unlike the private register methods, so a subclass can override it to supply a
     * different share handler.
     */
    public void registerShareHandler(final BridgeWebView webView) {
        webView.registerHandler("share", new ShareHandler(this));
    }

    protected int randomShareIcon() {
        // nextInt(4) yields 0 to 3 with equal chance, so the default branch is taken only for 3.
        switch (new Random().nextInt(4)) {
            case 0:
                return R.mipmap.share_random_icon_0;
            case 1:
                return R.mipmap.share_random_icon_1;
            case 2:
                return R.mipmap.share_random_icon_2;
            default:
                return R.mipmap.share_random_icon_3;
        }
    }

    private void registerReviewSubmit(BridgeWebView webView) {
        webView.registerHandler("reviewSubmit", new ReviewSubmitHandler(this));
    }

    private void registerUploadFile(BridgeWebView webView) {
        webView.registerHandler("uploadfile", new ImagePickHandler(this));
    }

    private void registerCallPhone(BridgeWebView webView) {
        webView.registerHandler("callPhone", new CallPhoneHandler(this));
    }

    private void registerDownloadFile(BridgeWebView webView) {
        webView.registerHandler("download_file", new SaveImageHandler(this));
    }

    private void registerPreShare(BridgeWebView webView) {
        webView.registerHandler("pre_share", new PreShareHandler(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    try {
                        // The picked image's URI is decoded into a full Bitmap, and saveBitmap
                        // then writes and uploads it; any exception on the way shows the retry
                        // toast instead.
                        saveBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData()));
                        return;
                    } catch (Exception e) {
                        ToastUtil.showShort(R.string.retry);
                        return;
                    }
                case REQUEST_CAPTURE_IMAGE:
                    try {
                        if (this.tempImageFile != null) {
                            // The captured file is uploaded as it is, without the JPEG re-encoding
                            // used for picked images.
                            uploadFiles(this.tempImageFile.getAbsolutePath());
                            return;
                        } else {
                            ToastUtil.showShort(R.string.retry);
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtil.showShort(R.string.retry);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * A null bitmap returns without writing, uploading or showing a toast.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The file name joins the device id, the current millis and ".jpg" into a path under
            // the cache dir.
            String name = DeviceInfo.deviceId + System.currentTimeMillis() + ".jpg";
            FileOutputStream fileOutputStream = null;
            String path = FileStore.create(getActivity()).getCacheDir() + File.separator + name;
            try {
                fileOutputStream = new FileOutputStream(path);
                // The stream is flushed and closed before uploadFiles, which reopens the file by
                // path, so the JPEG is complete on disk first.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                uploadFiles(path);
            } catch (IOException e) {
                // After a write error nothing is uploaded; the stream is closed here because the
                // close in the try block was skipped.
                e.printStackTrace();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Chooses between one plain upload and one upload per image option, and shows the status view
     * before starting either.
     */
    private void uploadFiles(String filePath) {
        if (this.uploadConfig != null) {
            File file = new File(filePath);
            String imageType = null;
            String imageValue = null;
            // Example: null or empty options give 0 and a single upload with null type and value;
            // one option gives a single upload with that option; three options give three uploads.
            int size = this.uploadConfig.options == null ? 0 : this.uploadConfig.options.size();
            if (size < 2) {
                if (size != 0) {
                    imageType = this.uploadConfig.options.get(0).x_gmkerl_type;
                    imageValue = this.uploadConfig.options.get(0).x_gmkerl_value;
                }
                getStatusView().show();
                // The remote name joins the device id, the current millis and the local file name.
                UpaiyunUploader.uploadFileWithImageOptions(file, DeviceInfo.deviceId + System.currentTimeMillis() + file.getName(), null, imageType, imageValue, new SingleUploadCallback(this), new UploadProgressListener(this));
                return;
            }
            getStatusView().show();
            // The counter and the URL builder are shared by all size callbacks of this batch,
            // together with the total size.
            final AtomicInteger completed = new AtomicInteger(0);
            final StringBuilder urls = new StringBuilder();
            // one upload per image processing option
            for (int i = 0; i < size; i++) {
                imageType = this.uploadConfig.options.get(i).x_gmkerl_type;
                imageValue = this.uploadConfig.options.get(i).x_gmkerl_value;
                // Type and value are added to the remote name, so uploads started in the same
                // millisecond still get different names whenever their options differ.
                UpaiyunUploader.uploadFileWithImageOptions(file, DeviceInfo.deviceId + System.currentTimeMillis() + imageType + imageValue + file.getName(), null, imageType, imageValue, new MultiUploadCallback(this, urls, completed, size), new MultiUploadProgressListener(this));
            }
        }
    }

    static class StatusResponse implements KeepClassFields {
        public int status;

        StatusResponse() {
        }
    }

    static class ImageResponse implements KeepClassFields {
        public String imageUrl;
    }

    static class UrlResponse implements KeepClassFields {
        public String url;
    }

    public static class ShareInfo implements KeepClassFields {
        public String shareBigImage;
        public String shareDesc;
        public String shareImageUrl;
        public String shareName;
        public int shareType;
        public String shareUrl;
    }

    static class NumResponse implements KeepClassFields {
        public String num;
    }

    /**
     * One image-processing option; uploadFiles passes its type and value to the uploader as a
     * pair.
     */
    private static class ImageOption implements KeepClassFields {
        public String x_gmkerl_type;
        public String x_gmkerl_value;
    }

    /**
     * Of these fields, uploadFiles reads only options; key and urls are not read in this class.
     */
    static class UploadConfig implements KeepClassFields {
        public String key;
        public List<ImageOption> options;
        public String urls;
    }
}
