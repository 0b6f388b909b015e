/*
 * Lists scripts from a cloud service in a horizontal grid with four tabs. HOT, ALL and MY fetch
 * pages of 12 using an offset and a sort flag; the fourth tab requests recommended scripts by mode
 * alone. Pulling left appends the next page, while pulling right, a tab tap, the order button or a
 * regained connection reset the offset and list and fetch again. The state shared between these
 * paths is type, from, reverse, size and mScriptDatas, which is the list the adapter displays.
 * mSubscription holds the current list request and is cancelled before each reset. Tapping an item
 * opens MainActivity with the script and, when online, asks the server to count a download.
 */
package com.gardenix.dallero.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.gardenix.dallero.R;
import com.gardenix.dallero.adapter.CloudAdapter;
import com.gardenix.dallero.adapter.OnItemClickListener;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.NetStateReceiver;
import com.gardenix.dallero.model.ResponseBody;
import com.gardenix.dallero.model.ScriptData;
import com.gardenix.dallero.model.api.CloudApi;
import com.gardenix.dallero.utils.NetUtil;
import com.gardenix.dallero.utils.ScreenUtil;
import com.gardenix.dallero.view.HorizontalGridview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudActivity extends BaseActivity implements
        OnItemClickListener, NetStateReceiver.NetChangeCallBack, HorizontalGridview.OnScollListener {

	/**
	 * Values for type, also passed to the adapter with setType once a request completes.
	 */
	public static final int HOT = 10;
	public static final int ALL = 11;
	public static final int MY = 12;
	public static final int ODEV = 13;

	/**
	 * States for updataUI; each one makes exactly one of the grid, the no-data panel or the
	 * no-network panel visible.
	 */
	private static final int NORMAL = 0;
	private static final int NODATA = 1;
	private static final int NONET = 2;

	/**
	 * Scripts per request and the step by which from moves.
	 */
	private static final int NUM = 12;

	@BindView(R.id.iv_back) ImageView mIvBack;
	@BindView(R.id.rl_edit) RelativeLayout mRlEdit;
	@BindView(R.id.iv_order) ImageView mIvOrder;
	@BindView(R.id.tv_all) TextView mTvAll;
	@BindView(R.id.tv_hot) TextView mTvHot;
	@BindView(R.id.tv_my) TextView mTvMy;
	@BindView(R.id.tv_odev) TextView mTvOdev;
	@BindView(R.id.tv_order) TextView mTvOrder;
	@BindView(R.id.horizontal_gridview) HorizontalGridview mHorizontalGridview;
	@BindView(R.id.rl_null) RelativeLayout mRlNull;
	@BindView(R.id.rl_net) RelativeLayout mRlNet;

	/**
	 * Set by the grid's scroll callback; tab and order taps are ignored while it is true.
	 */
	private boolean mIsScolling;

	private CloudAdapter mCloudAdapter;
	private List<ScriptData> mScriptDatas;
	private int type = HOT;
	/**
	 * Offset of the page to request next: 0, 12, 24 and so on.
	 */
	private int from;
	/**
	 * Sort flag, 0 or 1, toggled by the order button and sent with every paged request.
	 */
	private int reverse;
	private String mDeviceId;
	/**
	 * Total count from the last successful response, compared with the loaded count to decide
	 * whether a left pull fetches more.
	 */
	private int size;
	private CloudApi mCloudApi;
	private SVProgressHUD mSvProgressHUD;

	/**
	 * Latest list request; cancelled before a reset so a late response cannot append to a cleared
	 * list.
	 */
	private Subscription mSubscription;

	private NetStateReceiver mNetStateReceiver;
	/**
	 * Makes onNetChange ignore its first callback, so only later changes reload; the starting
	 * state is handled by initData.
	 */
	private boolean firstChange = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud);
		ButterKnife.bind(this);
		// Sizes the views bound just above; the grid and adapter are set up later in initGridview.
		initView();
		initLinkView();
		initGridview();
		// Created here, before the posted runnable in initGridview runs and uses it.
		mSvProgressHUD = new SVProgressHUD(this);

		mNetStateReceiver = new NetStateReceiver();
		mNetStateReceiver.setNetChangeCallBack(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onDestroy.
		registerReceiver(mNetStateReceiver, filter);
	}

	private void initGridview() {
		mHorizontalGridview.setOnScollListener(this);
		// Posting defers the setup until after layout, so getHeight returns the measured height;
		// each item gets half of it, e.g. 600 px gives 300 px.
		mHorizontalGridview.post(new Runnable() {

			@Override
			public void run() {
				mScriptDatas = new ArrayList<ScriptData>();
				mCloudAdapter = new CloudAdapter(CloudActivity.this,
						mHorizontalGridview.getHeight() / 2);
				mCloudAdapter.setOnItemClickListener(CloudActivity.this);
				mHorizontalGridview
						.setOnRefreshListener(new HorizontalGridview.OnRefreshListener() {
							@Override
							public void onPullLeftToRefresh() {
								if (!NetUtil.isConnected(CloudActivity.this)) {
									mHorizontalGridview.onRefreshComplete();
									mSvProgressHUD.showInfoWithStatus(getString(R.string.string_76));
								} else {
									// The next page starts NUM further on. A request is made only
									// if fewer scripts are loaded than the server's total;
									// otherwise the indicator is simply closed.
									from += NUM;
									if (mScriptDatas.size() < size) {
										// false because the pull indicator already shows progress,
										// so no HUD is needed.
										showDatas(false);
									} else {
										mHorizontalGridview.onRefreshComplete();
									}
								}
							}

							@Override
							public void onPullRightToRefresh() {
								if (!NetUtil.isConnected(CloudActivity.this)) {
									mHorizontalGridview.onRefreshComplete();
									mSvProgressHUD.showInfoWithStatus(getString(R.string.string_76));
								} else {
									// Cancels the in-flight request before the list is cleared, so
									// its results cannot land in the emptied list.
									if (mSubscription != null && !mSubscription.isUnsubscribed()) {
										mSubscription.unsubscribe();
									}
									from = 0;
									mScriptDatas.clear();
									mCloudAdapter.notifyDataSetChanged();
									showDatas(false);
								}
							}
						});
				// Runs inside the posted runnable because it needs the adapter created above.
				initData();
			}
		});
	}

	private void updataUI(int state) {
		switch (state) {
		case NORMAL:
			mHorizontalGridview.setVisibility(View.VISIBLE);
			mRlNull.setVisibility(View.INVISIBLE);
			mRlNet.setVisibility(View.INVISIBLE);
			break;
		case NODATA:
			mHorizontalGridview.setVisibility(View.INVISIBLE);
			mRlNull.setVisibility(View.VISIBLE);
			mRlNet.setVisibility(View.INVISIBLE);
			break;
		case NONET:
			mHorizontalGridview.setVisibility(View.INVISIBLE);
			mRlNull.setVisibility(View.INVISIBLE);
			mRlNet.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Gives the adapter a fresh list and shows the no-network panel when offline; showDatas then
	 * does nothing in that case.
	 */
	private void initData() {
		mDeviceId = NetUtil.getDeviceId(this);
		mCloudApi = CloudApi.getInstance();
		mScriptDatas = new ArrayList<ScriptData>();
		mCloudAdapter.setScriptDatas(mScriptDatas);
		mHorizontalGridview.setAdapter(mCloudAdapter);
		if (!NetUtil.isConnected(this)) {
			updataUI(NONET);
		}
		showDatas(true);
	}

	@Override
	public void onNetChange(boolean connect) {
		if (firstChange) {
			firstChange = false;
		} else {
			if (connect) {
				updataUI(NORMAL);
				updateData();
				showDatas(true);
			}
		}

	}

	/**
	 * Everything is sized from the screen. For 1920x1080: back 96x80, edit margins 240, all and
	 * odev 160, hot and my 192, text pxToSp(36). The order icon is 64 px high and 64*18/26 ≈ 44 px
	 * wide.
	 */
	private void initView() {

		// 估算View的尺寸
		RelativeLayout.LayoutParams back_layoutParams = (RelativeLayout.LayoutParams) mIvBack
				.getLayoutParams();
		back_layoutParams.width = mScreenW / 20;
		back_layoutParams.height = mScreenW / 24;
		mIvBack.setLayoutParams(back_layoutParams);

		// 估算View的尺寸
		RelativeLayout.LayoutParams edit_layoutParams = (RelativeLayout.LayoutParams) mRlEdit
				.getLayoutParams();
		edit_layoutParams.leftMargin = mScreenW / 8;
		edit_layoutParams.rightMargin = mScreenW / 8;
		mRlEdit.setLayoutParams(edit_layoutParams);

		// 估算View的尺寸
		RelativeLayout.LayoutParams all_layoutParams = (RelativeLayout.LayoutParams) mTvAll
				.getLayoutParams();
		all_layoutParams.width = mScreenW / 12;
		all_layoutParams.height = mScreenW / 12;
		mTvAll.setLayoutParams(all_layoutParams);
		mTvAll.setTextSize(ScreenUtil.pxToSp(mScreenH / 30));
		
		// 估算View的尺寸
				RelativeLayout.LayoutParams odev_layoutParams = (RelativeLayout.LayoutParams) mTvOdev
						.getLayoutParams();
				odev_layoutParams.width = mScreenW / 12;
				odev_layoutParams.height = mScreenW / 12;
				mTvOdev.setLayoutParams(odev_layoutParams);
				mTvOdev.setTextSize(ScreenUtil.pxToSp(mScreenH / 30));

		// 估算View的尺寸
		RelativeLayout.LayoutParams hot_layoutParams = (RelativeLayout.LayoutParams) mTvHot
				.getLayoutParams();
		hot_layoutParams.width = mScreenW / 10;
		hot_layoutParams.height = mScreenW / 10;
		mTvHot.setLayoutParams(hot_layoutParams);
		mTvHot.setTextSize(ScreenUtil.pxToSp(mScreenH / 30));

		// 估算View的尺寸
		RelativeLayout.LayoutParams my_layoutParams = (RelativeLayout.LayoutParams) mTvMy
				.getLayoutParams();
		my_layoutParams.width = mScreenW / 10;
		my_layoutParams.height = mScreenW / 10;
		mTvMy.setLayoutParams(my_layoutParams);
		mTvMy.setTextSize(ScreenUtil.pxToSp(mScreenH / 30));

		mTvOrder.setTextSize(ScreenUtil.pxToSp(mScreenH / 30));

		// 估算View的尺寸
		RelativeLayout.LayoutParams order_layoutParams = (RelativeLayout.LayoutParams) mIvOrder
				.getLayoutParams();
		order_layoutParams.width = (int) (mScreenW / 30f * 18f / 26);
		order_layoutParams.height = mScreenW / 30;
		mIvOrder.setLayoutParams(order_layoutParams);

	}

	/**
	 * Reads type, so type must be set before the call. The chosen tab is highlighted and made
	 * unclickable so that tapping it again does not refetch.
	 */
	private void updateTextUI(TextView view) {
		mTvHot.setBackgroundResource(R.color.color_transparent);
		mTvAll.setBackgroundResource(R.color.color_transparent);
		mTvMy.setBackgroundResource(R.color.color_transparent);
		mTvOdev.setBackgroundResource(R.color.color_transparent);
		mTvHot.setClickable(true);
		mTvAll.setClickable(true);
		mTvMy.setClickable(true);
		mTvOdev.setClickable(true);
		view.setBackgroundResource(R.drawable.cloud1_text);
		view.setClickable(false);
		mHorizontalGridview.setMode(PullToRefreshBase.Mode.BOTH);
		if (type == HOT) {
			mTvOrder.setVisibility(View.VISIBLE);
			mIvOrder.setVisibility(View.VISIBLE);
			mTvOrder.setText(getString(R.string.string_62));
		} else if (type == ODEV) {
			mTvOrder.setVisibility(View.GONE);
			mIvOrder.setVisibility(View.GONE);
			// This tab's request takes no offset or order, so the order controls are hidden and
			// pulling is disabled.
			mHorizontalGridview.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			mTvOrder.setVisibility(View.VISIBLE);
			mIvOrder.setVisibility(View.VISIBLE);
			mTvOrder.setText(getString(R.string.string_61));
		}
	}

	/**
	 * Shared reset before a new tab or a reconnect. It cancels the request, sets offset and order
	 * to 0, resets the icon, and clears the list so old items vanish at once.
	 */
	private void updateData() {
		if (mSubscription != null && !mSubscription.isUnsubscribed()) {
			mSubscription.unsubscribe();
		}
		from = 0;
		reverse = 0;
		mIvOrder.setImageResource(R.drawable.cloud1_order1);
		mScriptDatas.clear();
		mCloudAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScolling(boolean scolling) {
		mIsScolling = scolling;
	}

	@OnClick({ R.id.tv_hot, R.id.tv_all, R.id.tv_my, R.id.tv_odev, R.id.iv_order,
			R.id.iv_back })
	public void onClick(View view) {
		// Apart from back, taps are ignored while offline, with a notice, or while the grid is
		// scrolling.
		if (view.getId() != R.id.iv_back) {
			if (!NetUtil.isConnected(this)) {
				mSvProgressHUD.showInfoWithStatus(getString(R.string.string_76));
				return;
			}
			if (mIsScolling) {
				return;
			}
		}

		switch (view.getId()) {
		case R.id.tv_hot:
			type = HOT;
			updateTextUI((TextView) view);
			updateData();
			showDatas(true);
			break;
		case R.id.tv_all:
			type = ALL;
			updateTextUI((TextView) view);
			updateData();
			showDatas(true);
			break;
		case R.id.tv_my:
			type = MY;
			updateTextUI((TextView) view);
			updateData();
			showDatas(true);
			break;
		case R.id.tv_odev:
			type = ODEV;
			updateTextUI((TextView) view);
			updateData();
			showDatas(true);
			break;
		case R.id.iv_order:
			// XOR flips 0 to 1 and 1 to 0. The tab and the new order are kept, while the offset
			// and list start over.
			reverse ^= 1;
			mIvOrder.setImageResource(reverse == 0 ? R.drawable.cloud1_order1
					: R.drawable.cloud1_order2);
			if (mSubscription != null && !mSubscription.isUnsubscribed()) {
				mSubscription.unsubscribe();
			}
			from = 0;
			mScriptDatas.clear();
			mCloudAdapter.notifyDataSetChanged();
			showDatas(true);
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when offline, which is why the pull handlers close the indicator themselves
	 * before calling. The request is chosen by type, runs on the io scheduler and delivers on the
	 * main thread; show controls the HUD.
	 */
	private void showDatas(final boolean show) {
		if (NetUtil.isConnected(this)) {
			Observable<ResponseBody> requestObservable;
			if (type == HOT) {
				requestObservable = mCloudApi.getHotScripts(from, NUM, reverse, Config.mode);
			} else if (type == ALL) {
				requestObservable = mCloudApi.getScripts(from, NUM, reverse,
						Config.mode);
			} else if (type == MY) {
				requestObservable = mCloudApi.getMyScripts(mDeviceId,
						from, NUM, reverse, Config.mode);
			} else {
				requestObservable = mCloudApi.getRecommendScripts(Config.mode);
			}
			// Stored so later resets and onDestroy can cancel it.
			mSubscription = requestObservable
					.subscribeOn(Schedulers.io())
					.observeOn(
							AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ResponseBody>() {

						@Override
						public void onStart() {
							super.onStart();
							if (show) {
								mSvProgressHUD
										.showWithStatus(getString(R.string.string_88));
							}
						}

						@Override
						public void onCompleted() {
							if (mSvProgressHUD.isShowing()) {
								mSvProgressHUD.dismiss();
							}
							mHorizontalGridview.onRefreshComplete();
							// The adapter receives the type and list only once the request
							// completes, not for each response.
							mCloudAdapter.setType(type);
							mCloudAdapter.setScriptDatas(mScriptDatas);
							if (mScriptDatas.size() == 0) {
								updataUI(NODATA);
							} else {
								updataUI(NORMAL);
							}
						}

						@Override
						public void onError(Throwable e) {
							Log.e("milan", "onError: "+e.toString());
							if (mSvProgressHUD.isShowing()) {
								mSvProgressHUD.dismiss();
							}
							mHorizontalGridview.onRefreshComplete();
							// Only a left pull moves from past 0, so the page that failed is asked
							// for again on the next one.
							if (from > 0) {
								from -= NUM;
							}
							// The no-data panel appears only when nothing is loaded; any items
							// already shown stay visible after a failed page.
							if (mScriptDatas.size() == 0) {
								updataUI(NODATA);
							}
						}

						@Override
						public void onNext(ResponseBody responseBody) {
							// Only status 1 responses add items and update the total; any other
							// status adds nothing but still completes normally.
							if (responseBody.getStatus() == 1) {
								List<ScriptData> bcs = responseBody.getBcs();
								size = responseBody.getSize();
								mScriptDatas.addAll(bcs);
							}
						}

					});
		}
	}

	@Override
	public void onItemDelete(int position) {

	}

	@Override
	public void onItemClick(int position) {
		// position indexes mScriptDatas, the same list the adapter displays.
		final ScriptData scriptData = mScriptDatas.get(position);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("name", scriptData.getName());
		intent.putExtra("bc", scriptData.getBcContent());
		startActivity(intent);
		if (NetUtil.isConnected(this)) {
			// This request is not kept in mSubscription, so resets and onDestroy do not cancel it.
			// On status 1 it adds one to the local download count and hands the list back to the
			// adapter to redraw.
			CloudApi.getInstance().addDownTimes(scriptData.getBcId())
					.subscribeOn(Schedulers.io())
					.observeOn(
							AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<ResponseBody>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							Log.e("milan", "onError: "+e.toString());
						}

						@Override
						public void onNext(ResponseBody responseBody) {
							if (responseBody.getStatus() == 1) {
								scriptData.setDownloadTimes(scriptData
										.getDownloadTimes() + 1);
								mCloudAdapter.setScriptDatas(mScriptDatas);
							}
						}

					});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; the base class's super call has already stopped
		// the link poll.
		unregisterReceiver(mNetStateReceiver);
		if (mSubscription != null && !mSubscription.isUnsubscribed()) {
			mSubscription.unsubscribe();
		}
	}
}
