/*
 * Hosts a Blockly editor page from the app assets in a WebView and saves what the user builds,
 * either locally, as a quick-resume script, or by upload to the cloud. A WebViewManager is
 * registered as the page's "js_Call" bridge and reports back through onSave, onBack and onState.
 * Each save path sets the type field, takes a JPEG snapshot of the WebView stamped with saveTime,
 * and then asks the page for its XML with getXml(). onSave reads the same type and saveTime, so
 * the snapshot must come first for the record time and uploaded image name to match.
 */
package com.gardenix.dallero.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.listener.OnDismissListener;
import com.gardenix.dallero.R;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.BlocklyApp;
import com.gardenix.dallero.dialog.KeyDialog;
import com.gardenix.dallero.dialog.UploadDailog;
import com.gardenix.dallero.manager.WebViewManager;
import com.gardenix.dallero.model.NoteData;
import com.gardenix.dallero.model.ResponseBody;
import com.gardenix.dallero.model.ScriptData;
import com.gardenix.dallero.model.api.CloudApi;
import com.gardenix.dallero.model.db.NoteDataDao;
import com.gardenix.dallero.utils.FileUtil;
import com.gardenix.dallero.utils.MemoryUtil;
import com.gardenix.dallero.utils.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements WebViewManager.OnViewListener, View.OnClickListener {

    private WebView mWebview;
    private WebViewManager manager;
    private SVProgressHUD mSvProgressHUD;
    private ImageButton mIb_save;
    private ImageButton mIb_cloud;
    /**
     * Launch mode from the intent: 0 starts a new program, 1 opens a stored one, and the default
     * of -1 sends nothing to the page.
     */
    private int mFlag;
    private String mName;
    private String mBc;
    /**
     * Database id of the program being edited; null until the first local save inserts a record,
     * after which later saves update that record.
     */
    private Long mId;
    /**
     * Timestamp of the latest snapshot, used both as the image file name and as the record's
     * creation time in onSave.
     */
    private long saveTime;

    private NoteDataDao mNoteDataDao;

    /**
     * Which action started the current save: 0 local save, 1 back/resume script, 2 cloud upload.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mNoteDataDao = ((BlocklyApp) getApplication()).getNoteDataDao();

        initData(getIntent());
        initView();
        initLinkView();
    }

    /**
     * 初始化数据
     *
     * @param intent
     */
    private void initData(Intent intent) {
        // Only flag 1 also carries an id and block content; a missing id becomes -1, which matches
        // no record, so the first save inserts a new one.
        mFlag = intent.getIntExtra("flag", -1);
        mName = intent.getStringExtra("name");
        switch (mFlag) {
            case 1:
                mId = intent.getLongExtra("id", -1);
                mBc = intent.getStringExtra("bc");
                break;
            default:
                break;
        }
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the escapes added after them are not doubled again; for
        // example O'Neil becomes O\'Neil. A null value returns the bare text null, which ends up
        // inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void initView() {

        mIb_save = (ImageButton) findViewById(R.id.ib_save);
        RelativeLayout.LayoutParams save_layoutParams = (RelativeLayout.LayoutParams) mIb_save.getLayoutParams();
        // Both buttons are sized to a square one fifteenth of the screen width, e.g. 72 px on a
        // 1080 px wide screen.
        save_layoutParams.width = mScreenW / 15;
        save_layoutParams.height = mScreenW / 15;
        mIb_save.setLayoutParams(save_layoutParams);
        mIb_save.setOnClickListener(this);

        mIb_cloud = (ImageButton) findViewById(R.id.ib_cloud);
        RelativeLayout.LayoutParams cloud_layoutParams = (RelativeLayout.LayoutParams) mIb_cloud.getLayoutParams();
        cloud_layoutParams.width = mScreenW / 15;
        cloud_layoutParams.height = mScreenW / 15;
        mIb_cloud.setLayoutParams(cloud_layoutParams);
        mIb_cloud.setOnClickListener(this);

        mWebview = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        manager = new WebViewManager(this, mWebview);
        manager.setOnViewListener(this);
        // Exposes the manager to page scripts under the name js_Call, which is how the page
        // reaches the listener methods below.
        mWebview.addJavascriptInterface(manager, "js_Call");
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mSvProgressHUD.showWithStatus(getString(R.string.string_88)); // 开始加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mSvProgressHUD.dismiss();//加载完毕

                // Once the page is ready it is told which program to show: a new one by name, or a
                // stored one with its id and block XML, plus the current Config.mode.
                switch (mFlag) {
                    case 0://新建
                        mWebview.loadUrl("javascript:tellName('" + escapeJs(mName) + "', " + Config.mode + ")");
                        break;
                    case 1://打开
                        mWebview.loadUrl("javascript:tellBc('" + String.valueOf(mId) + "', '" + escapeJs(mName) + "', '" + escapeJs(mBc) + "', " + Config.mode + ")");
                        break;
                }
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient());

        String language = Locale.getDefault().getLanguage();
        String filePath = "file:///android_asset/DR-01Y-Blockly/index.html";
        // The device language is passed as a query parameter, e.g. index.html?lang=en.
        mWebview.loadUrl(filePath + "?lang=" + language);

        mSvProgressHUD = new SVProgressHUD(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The initial zoom is 82 times the smaller of the height ratio against 600 px and the
        // screen density. A 1200 px tall screen at density 3 gives 2.0 and a scale of 164; at
        // density 1.5 the density wins, giving 123.
        float heightScale = mScreenH / 600.0F;
        int scale;
        if (heightScale <= mScreenDensity) {
            scale = (int) (heightScale * 82);
        } else {
            scale = (int) (mScreenDensity * 82);
        }
        mWebview.setInitialScale(scale);
        // Restarts the WebView timers stopped in onPause; WebView treats this pause as global
        // across all its views.
        mWebview.resumeTimers();
        // Paired with detach in onStop, so the manager is attached whenever the activity is
        // visible.
        manager.attach();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebview.pauseTimers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.detach();
    }

    public boolean snapshot(int type) {
        // Taken before anything else so onSave can reuse the same timestamp for the file name and
        // record time.
        saveTime = System.currentTimeMillis();

        File storeDirectory;
        if (type == 0) {
            storeDirectory = new File(Config.PATH_0);
        } else if (type == 1) {
            // Resume snapshots are kept in a separate folder for each car mode, so each mode keeps
            // its own three images.
            storeDirectory = Config.mode==Config.NORMAL_MODE?new File(Config.PATH_10):new File(Config.PATH_11);
        } else {
            storeDirectory = new File(Config.PATH_2);
        }

        if (!storeDirectory.exists()) FileUtil.createFolder(storeDirectory);
        boolean state = false;
        // Draws the WebView at its current size into a full-colour bitmap; this needs a laid-out
        // view with non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(mWebview.getWidth(), mWebview.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        mWebview.draw(canvas);

        try {
            if (type == 1)
            {
                //根据模式保留3个最新的图片
                File[] files = storeDirectory.listFiles();
                if (files.length >= 3)
                {
                    File minFile = files[0];
                    for (File f : files)
                    {
                        // Finds the oldest file by modification time; with <= a later file on a
                        // tie replaces the earlier one. Deleting one file when three exist and
                        // then writing the new one keeps the count at three.
                        if (f.lastModified() <= minFile.lastModified())
                        {
                            minFile = f;
                        }
                    }
                    minFile.delete();
                }
            }

            File pictureFile = new File(storeDirectory
                    .getAbsolutePath()
                    + File.separator + saveTime + ".jpg");

            FileOutputStream fout = new FileOutputStream(pictureFile);

            // Quality 100 writes JPEG at its highest setting; the bitmap is recycled after writing
            // because it is not reused.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();
            bitmap.recycle();
            state = true;
        } catch (Exception e) {
            Log.e("milan", e.getMessage());
            state = false;
        }
        return state;
    }

    private boolean checkMemory() {
        boolean willContinue = true;
        // 获取总内存大小
        long totalSize = MemoryUtil.getTotalMemorySize();
        // 获取可用内存大小
        long availableSize = MemoryUtil.getAvailableMemory();
        float percent = ((float) availableSize) / totalSize;
        // Refuses to go on when less than 2% of memory is free, e.g. 60 MB free of 4000 MB is
        // 1.5%, and shows the low-memory notice.
        if (percent < 0.02) {
            mSvProgressHUD.showInfoWithStatus(getString(R.string.string_90));
            willContinue = false;
        }
        return willContinue;
    }

    @Override
    public void onSave(final String xml, final int carMode) {
        // Branches on the type set by whichever action took the snapshot.
        if (type == 0)  // save local
        {
            NoteData noteDataed = null;
            if (mId != null) {
                QueryBuilder builder = mNoteDataDao.queryBuilder().where(NoteDataDao.Properties.Id.eq(mId));
                Query query = builder.build();
                noteDataed = (NoteData) query.unique();
            }
            // Inserts when there is no id or the id matches no row. The new id is then read back
            // as the newest row by creation time, so the next local save updates instead of
            // inserting again.
            if (noteDataed == null) {
                NoteData noteData = new NoteData();
                noteData.setName(mName);
                noteData.setCreatTime(saveTime);
                noteData.setBcContent(xml);
                // Any car mode other than 0 is stored as 1.
                noteData.setCarMode(carMode==0?0:1);
                mNoteDataDao.insert(noteData);
                List<NoteData> list = mNoteDataDao.queryBuilder().orderDesc(NoteDataDao.Properties.CreatTime).build().list();
                if (list.size() > 0){
                    mId = list.get(0).getId();
                }
            } else {
                noteDataed.setCreatTime(saveTime);
                noteDataed.setBcContent(xml);
                mNoteDataDao.update(noteDataed);
            }
            // The success notice is posted to the UI thread so it runs there whichever thread
            // delivers onSave.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSvProgressHUD.showSuccessWithStatus(getString(R.string.string_70));
                }
            });
        } else if (type == 1)// save blockly script
        {
            // Resume scripts are limited to three for each car mode. Below three a row is added;
            // otherwise the oldest row, first in ascending creation time, is overwritten with the
            // new content.
            QueryBuilder builder = mNoteDataDao.queryBuilder().where(NoteDataDao.Properties.Type.eq(1),NoteDataDao.Properties.CarMode.eq(Config.mode)).orderAsc(NoteDataDao.Properties.CreatTime);
            Query query = builder.build();
            List<NoteData> noteDatas = query.list();
            if (noteDatas.size() < 3) {
                NoteData noteData = new NoteData();
                noteData.setName(mName);
                noteData.setCreatTime(saveTime);
                noteData.setBcContent(xml);
                noteData.setType(1);
                noteData.setCarMode(Config.mode);
                mNoteDataDao.insert(noteData);
            } else {
                NoteData noteData = noteDatas.get(0);
                noteData.setName(mName);
                noteData.setCreatTime(saveTime);
                noteData.setBcContent(xml);
                noteData.setType(1);
                mNoteDataDao.update(noteData);
            }
            // Saving a resume script is the last step of leaving the editor, so the activity
            // closes after the write.
            finish();
        } else  // upload to cloud
        {
            // Rebuilds the image path from saveTime, which matches the file snapshot(2) just wrote
            // to PATH_2.
            File imageFile = new File(Config.PATH_2 + File.separator + saveTime + ".jpg");
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), imageFile);
            MultipartBody.Part photo = MultipartBody.Part.createFormData("photo", imageFile.getName(), photoRequestBody);
            // Uploads the picture first, then takes the id from the first entry of the reply and
            // uploads the block XML against it. Network work runs on the IO scheduler and results
            // come back on the main thread.
            CloudApi.getInstance().uploadIma(photo).flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                @Override
                public Observable<ResponseBody> call(ResponseBody responseBody) {
                    int bcId = responseBody.getBcs().get(0).getBcId();
                    String deviceId = NetUtil.getDeviceId(MainActivity.this);
                    Log.e("milan", "deviceId: " + deviceId);
                    return CloudApi.getInstance().uploadNode(bcId, mName, "", deviceId, xml, carMode==0?String.valueOf(0):String.valueOf(1));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {
                    Log.e("milan", "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("milan", "onError: " + e.toString());
                    // Clears the progress HUD shown by upload() before showing the failure notice.
                    mSvProgressHUD.dismissImmediately();
                    mSvProgressHUD.showErrorWithStatus(getString(R.string.string_71));
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    mSvProgressHUD.dismissImmediately();
                    // Status 1 means success; the share id from the first returned entry is shown
                    // in a KeyDialog.
                    if(responseBody.getStatus() == 1) {
                        final ScriptData scriptData = responseBody.getBcs().get(0);
                        final KeyDialog keydialog = new KeyDialog(MainActivity.this, 0);
                        keydialog.setShareId(scriptData.getShareId());
                        keydialog.show();
                    } else {
                        mSvProgressHUD.showErrorWithStatus(getString(R.string.string_71));
                    }
                }
            });
        }
    }

    @Override
    public void onBack() {
        // check available memory before taking the snapshot
        long totalSize = MemoryUtil.getTotalMemorySize();
        long availableSize = MemoryUtil.getAvailableMemory();
        float percent = (float) availableSize / totalSize;
        // Uses the same 2% threshold as checkMemory, but with a separate HUD whose dismissal
        // closes the activity, so the user still leaves when no snapshot can be taken.
        if (percent < 0.02)
        {
            SVProgressHUD lowMemoryHUD = new SVProgressHUD(this);
            lowMemoryHUD.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(SVProgressHUD svProgressHUD) {
                    finish();
                }
            });
            lowMemoryHUD.showInfoWithStatus(getString(R.string.string_90));
            return;
        }

        type = 1;
        // The XML is requested only when the snapshot succeeded; otherwise the activity stays
        // open.
        if (snapshot(type)) {
            mWebview.loadUrl("javascript:getXml()");
        }
    }

    @Override
    public void onState(int state) {
        // The callback may come from another thread, so the state is moved onto the main thread
        // before the views are touched.
        Observable.just(state).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer state) {
                // State 0 hides the save, cloud and link controls; any other value shows them.
                if (state == 0) {
                    mIb_cloud.setVisibility(View.GONE);
                    mIb_save.setVisibility(View.GONE);
                    mIvLink.setVisibility(View.GONE);
                } else {
                    mIvLink.setVisibility(View.VISIBLE);
                    mIb_save.setVisibility(View.VISIBLE);
                    mIb_cloud.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_save:
                // When memory is low checkMemory has already shown its notice, so nothing else
                // happens.
                if (checkMemory())
                {
                    type = 0;
                    if (snapshot(type)) {
                        mWebview.loadUrl("javascript:getXml()");
                    } else {
                        mSvProgressHUD.showInfoWithStatus(getString(R.string.string_69));
                    }
                }
                break;
            case R.id.ib_cloud:
                // Without a network connection an error is shown and the upload dialog never
                // opens.
                if (!NetUtil.isConnected(this)) mSvProgressHUD.showErrorWithStatus(getString(R.string.string_76));
                else {
                    final UploadDailog uploadDailog = new UploadDailog(this, 0);
                    uploadDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The upload starts only after the dialog closes and only if the user
                            // chose to upload in it.
                            if (uploadDailog.isWillUplaod()) {
                                upload();
                            }
                        }
                    });
                    uploadDailog.show();
                }
                break;
        }
    }

    private void upload()
    {
        if (checkMemory())
        {
            // This HUD stays up through the upload and is dismissed in onNext or onError, or right
            // below if the snapshot fails.
            mSvProgressHUD.showWithStatus(getString(R.string.string_82));
            type = 2;
            if (snapshot(type)) {
                mWebview.loadUrl("javascript:getXml()");
            } else {
                mSvProgressHUD.dismissImmediately();
                mSvProgressHUD.showInfoWithStatus(getString(R.string.string_71));
            }
        }
    }
}
