/*
 * Shows a list of VoiceBean entries as voice_layout rows and turns taps into callbacks on one
 * OnItemClickListener. On each bind the select flag drives the pause or play image and the
 * dong_xiao animation, the voice name is shown without its extension, and the save flag picks the
 * saveIv icon. Taps on the row, saveIv and deleted go to onItemClick, onItemSave and onItemDelete
 * with that row's bean. The adapter changes no bean itself, so the listener must update the beans
 * and notify the adapter for a row to redraw.
 */
package sjty.com.fengtengaromatherapy.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.bean.VoiceBean;

public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.VoiceHolder>{

    private Context mContext;
    private List<VoiceBean> voiceBeanList;
    private OnItemClickListener onClickListener;
    private AnimationDrawable animationDrawable;

    public VoiceAdapter(List<VoiceBean> voiceBeanList,Context mContext){
        this.voiceBeanList = voiceBeanList;
        this.mContext = mContext;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public VoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.voice_layout,parent,false);
        return new VoiceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VoiceHolder holder, int position) {
        VoiceBean voiceBean =  voiceBeanList.get(position);
        // The background is cast to AnimationDrawable, so the layout must give dong_xiao an
        // animation-list background; start and stop then act on this holder's own drawable, and
        // the isRunning checks call them only on a change of state.
        animationDrawable = (AnimationDrawable) holder.dongXiao.getBackground();
        if (voiceBean.isSelect()){
            holder.isPlay.setImageResource(R.drawable.zanting);
            holder.dongXiao.setVisibility(View.VISIBLE);
            if (!animationDrawable.isRunning()){animationDrawable.start();}
        }else {
            holder.isPlay.setImageResource(R.drawable.bofang);
            holder.dongXiao.setVisibility(View.GONE);
            if (animationDrawable.isRunning()){animationDrawable.stop();}
        }
        String name = voiceBean.getVoiceName();
        // The title is cut at the first dot: rain.mp3 gives rain and a.b.mp3 gives a. A name with
        // no dot makes indexOf return -1 and substring throw StringIndexOutOfBoundsException, and
        // a null name throws NullPointerException.
        holder.title.setText(name.substring(0,name.indexOf( ".")));

        if (voiceBean.isSave()) {
           holder.saveIv.setBackgroundResource(R.mipmap.select_on_icon);
        }
        else holder.saveIv.setBackgroundResource(R.mipmap.select_off_icon);


        // Like the two listeners below, this one needs setOnClickListener to have been called
        // first and is replaced on every bind, so it captures the current bean.
        holder.deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onItemDelete(view,voiceBean);
            }
        });

        holder.mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onItemClick(view,voiceBean);
            }
        });

        holder.saveIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onItemSave(view,voiceBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return voiceBeanList.size();
    }

    class VoiceHolder extends RecyclerView.ViewHolder{

        LinearLayout mainRl;
        ImageView image,isPlay,dongXiao;
        TextView title;
        ImageView saveIv;
        TextView deleted;

        public VoiceHolder(View itemView) {
            super(itemView);
            mainRl = itemView.findViewById(R.id.mainRl);
            image = itemView.findViewById(R.id.iv_image);
            title = itemView.findViewById(R.id.tv_title);
            isPlay = itemView.findViewById(R.id.iv_is_play);
            dongXiao = itemView.findViewById(R.id.dong_xiao);
            saveIv = itemView.findViewById(R.id.saveIv);
            deleted = itemView.findViewById(R.id.deleted);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, VoiceBean voiceBean);
        void onItemSave(View view, VoiceBean voiceBean);
        void onItemDelete(View view, VoiceBean voiceBean);
    }
}
