/*
 * Feeds a RecyclerView with locally saved notes, where each row shows the note's name and a
 * thumbnail read from a JPEG under Config.PATH_0 named by its creation time. Rows are sized from a
 * given height in adjustUI on every bind and then filled. A tap on the row reports its position
 * through onItemClick. The delete area opens a DeleteDialog and calls onItemDelete only if the
 * dialog ends with a delete choice, so removing the note is left to the listener.
 */
package com.gardenix.dallero.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.dialog.DeleteDialog;
import com.gardenix.dallero.model.NoteData;
import com.gardenix.dallero.utils.ScreenUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class LocalAdapter extends RecyclerView.Adapter<LocalAdapter.LocalHolder>{

    private Context mContext;
    private List<NoteData> mNoteDatas;
    private OnItemClickListener mOnItemClickListener;
    private int itemHeight;

    public LocalAdapter(Context context, int itemHeight){
        this.mContext = context;
        this.itemHeight = itemHeight;
    }

    /**
     * Keeps the given list and redraws all rows. It must be set before layout, because
     * getItemCount reads it directly.
     */
    public void setNoteDatas(List<NoteData> noteDatas) {
        this.mNoteDatas = noteDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LocalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_local,null);
        return new LocalHolder(view);
    }

    @Override
    public void onBindViewHolder(final LocalHolder holder, final int position) {
        adjustUI(holder);
        NoteData noteData = mNoteDatas.get(position);
        holder.mTv_name.setText(noteData.getName());
       long creatTime = noteData.getCreatTime();
        // Builds the thumbnail path from the creation time: a creatTime of 1500000000000 loads
        // PATH_0/1500000000000.jpg. Glide loads it asynchronously.
        File file = new File(Config.PATH_0 + File.separator + creatTime + ".jpg");
        Glide.with(mContext).load(file).into(holder.mIv_content);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time. The listener must be set before any
                // tap.
                mOnItemClickListener.onItemClick(position);
            }
        });
        holder.mRl_localop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeleteDialog deleteDialog = new DeleteDialog(mContext, 0);
                // The choice is read when the dialog closes, however it is closed. Only a true
                // isWillDelete forwards the bound position to onItemDelete.
                deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (deleteDialog.isWillDelete()) {
                            mOnItemClickListener.onItemDelete(position);
                        }
                    }
                });
                deleteDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNoteDatas.size();
    }

    public static class LocalHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rl_item;
        private ImageView mIv_content;
        private TextView mTv_name;
        private RelativeLayout mRl_localop;
        private ImageView mIv_delete;

        public LocalHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            mIv_content = (ImageView) itemView.findViewById(R.id.iv_content);
            mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
            mRl_localop = (RelativeLayout) itemView.findViewById(R.id.rl_localop);
            mIv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    private void adjustUI(LocalHolder holder){
        // Uses the same width rule as the cloud cards, and the name label geometry below matches
        // CloudAdapter's, so both lists share card proportions.
        int w = (int) (itemHeight*1.5272727f);
        int h = itemHeight;
        RelativeLayout.LayoutParams item_layoutParams = (RelativeLayout.LayoutParams) holder.rl_item.getLayoutParams();
        item_layoutParams.width = w;
        item_layoutParams.height = h;
        holder.rl_item.setLayoutParams(item_layoutParams);

        RelativeLayout.LayoutParams name_layoutParams = (RelativeLayout.LayoutParams) holder.mTv_name.getLayoutParams();
        name_layoutParams.width = (int) (w*0.51);
        name_layoutParams.leftMargin = (int) (w*0.06);
        name_layoutParams.height = (int) (h*0.4);
        holder.mTv_name.setLayoutParams(name_layoutParams);
        holder.mTv_name.setTextSize(ScreenUtil.pxToSp(h/12));

        RelativeLayout.LayoutParams op_layoutParams = (RelativeLayout.LayoutParams) holder.mRl_localop.getLayoutParams();
        // The delete touch area is 18% of the width by 48% of the height, inset from the right by
        // 13% of the width.
        op_layoutParams.width = (int) (w*0.18);
        op_layoutParams.height = (int) (h*0.48);
        op_layoutParams.rightMargin = (int) (w*0.13);
        holder.mRl_localop.setLayoutParams(op_layoutParams);

        RelativeLayout.LayoutParams delete_layoutParams = (RelativeLayout.LayoutParams) holder.mIv_delete.getLayoutParams();
        // Both sides use w, so the icon stays square: w=200 gives 14 by 14 px.
        delete_layoutParams.width = (int) (w*0.07);
        delete_layoutParams.height = (int) (w*0.07);
        holder.mIv_delete.setLayoutParams(delete_layoutParams);

    }
}
