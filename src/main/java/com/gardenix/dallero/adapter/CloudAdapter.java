/*
 * Feeds a RecyclerView with cloud script cards, where each row shows a share id, a name, a
 * shortened download count and an image fetched from the cloud server by Glide. Callers build it
 * with a row height, set the type and the listener, then pass the list, and setScriptDatas redraws
 * every row. Each bind first resizes the card's views from that height in adjustUI and then fills
 * them. A tap reports the bound position to the listener.
 */
package com.gardenix.dallero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;
import com.gardenix.dallero.activity.CloudActivity;
import com.gardenix.dallero.constant.Config;
import com.gardenix.dallero.model.ScriptData;
import com.gardenix.dallero.utils.ScreenUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CloudAdapter extends RecyclerView.Adapter<CloudAdapter.CloudHolder> {
    private Context mContext;
    private List<ScriptData> mScriptDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Compared with CloudActivity.MY in adjustUI to pick the background and to show or hide the
     * share id. Changing it does not redraw rows that are already bound.
     */
    private int type;
    /**
     * Row height in pixels, and every size in adjustUI is derived from it.
     */
    private int itemHeight;

    public CloudAdapter(Context context,int itemHeight){
        mContext = context;
        this.itemHeight = itemHeight;
    }

    /**
     * Keeps the caller's list object and redraws all rows. It must be called before the
     * RecyclerView lays out, because getItemCount reads the list directly.
     */
    public void setScriptDatas(List<ScriptData> scriptDatas) {
        this.mScriptDatas = scriptDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CloudHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the sizes that matter are set explicitly by
        // adjustUI on each bind.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cloud,null);
        return new CloudHolder(view);
    }

    @Override
    public void onBindViewHolder(final CloudHolder holder, final int position) {
        // Sizing runs on every bind, so a recycled holder always takes on the current type's
        // background and share-id visibility.
        adjustUI(holder);
        ScriptData scriptData = mScriptDatas.get(position);
        holder.tv_code.setText(scriptData.getShareId());
        holder.tv_name.setText(scriptData.getName());
        // Counts below 1000 show as they are, and integer division truncates larger ones: 1500
        // shows "1K+" and 2,500,000 shows "2M+".
        if(scriptData.getDownloadTimes()<1000){
            holder.tv_dawntimes.setText(String.valueOf(scriptData.getDownloadTimes()));
        }else if(scriptData.getDownloadTimes()>=1000&&scriptData.getDownloadTimes()<1000000){
            holder.tv_dawntimes.setText(scriptData.getDownloadTimes()/1000+"K+");
        }else {
            holder.tv_dawntimes.setText(scriptData.getDownloadTimes()/1000000+"M+");
        }
        // The image name from the server is appended to the cloud base URL under bcimgRender/, and
        // Glide loads it into the content view asynchronously.
        String img = Config.BASE_URL +"bcimgRender/"+ scriptData.getImg();
        Glide.with(mContext).load(img).into(holder.mIv_content);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time. The listener must be set before any
                // tap.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mScriptDatas.size();
    }

    public static class CloudHolder extends RecyclerView.ViewHolder{
        private ImageView mIv_background;
        private ImageView mIv_content;
        private TextView tv_code;
        private TextView tv_name;
        private TextView tv_dawntimes;
        private RelativeLayout rl_item;


        public CloudHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_dawntimes = (TextView) itemView.findViewById(R.id.tv_dawntimes);
            mIv_content = (ImageView) itemView.findViewById(R.id.iv_content);
            mIv_background = (ImageView) itemView.findViewById(R.id.iv_background);
        }
    }

    private void adjustUI(CloudHolder holder){
        // Card width is a fixed multiple of the height, and every child size below is a fraction
        // of w or h.
        int w = (int) (itemHeight*1.5272727f);
        int h = itemHeight;
        // The casts require rl_item and each text view to sit directly in a RelativeLayout in
        // item_cloud.
        RelativeLayout.LayoutParams item_layoutParams = (RelativeLayout.LayoutParams) holder.rl_item.getLayoutParams();
        item_layoutParams.width = w;
        item_layoutParams.height = h;
        holder.rl_item.setLayoutParams(item_layoutParams);

        RelativeLayout.LayoutParams code_layoutParams = (RelativeLayout.LayoutParams) holder.tv_code.getLayoutParams();
        code_layoutParams.width = (int) (w*0.26);
        code_layoutParams.height = (int) (h*0.38);
        holder.tv_code.setLayoutParams(code_layoutParams);
        // Text size follows the height through integer division. With h=120 the code and name get
        // 10 px, and the download count gets 120/16=7 px, each converted to sp.
        holder.tv_code.setTextSize(ScreenUtil.pxToSp(h/12));

        RelativeLayout.LayoutParams name_layoutParams = (RelativeLayout.LayoutParams) holder.tv_name.getLayoutParams();
        name_layoutParams.width = (int) (w*0.51);
        name_layoutParams.leftMargin = (int) (w*0.06);
        name_layoutParams.height = (int) (h*0.4);
        holder.tv_name.setLayoutParams(name_layoutParams);
        holder.tv_name.setTextSize(ScreenUtil.pxToSp(h/12));

        RelativeLayout.LayoutParams down_layoutParams = (RelativeLayout.LayoutParams) holder.tv_dawntimes.getLayoutParams();
        down_layoutParams.width = (int) (w*0.37);
        down_layoutParams.height = (int) (h*0.48);
        holder.tv_dawntimes.setLayoutParams(down_layoutParams);
        holder.tv_dawntimes.setTextSize(ScreenUtil.pxToSp(h/16));

        // MY rows get the first background and show the share id. Every other type hides the id
        // with INVISIBLE, which still keeps its space in the layout.
        if(type==CloudActivity.MY){
            holder.mIv_background.setBackgroundResource(R.drawable.cloud1_itembg1);
            holder.tv_code.setVisibility(View.VISIBLE);
        }else {
            holder.mIv_background.setBackgroundResource(R.drawable.cloud1_itembg2);
            holder.tv_code.setVisibility(View.INVISIBLE);
        }
    }
}
