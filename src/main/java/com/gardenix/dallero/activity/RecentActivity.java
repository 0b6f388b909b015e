/*
 * Runs the home screen that shows up to three server-recommended scripts and up to three recent
 * local notes, and sends the user into the editor, the search dialog or the list screens.
 * Recommendations come from an Rx request in initApiData, which runs on create, on a new intent
 * and when connectivity returns. Recent tiles are rebuilt in onResume by pairing thumbnail files,
 * ordered by modification time, with database rows ordered by creation time. A long press on a
 * recent tile puts an overlay over it; its buttons copy or delete the chosen note through the
 * shared oldNoteData and mFiles fields. Tile sizes are set after layout from the measured size of
 * each container.
 */
package com.gardenix.dallero.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.gardenix.dallero.R;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.BlocklyApp;
import com.gardenix.dallero.core.NetStateReceiver;
import com.gardenix.dallero.dialog.KeyDialog;
import com.gardenix.dallero.dialog.NameDialog;
import com.gardenix.dallero.model.NoteData;
import com.gardenix.dallero.model.ResponseBody;
import com.gardenix.dallero.model.ScriptData;
import com.gardenix.dallero.model.api.CloudApi;
import com.gardenix.dallero.model.db.NoteDataDao;
import com.gardenix.dallero.utils.FileUtil;
import com.gardenix.dallero.utils.NetUtil;
import com.gardenix.dallero.utils.ScreenUtil;
import com.gardenix.dallero.view.RotateTextView;
import com.bumptech.glide.Glide;
import com.dallero.odevble.bluetooth.OdevBleClient;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.Query;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the connectivity callback in onCreate and as the long-click listener for the
 * three recent tiles in initView.
 */
public class RecentActivity extends BaseActivity implements NetStateReceiver.NetChangeCallBack, View.OnLongClickListener {


