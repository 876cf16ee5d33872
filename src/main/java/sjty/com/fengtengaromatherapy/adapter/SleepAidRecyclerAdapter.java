/*
 * Lists sleep-aid tracks as rows with a title, a play or pause icon and a save marker. upData
 * swaps in a new list and redraws everything. Each bind sets the icon from the item's play flag
 * and shows the save marker only for selected items. The row and its play icon have separate click
 * paths: a row tap calls onItemClick and an icon tap calls onPlayItemClick. Both calls go to the
 * single listener from setOnItemClickListener, which must be set before rows can be tapped.
 */
package sjty.com.fengtengaromatherapy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.bean.SleepAidBean;

public class SleepAidRecyclerAdapter extends RecyclerView.Adapter<SleepAidRecyclerAdapter.ViewHolder> {
    private List<SleepAidBean> mList;
    private Context mContext;
    private SleepAidRecyclerAdapter.OnItemClickListener onItemClickListener;
    private boolean isShowSelect;

    public SleepAidRecyclerAdapter(List<SleepAidBean> data, Context mContext, boolean isShow) {
        this.mContext = mContext;
        this.mList = data;
        this.isShowSelect = isShow;
    }

    /**
     * This replaces the list reference rather than copying it, and the full refresh rebinds every
     * row.
     */
    public void upData(List<SleepAidBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public SleepAidRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the root's layout
        // params apply while RecyclerView handles attaching it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recvcler_sleep_aid, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both callbacks receive the SleepAidBean and the position the row was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SleepAidBean sleepAidBean, int position);
        void onPlayItemClick(View view, SleepAidBean sleepAidBean, int position);

    }

    @Override
    public void onBindViewHolder(SleepAidRecyclerAdapter.ViewHolder holder, final int position) {
        final SleepAidBean sleepAidBean = mList.get(position);
        // The play icon follows getIvPlay in both branches, and selection only decides the save
        // marker. A selected, playing item shows zanting with the marker visible, while an
        // unselected, paused item shows bofang with the marker gone.
        if (sleepAidBean.isSelect()) {
            holder.saveIv.setVisibility(View.VISIBLE);
            if (sleepAidBean.getIvPlay()) {
                holder.isPlay.setImageResource(R.drawable.zanting);
            } else {
                holder.isPlay.setImageResource(R.drawable.bofang);
            }
        } else {
            if (sleepAidBean.getIvPlay()) {
                holder.isPlay.setImageResource(R.drawable.zanting);
                holder.saveIv.setVisibility(View.GONE);
            } else {
                holder.isPlay.setImageResource(R.drawable.bofang);
                holder.saveIv.setVisibility(View.GONE);
            }
        }

        holder.title.setText(sleepAidBean.getTitle());
        // A tap on the play icon is handled by its own listener below, so it reaches
        // onPlayItemClick and not this row handler.
        holder.itemView.setOnClickListener(view -> {
                    onItemClickListener.onItemClick(view, sleepAidBean, position);
                }
        );
        // A new listener is set on each bind, capturing this row's bean and position so that a
        // recycled row reports its current item.
        holder.isPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onPlayItemClick(v, sleepAidBean, position);
            }
        });

    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    public void setOnItemClickListener(SleepAidRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's views once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        ImageView isPlay;
        ImageView saveIv;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_image);
            title = v.findViewById(R.id.tv_title);
            isPlay = v.findViewById(R.id.iv_is_play);
            saveIv = v.findViewById(R.id.saveIv);
        }
    }
}
