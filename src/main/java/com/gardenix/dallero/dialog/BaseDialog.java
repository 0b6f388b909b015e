/*
 * Provides the full-screen panel that block-parameter dialogs build on. The constructor inflates
 * the subclass layout, sizes the window to the screen, scales the panel, fetches the BLE client
 * and data controller singletons, and wires the common listeners before it calls the subclass
 * hooks. A subclass whose initdata reads params needs setParams called before show(), because
 * onStart hands straight to initdata. The play button goes to doPlay and the confirm button to
 * dosure. A touch outside the inner panel dismisses the dialog and reports onSaveNoParams to the
 * listener, if one is set.
 */
package com.gardenix.dallero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;
import com.gardenix.dallero.manager.DataController;
import com.gardenix.dallero.utils.ScreenUtil;
import com.dallero.odevble.bluetooth.OdevBleClient;

/**
 * 积木参数 设置基类
 */

public abstract class BaseDialog extends Dialog {
    //处理handler的回调
    protected final Handler mHandler;
    /**
     * Passed through unchanged from the constructor; subclasses use it to choose a title and a
     * command, as ColorDialog does for types 10 to 13.
     */
    protected int mType;
    protected View mView;
    protected Context mContext;
    protected ImageButton mIb_play;
    protected onSaveParamsListener mOnSaveParamsListener;
    protected String blockId;        //表明该句柄属于哪个积木块
    //传递给与用户交互的按钮的数据
    protected String[] params;
    //通信的数据中心
    protected DataController mDataController;
    protected OdevBleClient mBleClient;
    //该积木块的标题
    protected TextView mTv_title;
    /**
     * Timestamps that tell a touch inside the panel from one outside it. Both start at 0, so the
     * first outside touch always clears the 10 ms gap and dismisses.
     */
    private long mViewTouchTime, mDialogTouchTime;
    //积木块标示
    protected int id;
    protected ImageButton mIb_sure;
    private RelativeLayout mRl_root;

    /**
     * The order matters. The subclass hooks run inside this super constructor, so a subclass field
     * they assign must not have an initializer, because that initializer would run afterwards and
     * overwrite it. mHandler and params are also still null while the hooks run.
     */
    public BaseDialog(Context context, int type) {
        super(context, R.style.Dialog);
        mType = type;
        mContext = context;
        mView = generateView();
        setContentView(mView);
        //使得它和屏幕一样大
        setWindowParam();
        initView();
        initBluetooth();
        initListener();
        // Assigned last, so the hooks called above cannot use it; only later calls such as doPlay
        // can.
        mHandler = new Handler();
    }

    /**
     * 设置存储数据响应
     *
     * @param onSaveParamsListener 存储参数
     */
    public void setOnSaveParamsListener(onSaveParamsListener onSaveParamsListener) {
        mOnSaveParamsListener = onSaveParamsListener;
    }

    /**
     * 设置参数，此处的参数顺序要与积木指令参数一致
     *
     * @param id      积木块标示
     * @param blockId 积木Id标识，唯一
     * @param params  传递的参数
     */
    public void setParams(int id, String blockId, String[] params) {
        this.id = id;
        this.blockId = blockId;
        // Stores the caller's array itself, and subclasses write confirmed values back into this
        // same array in dosure.
        this.params = params;
    }

    /**
     * 设置窗口参数
     * 设置全屏显示
     */
    private void setWindowParam() {
        //获取Dialog的window
        Window window = this.getWindow();
        //相关参数
        WindowManager.LayoutParams wlp = window.getAttributes();
        int screenW = ScreenUtil.getScreenWidth();
        int screenH = ScreenUtil.getScreenHeight();
        // The window spans the whole screen so that touches anywhere land in this dialog's
        // content, where the outside-touch listener can see them.
        wlp.width = screenW;
        wlp.height = screenH;
        window.setAttributes(wlp);
    }

    /**总的面板布局初始化，适配
     *
     */
    private void initView() {
        // The cast applies to the width first, so the division is done in float. For example,
        // width 1334 at density 2 gives 1334/1334*2/2 = 1.0, and width 1920 at density 3 gives
        // about 1.439*2/3 ≈ 0.96.
        float scale = (float) ScreenUtil.getScreenWidth()/1334*2/ScreenUtil.getScreenDensity();
        mView.setScaleX(scale);
        mView.setScaleY(scale);
        initCommonView();
        initSelfView();
    }

    /**
     * 初始化公共部分布局
     */
    private void initCommonView() {
        mRl_root = (RelativeLayout) mView.findViewById(R.id.rl_root);

        // The dialog's own findViewById works here only because setContentView already ran in the
        // constructor.
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mIb_play = (ImageButton) findViewById(R.id.ib_play);
        mIb_sure = (ImageButton) findViewById(R.id.ib_sure);
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        mBleClient = OdevBleClient.getInstance();
        mDataController = DataController.getInstance();
    }

    /**
     * 设置各种监听
     */
    private void initListener() {
        initCommonListener();
        initSeleListener();

    }

    /**
     * 初始化公共监听
     */
    private void initCommonListener() {
        //触摸面板以外的区域时，Dialog将会自动消失
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch inside the panel first reaches mRl_root's listener, which stamps
                // mDialogTouchTime just before this listener runs, so the gap stays within 10 ms.
                // A touch outside leaves that stamp stale.
                mViewTouchTime = System.currentTimeMillis();
                if (mViewTouchTime - mDialogTouchTime > 10) {
                    dismiss();
                    if (mOnSaveParamsListener != null) {
                        mOnSaveParamsListener.onSaveNoParams();
                    }
                }
                // Returning false leaves the event unconsumed, so normal view handling still runs.
                return false;
            }
        });
        mRl_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDialogTouchTime = System.currentTimeMillis();
                return false;
            }
        });
        mIb_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPlay();
            }
        });
        mIb_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosure();
            }
        });
    }

    //显示时初始化数据
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each time the dialog is shown it reloads its state from the
        // current params.
        initdata();
    }

    /**
     * 参数修改存储接口，同时为子类存储数据API
     */
    public interface onSaveParamsListener {
        /**
         * 该方法重新设置模块块指令参数
         *
         * @param id      返回的id，在弹出Dialog中已进行设置
         * @param blockId 返回的blockId，在弹出Dialog中已进行设置
         * @param params  修改后的参数
         */
        void onSaveParams(int id, String blockId, String[] params);

        /**
         * 该方法使参数不发生任何改变
         */
        void onSaveNoParams();
    }

    /**
     * 将xml文件载入View中，使用个人选择的面板布局
     *
     * @return View
     */
    protected abstract View generateView();

    /**
     * 初始化各个布局，如各种按压提示的更新
     */
    protected abstract void initSelfView();

    /**
     * 初始化各种监听
     */
    protected abstract void initSeleListener();

    /**
     * 初始化数据，用于接受传来的block参数，进行更新
     */
    protected abstract void initdata();

    /**
     * 执行该次指令，播放
     */
    protected abstract void doPlay();

    /**
     * 确认修改参数，关闭，并返回重新设置的参数
     */
    protected abstract void dosure();

}