    /**
     * ButterKnife fills these view fields in onCreate; before ButterKnife.bind they are null, so
     * no method that touches them may run earlier.
     */
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.ll_left)
    LinearLayout mLlLeft;
    @BindView(R.id.ll_right)
    LinearLayout mLlRight;
    @BindView(R.id.rl_creat)
    RelativeLayout mRlCreat;
    @BindView(R.id.rl_find)
    RelativeLayout mRlFind;
    @BindView(R.id.ll_recent)
    LinearLayout mLlRecent;
    @BindView(R.id.ll_recommand)
    LinearLayout mLlRecommand;
    @BindView(R.id.rl_recommand1)
    RelativeLayout mRlRecommand1;
    @BindView(R.id.rl_recommand2)
    RelativeLayout mRlRecommand2;
    @BindView(R.id.rl_recommand3)
    RelativeLayout mRlRecommand3;
    @BindView(R.id.rl_recent1)
    RelativeLayout mRlRecent1;
    @BindView(R.id.rl_recent2)
    RelativeLayout mRlRecent2;
    @BindView(R.id.rl_recent3)
    RelativeLayout mRlRecent3;
    @BindView(R.id.iv_recommand1)
    ImageView mIvRecommand1;
    @BindView(R.id.iv_recommand2)
    ImageView mIvRecommand2;
    @BindView(R.id.iv_recommand3)
    ImageView mIvRecommand3;
    @BindView(R.id.iv_recent1)
    ImageView mIvRecent1;
    @BindView(R.id.iv_recent2)
    ImageView mIvRecent2;
    @BindView(R.id.iv_recent3)
    ImageView mIvRecent3;
    @BindView(R.id.header)
    RelativeLayout mHeader;
    @BindView(R.id.tv_creat)
    TextView mTvCreat;
    @BindView(R.id.tv_fin)
    TextView mTvFin;
    @BindView(R.id.tv_local_more)
    TextView mTvLocalMore;
    @BindView(R.id.rl_recommand0)
    RelativeLayout mRlRecommand0;
    @BindView(R.id.tv_recommand0)
    RotateTextView mTvRecommand0;
    @BindView(R.id.tv_recommand1)
    TextView mTvRecommand1;
    @BindView(R.id.tv_recommand2)
    TextView mTvRecommand2;
    @BindView(R.id.tv_recommand3)
    TextView mTvRecommand3;
    @BindView(R.id.tv_clound_more)
    TextView mTvCloundMore;
    @BindView(R.id.rl_recent0)
    RelativeLayout mRlRecent0;
    @BindView(R.id.tv_recent0)
    RotateTextView mTvRecent0;
    @BindView(R.id.tiv_01)
    ImageView mTiv01;
    @BindView(R.id.tiv_02)
    ImageView mTiv02;
    @BindView(R.id.tiv_03)
    ImageView mTiv03;
    @BindView(R.id.tv_01)
    TextView mTv01;
    @BindView(R.id.tv_02)
    TextView mTv02;
    @BindView(R.id.tv_03)
    TextView mTv03;
    @BindView(R.id.tv_recent1)
    TextView mTvRecent1;
    @BindView(R.id.tv_recent2)
    TextView mTvRecent2;
    @BindView(R.id.tv_recent3)
    TextView mTvRecent3;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
     * this activity exists.
     */
    private NetStateReceiver mNetStateReceiver;
    /**
     * Holds at most three scripts: onNext trims longer server lists to the first three. It stays
     * null until a status-1 response arrives, and onNetChange uses that null to decide whether to
     * fetch again.
     */
    private List<ScriptData> mRecommendDatas;
    /**
     * Rows ordered by creation time, oldest first, so the newest row is at size() - 1 and recent
     * tile N reads index size() - N.
     */
    private List<NoteData> mRecentDatas;
    /**
     * Listing of the thumbnail folder taken in the latest initDbData; saveRecent and deleteRecent
     * search it by file name to find a note's picture.
     */
    private File[] mFiles;
    private SVProgressHUD mSvProgressHUD;
    /**
     * The recommendation request; initApiData cancels it before starting a new one, so at most one
     * such request runs at a time.
     */
    private Subscription mSubscription;
    /**
     * Set by findBc and cancelled in onDestroy.
     */
    private Subscription mFindSubscription;
    private Subscription mDownTimesSubscription;
    /**
     * Taken from the application in onCreate; onResume reads it, which works because onCreate
     * always finishes before onResume.
     */
    private NoteDataDao mNoteDataDao;
    /**
     * The note behind the tile last long-pressed; addView sets it and the overlay's save and
     * delete buttons read it.
     */
    private NoteData oldNoteData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The network receiver is registered before initData runs, and no later than that, so a
        // change that arrives during the first fetch can still lead onNetChange to retry.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        // Binding also attaches the @OnClick listener, which makes the views clickable, so the
        // setClickable(false) calls in initData have to come after this line to stick.
        ButterKnife.bind(this);
        initView();
        initLinkView();
        // Made before initData because initApiData shows an offline message through it.
        mSvProgressHUD = new SVProgressHUD(this);

        mNetStateReceiver = new NetStateReceiver();
        mNetStateReceiver.setNetChangeCallBack(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetStateReceiver, filter);

        initData();

        // Not used by initData, so it can be set after it; onResume reads it later to load the
        // recent tiles.
        mNoteDataDao = ((BlocklyApp) getApplication()).getNoteDataDao();

    }

    /**
     * When an existing instance gets a new intent, onCreate does not run again, so the
     * recommendations are cleared and fetched afresh here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    /**
     * Resets the three recommendation tiles to empty and not clickable, then fetches; a failed or
     * empty fetch leaves them that way, so a tap can never index into a list that is too short.
     */
    private void initData() {

        mRlRecommand1.setClickable(false);
        mRlRecommand2.setClickable(false);
        mRlRecommand3.setClickable(false);

        mIvRecommand1.setImageDrawable(null);
        mIvRecommand2.setImageDrawable(null);
        mIvRecommand3.setImageDrawable(null);
        mTvRecommand1.setText("");
        mTvRecommand2.setText("");
        mTvRecommand3.setText("");

        // Fills only the tiles that have data: with two scripts, tile 3 stays blank and not
        // clickable.
        initApiData();
    }

    /**
     * Cancels any earlier request first. Offline, it shows the string_76 notice and leaves
     * mRecommendDatas as it was. Online, it fetches on the io scheduler and delivers the result on
     * the main thread, because the callbacks touch views.
     */
    private void initApiData() {

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        // Config.mode is passed to the server, so the recommendations match the mode currently
        // selected.
        if (!NetUtil.isConnected(this)) {
            mSvProgressHUD.showInfoWithStatus(getString(R.string.string_76));
        } else {
            //网络正常时
            mSubscription = CloudApi.getInstance().getRecommendScripts(Config.mode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            // Runs only after onNext, so mRecommendDatas already holds the trimmed
                            // list. A list of size 0 or null shows nothing. Sizes 1 to 3 enable
                            // and fill that many tiles, in list order.
                            if (mRecommendDatas != null && mRecommendDatas.size() != 0) {
                                if (mRecommendDatas.size() == 3) {
                                    mRlRecommand1.setClickable(true);
                                    mRlRecommand2.setClickable(true);
                                    mRlRecommand3.setClickable(true);

                                    // Each image URL is Config.BASE_URL plus "bcimgRender/" plus
                                    // the script's image name, and Glide loads it into the tile.
                                    String img1 = Config.BASE_URL + "bcimgRender/" + mRecommendDatas.get(0).getImg();
                                    String img2 = Config.BASE_URL + "bcimgRender/" + mRecommendDatas.get(1).getImg();
                                    String img3 = Config.BASE_URL + "bcimgRender/" + mRecommendDatas.get(2).getImg();
                                    Glide.with(RecentActivity.this).load(img1).into(mIvRecommand1);
                                    Glide.with(RecentActivity.this).load(img2).into(mIvRecommand2);
                                    Glide.with(RecentActivity.this).load(img3).into(mIvRecommand3);

                                    mTvRecommand1.setText(mRecommendDatas.get(0).getName());
                                    mTvRecommand2.setText(mRecommendDatas.get(1).getName());
                                    mTvRecommand3.setText(mRecommendDatas.get(2).getName());

                                } else if (mRecommendDatas.size() == 2) {
                                    mRlRecommand1.setClickable(true);
                                    mRlRecommand2.setClickable(true);

                                    String img1 = Config.BASE_URL + "bcimgRender/" + mRecommendDatas.get(0).getImg();
                                    String img2 = Config.BASE_URL + "bcimgRender/" + mRecommendDatas.get(1).getImg();
                                    Glide.with(RecentActivity.this).load(img1).into(mIvRecommand1);
                                    Glide.with(RecentActivity.this).load(img2).into(mIvRecommand2);

                                    mTvRecommand1.setText(mRecommendDatas.get(0).getName());
                                    mTvRecommand2.setText(mRecommendDatas.get(1).getName());
                                } else if (mRecommendDatas.size() == 1) {
                                    mRlRecommand1.setClickable(true);

                                    String img1 = Config.BASE_URL + "bcimgRender/" + mRecommendDatas.get(0).getImg();
                                    Glide.with(RecentActivity.this).load(img1).into(mIvRecommand1);

                                    mTvRecommand1.setText(mRecommendDatas.get(0).getName());
                                }
                            }
                        }

                        // Failures are only logged; the tiles stay cleared and not clickable, as
                        // initData left them.
                        @Override
                        public void onError(Throwable e) {
                            Log.e("milan", "onError: " + e.toString());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // Only status 1 replaces the list. Any other status leaves
                            // mRecommendDatas as it was, which may still be null, and onCompleted
                            // then shows nothing new.
                            if (responseBody.getStatus() == 1) {
                                // For example, five scripts become a view of the first three, and
                                // two scripts are kept as they are.
                                if (responseBody.getBcs().size() > 3) {
                                    mRecommendDatas = responseBody.getBcs().subList(0, 3);
                                } else {
                                    mRecommendDatas = responseBody.getBcs();
                                }
                            }
                        }
                    });
        }


    }

    /**
     * Rebuilds the recent tiles on each return to the screen, so notes saved in the editor or on
     * another screen show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initRecnetData();
    }

    /**
     * Resets the three recent tiles to disabled and empty before reloading them. A disabled view
     * gets neither clicks nor long clicks, so an empty tile cannot open the editor or the overlay.
     */
    private void initRecnetData() {
        //从数据库中获取数据，将最近的三个显示出来
        mRlRecent1.setEnabled(false);
        mRlRecent2.setEnabled(false);
        mRlRecent3.setEnabled(false);

        mIvRecent1.setImageDrawable(null);
        mIvRecent2.setImageDrawable(null);
        mIvRecent3.setImageDrawable(null);
        mTvRecent1.setText("");
        mTvRecent2.setText("");
        mTvRecent3.setText("");
        initDbData();
    }

    /**
     * Reads the matching notes from the database and the thumbnail folder for the current mode,
     * then fills as many tiles as there are files. The file count, not the row count, decides how
     * many tiles are filled.
     */
    private void initDbData() {

        // Only rows with Type 1 and the current CarMode, oldest CreatTime first; rows created at
        // 10, 20 and 30 give the list [10, 20, 30].
        Query<NoteData> query = mNoteDataDao.queryBuilder().where(
                NoteDataDao.Properties.Type.eq(1),
                NoteDataDao.Properties.CarMode.eq(Config.mode)).orderAsc(NoteDataDao.Properties.CreatTime).build();
        mRecentDatas = query.list();

        File file;
        // NORMAL_MODE reads thumbnails from PATH_10 and any other mode from PATH_11, so each mode
        // has its own folder.
        if (Config.mode == Config.NORMAL_MODE) {
            file = new File(Config.PATH_10);
        } else {
            file = new File(Config.PATH_11);
        }

        // With no folder, mFiles keeps its earlier value and every tile stays disabled.
        if (file.exists()) {
            mFiles = file.listFiles();
            int length = mFiles.length;
            // Counts of 0 or more than 3 match no branch, so the tiles stay as initRecnetData
            // cleared them.
            if (length == 1) {
                mRlRecent1.setEnabled(true);
                Glide.with(this).load(mFiles[0]).into(mIvRecent1);
                mTvRecent1.setText(mRecentDatas.get(mRecentDatas.size() - 1).getName());
            } else if (length == 2) {
                mRlRecent1.setEnabled(true);
                mRlRecent2.setEnabled(true);
                // With two files, the newer one by lastModified goes to tile 1; when both times
                // are equal, file 0 goes first.
                if (mFiles[0].lastModified() >= mFiles[1].lastModified()) {
                    Glide.with(this).load(mFiles[0]).into(mIvRecent1);
                    Glide.with(this).load(mFiles[1]).into(mIvRecent2);
                } else {
                    Glide.with(this).load(mFiles[1]).into(mIvRecent1);
                    Glide.with(this).load(mFiles[0]).into(mIvRecent2);
                }
                mTvRecent1.setText(mRecentDatas.get(mRecentDatas.size() - 1).getName());
                mTvRecent2.setText(mRecentDatas.get(mRecentDatas.size() - 2).getName());
            } else if (length == 3) {
                mRlRecent1.setEnabled(true);
                mRlRecent2.setEnabled(true);
                mRlRecent3.setEnabled(true);
                // Sorts the three files by modification time without sorting the array: one index
                // for the newest, one for the oldest, and the remaining index for the middle.
                int lastIndex = 0, middleIndex = 0, earlyIndex = 0;

                // The comparison is strict, so a tie keeps the lower index. With times [200, 100,
                // 300], lastIndex ends at 2.
                for (int i = 1; i < mFiles.length; i++) {
                    if (mFiles[i].lastModified() > mFiles[lastIndex].lastModified()) {
                        lastIndex = i;
                    }
                }

                // With the same times [200, 100, 300], earlyIndex ends at 1.
                for (int i = 1; i < mFiles.length; i++) {
                    if (mFiles[i].lastModified() < mFiles[earlyIndex].lastModified()) {
                        earlyIndex = i;
                    }
                }

                // The middle is the index that is neither newest nor oldest; in the example that
                // is 0, so the tiles show files 2, 0 and 1.
                for (int i = 0; i < 3; i++) {
                    if (i != lastIndex && i != earlyIndex) {
                        middleIndex = i;
                    }
                }

                Glide.with(this).load(mFiles[lastIndex]).into(mIvRecent1);
                Glide.with(this).load(mFiles[middleIndex]).into(mIvRecent2);
                Glide.with(this).load(mFiles[earlyIndex]).into(mIvRecent3);
                // Names are read from the end of the list, newest first, because the query sorts
                // oldest first.
                mTvRecent1.setText(mRecentDatas.get(mRecentDatas.size() - 1).getName());
                mTvRecent2.setText(mRecentDatas.get(mRecentDatas.size() - 2).getName());
                mTvRecent3.setText(mRecentDatas.get(mRecentDatas.size() - 3).getName());
            }
        }
    }

    /**
     * Sizes the logo right away from the screen width, and posts the other sizing jobs, because
     * the container sizes are known only after the first layout pass. It also attaches the
     * long-click listener to the recent tiles.
     */
    private void initView() {
        //修改LOGO的参数
        RelativeLayout.LayoutParams logo_layoutParams = (RelativeLayout.LayoutParams) mIvLogo.getLayoutParams();
        // Keeps the logo's 168:98 shape. With mScreenW 1680, the width is 240 and the height is
        // 240 / 168 * 98 = 140.
        logo_layoutParams.width = mScreenW / 7;
        logo_layoutParams.height = (int) ((mScreenW / 7f) / 168 * 98);
        mIvLogo.setLayoutParams(logo_layoutParams);

        //修改左半边控件的参数
        mLlLeft.post(new Runnable() {
            @Override
            public void run() {
                // Inside post the layout has already run, so getWidth and getHeight give measured
                // sizes rather than 0.
                int width = mLlLeft.getWidth();
                int height = mLlLeft.getHeight();
                // Two square buttons are stacked in the left panel, so each is limited to half the
                // height. A 600 x 1000 panel gives min(600, 500) = 500.
                int min = Math.min(width, height / 2);
                RelativeLayout.LayoutParams creat_layoutParams = (RelativeLayout.LayoutParams) mRlCreat.getLayoutParams();
                // Each button is 90% of that size: with min 500 it is 450 px on each side.
                creat_layoutParams.width = (int) (min * 9 / 10.0f);
                creat_layoutParams.height = (int) (min * 9 / 10.0f);
                mRlCreat.setLayoutParams(creat_layoutParams);

                RelativeLayout.LayoutParams find_layoutParams = (RelativeLayout.LayoutParams) mRlFind.getLayoutParams();
                find_layoutParams.width = (int) (min * 9 / 10.0f);
                find_layoutParams.height = (int) (min * 9 / 10.0f);
                mRlFind.setLayoutParams(find_layoutParams);

                RelativeLayout.LayoutParams tc_layoutParams = (RelativeLayout.LayoutParams) mTvCreat.getLayoutParams();
                // The caption is 15% of min tall and its text is 10% of min: with min 500 that is
                // 75 px and pxToSp(50).
                tc_layoutParams.height = (int) (min * 3 / 20.0f);
                mTvCreat.setTextSize(ScreenUtil.pxToSp(min / 10.0f));
                mTvCreat.setLayoutParams(tc_layoutParams);

                RelativeLayout.LayoutParams tf_layoutParams = (RelativeLayout.LayoutParams) mTvFin.getLayoutParams();
                tf_layoutParams.height = (int) (min * 3 / 20.0f);
                mTvFin.setTextSize(ScreenUtil.pxToSp(min / 10.0f));
                mTvFin.setLayoutParams(tf_layoutParams);
            }
        });

        //修改recent区域控件的参数
        mLlRecent.post(new Runnable() {
            @Override
            public void run() {
                // Each recent tile takes 80% of the row's height: with a 300 px row each tile is
                // 240 px tall.
                int height = mLlRecent.getHeight();

                LinearLayout.LayoutParams mrlR1_layoutParams = (LinearLayout.LayoutParams) mRlRecent1.getLayoutParams();
                mrlR1_layoutParams.height = (int) (height * 4 / 5.0f);
                mRlRecent1.setLayoutParams(mrlR1_layoutParams);

                LinearLayout.LayoutParams mrlR2_layoutParams = (LinearLayout.LayoutParams) mRlRecent2.getLayoutParams();
                mrlR2_layoutParams.height = (int) (height * 4 / 5.0f);
                mRlRecent2.setLayoutParams(mrlR2_layoutParams);

                LinearLayout.LayoutParams mrlR3_layoutParams = (LinearLayout.LayoutParams) mRlRecent3.getLayoutParams();
                mrlR3_layoutParams.height = (int) (height * 4 / 5.0f);
                mRlRecent3.setLayoutParams(mrlR3_layoutParams);


            }
        });

        //修改recommand区域控件的参数
        mLlRecommand.post(new Runnable() {
            @Override
            public void run() {
                // The recommendation tiles also take 80% of the row height, and the small badge
                // images and labels take a sixth of it.
                int height = mLlRecommand.getHeight();

                LinearLayout.LayoutParams mrlR1_layoutParams = (LinearLayout.LayoutParams) mRlRecommand1.getLayoutParams();
                mrlR1_layoutParams.height = (int) (height * 4 / 5.0f);
                mRlRecommand1.setLayoutParams(mrlR1_layoutParams);

                LinearLayout.LayoutParams mrlR2_layoutParams = (LinearLayout.LayoutParams) mRlRecommand2.getLayoutParams();
                mrlR2_layoutParams.height = (int) (height * 4 / 5.0f);
                mRlRecommand2.setLayoutParams(mrlR2_layoutParams);

                LinearLayout.LayoutParams mrlR3_layoutParams = (LinearLayout.LayoutParams) mRlRecommand3.getLayoutParams();
                mrlR3_layoutParams.height = (int) (height * 4 / 5.0f);
                mRlRecommand3.setLayoutParams(mrlR3_layoutParams);

                RelativeLayout.LayoutParams mTiv01_layoutParams = (RelativeLayout.LayoutParams) mTiv01.getLayoutParams();
                mTiv01_layoutParams.height = (int) (height / 6.0f);
                // The badges are 1.7 times as wide as they are tall: with a 300 px row they are 50
                // px high and 85 px wide.
                mTiv01_layoutParams.width = (int) (height / 6.0f * 1.7);
                mTiv01.setLayoutParams(mTiv01_layoutParams);

                RelativeLayout.LayoutParams mTiv02_layoutParams = (RelativeLayout.LayoutParams) mTiv02.getLayoutParams();
                mTiv02_layoutParams.height = (int) (height / 6.0f);
                mTiv02_layoutParams.width = (int) (height / 6.0f * 1.7);
                mTiv02.setLayoutParams(mTiv02_layoutParams);

                RelativeLayout.LayoutParams mTiv03_layoutParams = (RelativeLayout.LayoutParams) mTiv03.getLayoutParams();
                mTiv03_layoutParams.height = (int) (height / 6.0f);
                mTiv03_layoutParams.width = (int) (height / 6.0f * 1.7);
                mTiv03.setLayoutParams(mTiv03_layoutParams);

                RelativeLayout.LayoutParams mTv01_layoutParams = (RelativeLayout.LayoutParams) mTv01.getLayoutParams();
                mTv01_layoutParams.height = (int) (height / 6.0f);
                mTv01_layoutParams.width = (int) (height / 6.0f * 1.7);
                mTv01.setLayoutParams(mTv01_layoutParams);

                RelativeLayout.LayoutParams mTv02_layoutParams = (RelativeLayout.LayoutParams) mTv02.getLayoutParams();
                mTv02_layoutParams.height = (int) (height / 6.0f);
                mTv02_layoutParams.width = (int) (height / 6.0f * 1.7);
                mTv02.setLayoutParams(mTv02_layoutParams);

                RelativeLayout.LayoutParams mTv03_layoutParams = (RelativeLayout.LayoutParams) mTv03.getLayoutParams();
                mTv03_layoutParams.height = (int) (height / 6.0f);
                mTv03_layoutParams.width = (int) (height / 6.0f * 1.7);
                mTv03.setLayoutParams(mTv03_layoutParams);

                // Label text is half the badge height, height / 12, so 25 px for a 300 px row
                // before pxToSp.
                mTv01.setTextSize(ScreenUtil.pxToSp(height / 12.0f));
                mTv02.setTextSize(ScreenUtil.pxToSp(height / 12.0f));
                mTv03.setTextSize(ScreenUtil.pxToSp(height / 12.0f));
            }
        });

        //修改右半边控件的参数
        mLlRight.post(new Runnable() {
            @Override
            public void run() {
                // Every header size here scales with the right panel's width.
                int width = mLlRight.getWidth();

                RelativeLayout.LayoutParams recent0_layoutParams = (RelativeLayout.LayoutParams) mRlRecent0.getLayoutParams();
                // With a 900 px width, this header is 200 px wide and 66 px tall, because 200 / 3
                // = 66.67 is cut to 66.
                recent0_layoutParams.width = (int) (width / 4.5f);
                recent0_layoutParams.height = (int) ((width / 4.5f) / 3f);
                mRlRecent0.setLayoutParams(recent0_layoutParams);

                RelativeLayout.LayoutParams moreL_layoutParams = (RelativeLayout.LayoutParams) mTvLocalMore.getLayoutParams();
                moreL_layoutParams.width = (int) (width / 6.0f);
                moreL_layoutParams.height = (int) ((width / 4.5f) / 3f);
                mTvLocalMore.setLayoutParams(moreL_layoutParams);
                // width / 28 is integer division: 900 gives 32 before conversion to sp.
                mTvLocalMore.setTextSize(ScreenUtil.pxToSp(width / 28));

                RelativeLayout.LayoutParams recommand0_layoutParams = (RelativeLayout.LayoutParams) mRlRecommand0.getLayoutParams();
                recommand0_layoutParams.width = (int) (width / 4.5f);
                // The recommendation header is a little shorter, width / 4.5 / 3.2: with a 900 px
                // width that is 62.5, cut to 62.
                recommand0_layoutParams.height = (int) ((width / 4.5f) / 3.2f);
                // The difference in height becomes the bottom margin, here 66 - 62 = 4, so the
                // shorter header lines up with the taller one.
                recommand0_layoutParams.bottomMargin = recent0_layoutParams.height - recommand0_layoutParams.height;
                mRlRecommand0.setLayoutParams(recommand0_layoutParams);

                RelativeLayout.LayoutParams moreC_layoutParams = (RelativeLayout.LayoutParams) mTvCloundMore.getLayoutParams();
                moreC_layoutParams.width = (int) (width / 6.0f);
                moreC_layoutParams.height = (int) ((width / 4.5f) / 3f);
                mTvCloundMore.setLayoutParams(moreC_layoutParams);
                mTvCloundMore.setTextSize(ScreenUtil.pxToSp(width / 28));

                mTvRecent0.setTextSize(ScreenUtil.pxToSp(width / 40));
                mTvRecommand0.setTextSize(ScreenUtil.pxToSp(width / 40));
            }
        });

        // Only the recent tiles get the long-press overlay; recommendation tiles have no
        // long-click listener.
        mRlRecent1.setOnLongClickListener(this);
        mRlRecent2.setOnLongClickListener(this);
        mRlRecent3.setOnLongClickListener(this);

    }

    /**
     * Called by NetStateReceiver on connectivity changes. It does something only while no
     * recommendations have loaded; once data exists, later network changes leave the tiles alone.
     */
    @Override
    public void onNetChange(boolean connect) {
        if (mRecommendDatas == null) {
            mRlRecommand1.setClickable(false);
            mRlRecommand2.setClickable(false);
            mRlRecommand3.setClickable(false);

            mIvRecommand1.setImageDrawable(null);
            mIvRecommand2.setImageDrawable(null);
            mIvRecommand3.setImageDrawable(null);
            mTvRecommand1.setText("");
            mTvRecommand2.setText("");
            mTvRecommand3.setText("");
            // When connectivity is lost, the tiles are just cleared; the fetch runs again only
            // when connectivity returns.
            if (connect) {
                initApiData();
            }
        }
    }

    /**
     * A single ButterKnife handler for every tap on the screen, dispatched by view id.
     */
    @OnClick({R.id.iv_logo, R.id.rl_creat, R.id.rl_find, R.id.tv_local_more, R.id.rl_recent1, R.id.rl_recent2, R.id.rl_recent3, R.id.tv_clound_more, R.id.rl_recommand1, R.id.rl_recommand2, R.id.rl_recommand3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_logo:
                // Drops the Bluetooth link before going back to SelectActivity.
                OdevBleClient.getInstance().disconnect();
                startActivity(new Intent(this, SelectActivity.class));
                break;
            case R.id.rl_creat:

                // The name dialog is shown with -1; the editor opens only if, when the dialog
                // closes, it reports that a note should be created.
                final NameDialog nameDialog = new NameDialog(this, -1);
                nameDialog.show();
                nameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (nameDialog.isWillCreat()) {
                            Intent intent = new Intent(RecentActivity.this, MainActivity.class);
                            // flag 0 starts the editor on a new note with the chosen name; the
                            // private startActivity below sends flag 1 along with existing block
                            // content.
                            intent.putExtra("flag", 0);
                            intent.putExtra("name", nameDialog.getSelectName());
                            startActivity(intent);

                        }
                    }
                });
                break;
            case R.id.rl_find:
                // The key dialog returns a share id; findBc runs only when the dialog reports the
                // action with isOP.
                final KeyDialog keyDialog = new KeyDialog(this, 1);
                keyDialog.show();
                keyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (keyDialog.isOP()) {
                            findBc(keyDialog.getShareId());
                        }
                    }
                });
                break;
            case R.id.tv_local_more:
                startActivity(new Intent(RecentActivity.this, LocalActivity.class));
                break;
            case R.id.rl_recent1:
                // Tile N shows the Nth newest row, so the index here must match the size() - N
                // used when the tiles were filled.
                NoteData noteData1 = mRecentDatas.get(mRecentDatas.size() - 1);
                startActivity(noteData1.getName(), noteData1.getBcContent());
                break;
            case R.id.rl_recent2:
                NoteData noteData2 = mRecentDatas.get(mRecentDatas.size() - 2);
                startActivity(noteData2.getName(), noteData2.getBcContent());
                break;
            case R.id.rl_recent3:
                NoteData noteData3 = mRecentDatas.get(mRecentDatas.size() - 3);
                startActivity(noteData3.getName(), noteData3.getBcContent());
                break;
            case R.id.tv_clound_more:
                startActivity(new Intent(RecentActivity.this, CloudActivity.class));
                break;
            case R.id.rl_recommand1:
                // Recommendation tile N reads index N - 1. Before it opens the script, it reports
                // a download with addDownTimes.
                ScriptData scriptData1 = mRecommendDatas.get(0);
                addDownTimes(scriptData1.getBcId());
                startActivity(scriptData1.getName(), scriptData1.getBcContent());
                break;
            case R.id.rl_recommand2:
                ScriptData scriptData2 = mRecommendDatas.get(1);
                addDownTimes(scriptData2.getBcId());
                startActivity(scriptData2.getName(), scriptData2.getBcContent());
                break;
            case R.id.rl_recommand3:
                ScriptData scriptData3 = mRecommendDatas.get(2);
                addDownTimes(scriptData3.getBcId());
                startActivity(scriptData3.getName(), scriptData3.getBcContent());
                break;
        }
    }

    /**
     * This overload opens the editor on existing content. Because it takes two Strings, it does
     * not clash with Activity.startActivity(Intent).
     */
    private void startActivity(String name, String bc) {
        Intent intent = new Intent(RecentActivity.this, MainActivity.class);
        // flag 1 with "name" and "bc" tells MainActivity to load the given block content.
        intent.putExtra("flag", 1);
        intent.putExtra("name", name);
        intent.putExtra("bc", bc);
        startActivity(intent);
    }

    /**
     * Reports one download of the script with id bcId, without waiting for the result; the editor
     * is opened by the caller, not by this method.
     */
    private void addDownTimes(int bcId) {
        // Each call replaces mDownTimesSubscription, so onDestroy cancels only the most recent
        // count request. The response body is ignored.
        mDownTimesSubscription = CloudApi.getInstance().addDownTimes(bcId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.e("milan", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("milan", "onError: " + e.toString());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });
    }

    /**
     * Looks up a shared script by share id. If one is found, it opens the editor on the first
     * result and then reports a download for it, as two chained requests. Offline, it shows only
     * the string_76 notice.
     */
    private void findBc(String shareId) {
        if (!NetUtil.isConnected(this)) {
            mSvProgressHUD.showInfoWithStatus(getString(R.string.string_76));
        } else {
            //网络正常时
            mFindSubscription = CloudApi.getInstance().getScriptByShareId(shareId, Config.mode)
                    .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                        // flatMap comes before subscribeOn, so this function runs on the io
                        // scheduler, and so does the startActivity call inside it.
                        @Override
                        public Observable<ResponseBody> call(ResponseBody responseBody) {
                            if (responseBody.getStatus() == 1) {
                                // Only the first script returned for the share id is used.
                                ScriptData scriptData = responseBody.getBcs().get(0);
                                startActivity(scriptData.getName(), scriptData.getBcContent());
                                return CloudApi.getInstance().addDownTimes(scriptData.getBcId());
                            } else {
                                // Turns a non-success status into an error whose message is the
                                // string_87 text, so onError can tell "not found" apart from a
                                // network failure.
                                return Observable.error(new Throwable(getString(R.string.string_87)));
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            Log.e("milan", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("milan", "onError: " + e.toString());
                            // Only the not-found error, matched by its message text, reaches the
                            // user; other failures, including a failed download report, are only
                            // logged.
                            String notFoundText = getString(R.string.string_87);
                            if (e.toString().contains(notFoundText)) {
                                mSvProgressHUD.showInfoWithStatus(notFoundText);
                            }
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                        }
                    });
        }
    }

    /**
     * Undoes what onCreate and the request methods set up, so that neither the receiver nor a late
     * Rx callback can reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNetStateReceiver);
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mFindSubscription != null && !mFindSubscription.isUnsubscribed()) {
            mFindSubscription.unsubscribe();
        }
        if (mDownTimesSubscription != null && !mDownTimesSubscription.isUnsubscribed()) {
            mDownTimesSubscription.unsubscribe();
        }
    }

    /**
     * Closes any overlay already showing on one of the three recent tiles, then opens one on the
     * tile that was pressed, so at most one is open at a time.
     */
    @Override
    public boolean onLongClick(View view) {//在长摁的时候推出浮窗
        // The overlay is added as a third child at index 2, so a child count of 3 is read as an
        // overlay being present.
        if (mRlRecent1.getChildCount() == 3) {
            mRlRecent1.removeViewAt(2);
        }
        if (mRlRecent2.getChildCount() == 3) {
            mRlRecent2.removeViewAt(2);
        }
        if (mRlRecent3.getChildCount() == 3) {
            mRlRecent3.removeViewAt(2);
        }
        addView(view);
        // Returning true consumes the long press, so the tile's normal click does not also fire
        // when the finger is lifted.
        return true;
    }

    /**
     * Records which note the pressed tile stands for, then inflates an overlay the size of the
     * tile with a save button and a delete button. Tapping anywhere else on the overlay just
     * closes it.
     */
    private void addView(final View view) {
        switch (view.getId()) {
            case R.id.rl_recent1:
                // Uses the same newest-first index as the tile filling and onClick, so the overlay
                // acts on the note whose name the tile shows.
                oldNoteData = mRecentDatas.get(mRecentDatas.size() - 1);
                break;
            case R.id.rl_recent2:
                oldNoteData = mRecentDatas.get(mRecentDatas.size() - 2);
                break;
            case R.id.rl_recent3:
                oldNoteData = mRecentDatas.get(mRecentDatas.size() - 3);
                break;
        }

        // Inflated without a parent; the size is given below when it is added to the tile.
        final View inflate = LayoutInflater.from(this).inflate(R.layout.item_recent, null);
        ImageButton ib_save2 = (ImageButton) inflate.findViewById(R.id.ib_save2);
        ImageButton ib_delete2 = (ImageButton) inflate.findViewById(R.id.ib_delete2);

        LinearLayout.LayoutParams ib_save2_params = (LinearLayout.LayoutParams) ib_save2.getLayoutParams();
        // Each button is a square a quarter of the tile width: a 240 px wide tile gives 60 x 60
        // buttons.
        ib_save2_params.width = view.getWidth() / 4;
        ib_save2_params.height = ib_save2_params.width;
        ib_save2.setLayoutParams(ib_save2_params);

        LinearLayout.LayoutParams ib_delete2_params = (LinearLayout.LayoutParams) ib_delete2.getLayoutParams();
        ib_delete2_params.width = view.getWidth() / 4;
        ib_delete2_params.height = ib_delete2_params.width;
        ib_delete2.setLayoutParams(ib_delete2_params);

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) view).removeView(inflate);
            }
        });

        ib_save2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed after the action, so it becomes the tile's third child no
                // longer.
                saveRecent();
                ((RelativeLayout) view).removeView(inflate);
            }
        });

        ib_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteRecent reloads the tiles, and that clears the tile's picture and text;
                // removing the overlay afterwards leaves the tile in its reloaded state.
                deleteRecent();
                ((RelativeLayout) view).removeView(inflate);
            }
        });


        ((RelativeLayout) view).addView(inflate, view.getWidth(), view.getHeight());

    }

    /**
     * Copies the selected note into a new row stamped with the current time and copies its
     * thumbnail into PATH_0 under that time. The tiles are not reloaded here; the copy shows on
     * the next onResume.
     */
    private void saveRecent() {
        NoteData newNoteData = new NoteData();
        newNoteData.setCarMode(oldNoteData.getCarMode());
        newNoteData.setName(oldNoteData.getName());
        newNoteData.setBcContent(oldNoteData.getBcContent());
        // The creation time also names the new thumbnail, so the row and its picture can be
        // matched later by that number.
        newNoteData.setCreatTime(System.currentTimeMillis());

        //存储到数据库
        mNoteDataDao.insert(newNoteData);

        // 保存图片
        //如果不存在文件夹，就创建一个
        File file = new File(Config.PATH_0);
        // Creates the folder on first use, before the thumbnail is copied into it.
        if (!file.exists()) {
            FileUtil.createFolder(file);
        }

        // The thumbnail is found in the mFiles snapshot by looking for the note's creation time in
        // the file name: a time of 12345 matches a name such as "12345.jpg". The first match is
        // used.
        File oldFile = null;
        for (File thumbnail : mFiles) {
            if (thumbnail.getName().contains(String.valueOf(oldNoteData.getCreatTime()))) {
                oldFile = thumbnail;
                break;
            }
        }

        // The copy is named after the new row's time, for example 67890.jpg.
        File newFile = new File(file.getAbsolutePath() + File.separator + newNoteData.getCreatTime() + ".jpg");
        FileUtil.copyFile(oldFile, newFile);

    }

    /**
     * Deletes the selected note's row, then the first file in mFiles whose name contains its
     * creation time, then rebuilds the tiles so that their count and order follow the smaller
     * data.
     */
    private void deleteRecent() {
        mNoteDataDao.delete(oldNoteData);

        for (File file : mFiles) {
            if (file.getName().contains(String.valueOf(oldNoteData.getCreatTime()))) {
                file.delete();
                break;
            }
        }
        // Reloading also refreshes mFiles and mRecentDatas, so later taps use indexes that are up
        // to date.
        initRecnetData();
    }

    /**
     * Closes any open overlay when the screen is left, so it is not still showing on return;
     * onResume then fills the tiles again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mRlRecent1.getChildCount() == 3) {
            mRlRecent1.removeViewAt(2);
        }
        if (mRlRecent2.getChildCount() == 3) {
            mRlRecent2.removeViewAt(2);
        }
        if (mRlRecent3.getChildCount() == 3) {
            mRlRecent3.removeViewAt(2);
        }
    }
}
