/*
 * Shows nature-sound entries as rows with an icon, a title and a background that reflects their
 * state. upData swaps in a new list and redraws everything. When a row is bound, its background is
 * chosen with playing taking precedence over selected, and selected over the default. The row's
 * DevBean-style payload, the NatureBean and its position, goes to the listener from
 * setOnItemClickListener, which must be set before rows can be tapped.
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
import sjty.com.fengtengaromatherapy.bean.NatureBean;

public class NatureRecyclerAdapter extends RecyclerView.Adapter<NatureRecyclerAdapter.ViewHolder> {
    private List<NatureBean> mList;
    private Context mContext;
    private  NatureRecyclerAdapter.OnItemClickListener onItemClickListener;
    public NatureRecyclerAdapter(List<NatureBean> data, Context mContext) {
        this.mContext = mContext;
        this.mList = data;
    }
    /**
     * This replaces the list reference rather than copying it, and the full refresh redraws every
     * row.
     */
    public void upData(List<NatureBean> data) {
        mList = data;
        notifyDataSetChanged();
    }
    @Override
    public NatureRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is inflated without a parent, so the layout_ attributes on the item layout's
        // root are not applied.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recvcler_nature, null);
        return new ViewHolder(view);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, NatureBean natureBean, int position);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final NatureBean natureBean = mList.get(position);
        // An item that is both playing and selected shows the yuan background, because the playing
        // check comes first.
        if (natureBean.isPlay()){
            holder.backImage.setImageResource(R.mipmap.yuan);
        }else if (natureBean.isSelected()){
            holder.backImage.setImageResource(R.mipmap.yuanhuan_4);
        }else {
            holder.backImage.setImageResource(R.mipmap.beijing);
        }
        // getImage is passed straight in as a drawable resource id.
        holder.image.setImageResource(natureBean.getImage());
        holder.title.setText(natureBean.getTitle());
        // The lambda captures the position at bind time, so the listener gets the position this
        // row was last bound at.
        holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(view,natureBean, position));

    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    public void setOnItemClickListener(NatureRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Static because it needs no reference to the adapter; it caches the icon, background and
     * title views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        ImageView image;
        ImageView backImage;
        TextView title;

        public ViewHolder(View v) {
            super(v);
            myView = v;
            image = v.findViewById(R.id.iv_image);
            backImage = v.findViewById(R.id.iv_back);
            title = v.findViewById(R.id.tv_title);
        }
    }
}
