/*
 * Fills a RecyclerView with one meditations_layout row per RecordsBean in the given list, reading
 * the bean by position on every bind. Each bind picks the zanting or bofang image from isPlay()
 * and shows getFileName() as the title. It also wires the row so that a tap hands that bean to the
 * OnItemClick set through setOnItemClick.
 */
package sjty.com.fengtengaromatherapy.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.fragment.meditations.javabean.RecordsBean;

public class MeditationsAdapter extends RecyclerView.Adapter<MeditationsAdapter.MeditationsHolder>{

    private Context mContext;
    private List<RecordsBean> dataList;
    private OnItemClick onItemClick;
    private AnimationDrawable animationDrawable;

    /**
     * The list is kept as passed, not copied, so a caller that changes it later must notify the
     * adapter before the next layout.
     */
    public MeditationsAdapter(Context mContext, List<RecordsBean> dataList){
        this.mContext = mContext;
        this.dataList = dataList;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public MeditationsAdapter.MeditationsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.meditations_layout,parent,false);
        return new MeditationsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MeditationsAdapter.MeditationsHolder holder, int position) {
        RecordsBean recordsBean = dataList.get(position);
        // The cast needs the dong_xiao view in meditations_layout to have an animation-list
        // background; any other drawable type throws ClassCastException here on the first bind.
        animationDrawable = (AnimationDrawable) holder.dongXiao.getBackground();

        if (recordsBean.isPlay()){
            holder.isPlay.setImageResource(R.drawable.zanting);
        }else {
            holder.isPlay.setImageResource(R.drawable.bofang);
        }
        holder.musicName.setText(recordsBean.getFileName());

        // A new listener is set on each bind and captures this position's bean, so a recycled
        // holder reports the row it currently shows.
        holder.itemMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnItemClick must be called before any row is tapped, since a null listener
                // throws NullPointerException here.
                onItemClick.onItemClick(view,recordsBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class  MeditationsHolder extends RecyclerView.ViewHolder{

        public TextView musicName;
        public ImageView iv_image,isPlay,dongXiao;
        public RelativeLayout itemMain;

        public MeditationsHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.tv_title);
            iv_image = itemView.findViewById(R.id.iv_image);
            isPlay = itemView.findViewById(R.id.iv_is_play);
            dongXiao = itemView.findViewById(R.id.dong_xiao);
            itemMain = itemView.findViewById(R.id.itemMain);
        }
    }

    public  interface OnItemClick{
        void onItemClick(View view,RecordsBean recordsBean);
    }
}
