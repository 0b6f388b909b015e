/*
 * Lists saved notes of type 0, newest first, from the greenDAO NoteDataDao in a horizontal grid,
 * and shows an empty view when there are none. In balance mode the list is further limited to
 * notes with carMode 1. The adapter is built only after the grid has been laid out, and initData
 * relies on it being built first. Tapping an item opens MainActivity with that note's fields.
 * Deleting an item removes the note's jpg, its row and its list entry. The order button reverses
 * the list in place, and onRestart reloads it from the database.
 */
package com.gardenix.dallero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenix.dallero.R;
import com.gardenix.dallero.adapter.LocalAdapter;
import com.gardenix.dallero.adapter.OnItemClickListener;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.core.BlocklyApp;
import com.gardenix.dallero.model.NoteData;
import com.gardenix.dallero.model.db.NoteDataDao;
import com.gardenix.dallero.utils.ScreenUtil;
import com.gardenix.dallero.view.HorizontalGridview;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class LocalActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_order)
    ImageView mIvOrder;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;
    @BindView(R.id.horizontal_gridview)
    HorizontalGridview mHorizontalGridview;
    @BindView(R.id.rl_null)
    RelativeLayout mRlNull;
    private NoteDataDao mNoteDataDao;
    private List<NoteData> mNoteDatas;
    private LocalAdapter mLocalAdapter;
    /**
     * True while mNoteDatas is in the query's descending creation-time order, which matches the
     * cloud1_order1 icon; each tap on the order button flips it.
     */
    private boolean positive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        // Binding must happen before initView, because the @BindView fields stay null until then.
        ButterKnife.bind(this);
        initView();
        initLinkView();
        initGridView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the database when returning from another screen, so saved or changed notes
        // appear, newest first as the order icon then shows.
        initData();
        positive = true;
        mIvOrder.setImageResource(R.drawable.cloud1_order1);
    }

    private void initView() {
        RelativeLayout.LayoutParams back_layoutParams = (RelativeLayout.LayoutParams) mIvBack.getLayoutParams();
        // The back icon is sized from screen width; on a 1920 px wide screen it is 96 wide and 80
        // tall.
        back_layoutParams.width = mScreenW / 20;
        back_layoutParams.height = mScreenW / 24;
        mIvBack.setLayoutParams(back_layoutParams);

        float margin = ScreenUtil.dpToPx(10);
        RelativeLayout.LayoutParams header_layoutParams = (RelativeLayout.LayoutParams) mRlHeader.getLayoutParams();
        header_layoutParams.height = mScreenW / 15;
        RelativeLayout.LayoutParams order_layoutParams = (RelativeLayout.LayoutParams) mIvOrder.getLayoutParams();
        // The order icon is screenW/30 tall, with its width at 18/26 of that height. For 1920 px
        // that is 64 tall and about 44 wide.
        order_layoutParams.width = (int) ((mScreenW / 30f) * 18 / 26);
        order_layoutParams.height = mScreenW / 30;
        order_layoutParams.rightMargin = (int) (mScreenW / 15 + 4 * margin);
        mIvOrder.setLayoutParams(order_layoutParams);

        RelativeLayout.LayoutParams tv_layoutParams = (RelativeLayout.LayoutParams) mTvTime.getLayoutParams();
        tv_layoutParams.rightMargin = (int) margin;
        tv_layoutParams.height = mScreenW / 30;
        mTvTime.setLayoutParams(tv_layoutParams);
        // Text sizes are taken from screen-height pixel values and converted to sp, so they scale
        // with the display rather than with font settings.
        mTvTime.setTextSize(ScreenUtil.pxToSp(mScreenH / 30));
        mTvTitle.setTextSize(ScreenUtil.pxToSp(mScreenH / 24));
    }


    private void initGridView() {
        // The grid's height is 0 before layout, so the adapter, which is given half that height,
        // is created in a posted runnable. initData runs there, after mLocalAdapter exists.
        mHorizontalGridview.post(new Runnable() {
            @Override
            public void run() {
                mLocalAdapter = new LocalAdapter(LocalActivity.this, mHorizontalGridview.getHeight() / 2);
                mLocalAdapter.setOnItemClickListener(LocalActivity.this);
                initData();
            }
        });

    }

    private void initData() {


        mNoteDataDao = ((BlocklyApp) getApplication()).getNoteDataDao();
        Query<NoteData> dataQuery;
        // Both branches order by CreatTime descending, so the list starts newest first; balance
        // mode also requires CarMode 1.
        if (Config.mode == Config.BALANCE_MODE) {
            dataQuery = mNoteDataDao.queryBuilder().where(NoteDataDao.Properties.Type.eq(0), NoteDataDao.Properties.CarMode.eq(1)).orderDesc(NoteDataDao.Properties.CreatTime).build();
        } else {
            dataQuery = mNoteDataDao.queryBuilder().where(NoteDataDao.Properties.Type.eq(0)).orderDesc(NoteDataDao.Properties.CreatTime).build();
        }


        mNoteDatas = dataQuery.list();

        // When the query returns nothing, only the empty view is shown and the adapter is neither
        // filled nor attached.
        if (mNoteDatas.size() == 0) {
            mRlNull.setVisibility(View.VISIBLE);
            mHorizontalGridview.setVisibility(View.INVISIBLE);
        } else {
            mRlNull.setVisibility(View.INVISIBLE);
            mHorizontalGridview.setVisibility(View.VISIBLE);
            mLocalAdapter.setNoteDatas(mNoteDatas);
            mHorizontalGridview.setAdapter(mLocalAdapter);
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes mNoteDatas, the same list handed to the adapter, so it stays correct
        // after a reverse or a delete.
        NoteData noteData = mNoteDatas.get(position);

        Intent intent = new Intent(this, MainActivity.class);
        // flag 1 together with the note's name, id and bc content is what MainActivity receives
        // for opening a stored note.
        intent.putExtra("flag", 1);
        intent.putExtra("name", noteData.getName());
        intent.putExtra("id", noteData.getId());
        intent.putExtra("bc", noteData.getBcContent());
        startActivity(intent);

    }

    @Override
    public void onItemDelete(int position) {
        NoteData noteData = mNoteDatas.get(position);
        // The note's image is named by its creation time plus ".jpg" under Config.PATH_0. The
        // database row and list entry are removed whether or not that file existed.
        File file = new File(Config.PATH_0 + File.separator + noteData.getCreatTime() + ".jpg");
        file.delete();
        mNoteDataDao.delete(noteData);
        mNoteDatas.remove(noteData);
        // If the last note was deleted, the empty view replaces the grid; otherwise the adapter is
        // given the shortened list.
        if (mNoteDatas.size() == 0) {
            mRlNull.setVisibility(View.VISIBLE);
            mHorizontalGridview.setVisibility(View.INVISIBLE);
        } else {
            mLocalAdapter.setNoteDatas(mNoteDatas);
        }
    }

    @OnClick({R.id.iv_order, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_order:
                // The list starts in descending order, so an in-place reverse switches between
                // newest-first and oldest-first, and positive records which of the two is showing.
                Collections.reverse(mNoteDatas);
                mLocalAdapter.setNoteDatas(mNoteDatas);
                positive = !positive;
                mIvOrder.setImageResource(positive ? R.drawable.cloud1_order1 : R.drawable.cloud1_order2);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
