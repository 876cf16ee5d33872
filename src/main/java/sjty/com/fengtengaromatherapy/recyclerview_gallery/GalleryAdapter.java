/*
 * Fills a RecyclerView gallery from a list of NatureBean, inflating gallery_item cards and showing
 * each bean's image. AdapterMeasureHelper receives every newly created card view and, at bind
 * time, the position with the item count. A tap on an image passes the view and its bean to the
 * listener set through setOnItemClickListener. The listener is read when the tap happens, so it
 * has to be set before the user can tap.
 */
package sjty.com.fengtengaromatherapy.recyclerview_gallery;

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

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<NatureBean> list;
    /**
     * One helper instance is shared by every view holder this adapter creates and binds.
     */
    private AdapterMeasureHelper mCardAdapterHelper = new AdapterMeasureHelper();
    private TextView textView;


    public GalleryAdapter(Context context, List<NatureBean> list) {
        this.list = list;
        this.mContext = context;
    }

    public GalleryAdapter(Context context, List<NatureBean> list, TextView textView) {
        this.list = list;
        this.mContext = context;
        this.textView = textView;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent,
                false);
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The helper is called before the content is set, with the position and the current total
        // count.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        NatureBean bean = list.get(position);
        // getImage() is used directly as a drawable resource id.
        holder.ivBig.setImageResource(bean.getImage());
        // The lambda captures this position's bean, so a recycled holder gets a new listener on
        // each bind.
        holder.ivBig.setOnClickListener(view -> {
            onItemClickListener.onItemClick(view, bean);
        });
    }


    @Override
    public int getItemCount() {
        // The count comes from the list as passed in, which the constructor stores without
        // copying.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBig;
        private TextView title;

        public ViewHolder(View view) {
            super(view);
            ivBig = view.findViewById(R.id.iv_big);
        }
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, NatureBean bean);
    }

    /**
     * Replaces any earlier listener; holders already bound pick it up on their next tap, because
     * the field is read at click time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
