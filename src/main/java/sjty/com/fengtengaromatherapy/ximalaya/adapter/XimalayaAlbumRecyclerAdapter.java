/*
 * Feeds a RecyclerView grid of Album cells, each showing the album title and its large cover.
 * upData replaces the whole list and redraws it. onBindViewHolder binds a cell and routes its
 * click to the listener given through setOnItemClickListener, passing the bound Album. Covers come
 * from an AsyncImageLoader caching files in the app cache directory. loadImage tags each image
 * view with its cover URL so a bitmap only lands on a cell still showing that cover.
 */
package sjty.com.fengtengaromatherapy.ximalaya.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.data.loadimage.AsyncImageLoader;

public class XimalayaAlbumRecyclerAdapter extends RecyclerView.Adapter<XimalayaAlbumRecyclerAdapter.ViewHolder> {

    private List<Album> mList;
    private Context mContext;

    public XimalayaAlbumRecyclerAdapter(Context context) {
        mList = new ArrayList<>();
        this.mContext = context;

        loader = new AsyncImageLoader(context);
        //开启文件缓存
        loader.setCache2File(true);
        //设置图片缓存路径(应用缓存目录)
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    public void upData(List<Album> list) {
        // The given list is kept as is, not copied, so getItemCount and binding read the caller's
        // list from then on.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recvcler_ximalaya_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Album album = mList.get(position);
        holder.title.setText(album.getAlbumTitle());
        // The listener field is read when the click happens, not at bind time, so it may be set
        // after the adapter is attached, as long as that happens before a cell is tapped. Each
        // bind replaces the old handler, so a recycled cell reports its new album.
        holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(view, album));

        loadImage(holder.image, album.getCoverUrlLarge());

    }


    @Override
    public long getItemId(int position) {
        // Returns the position as the id; the fragments in this package turn on stable ids, so a
        // slot keeps the same id across upData calls.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View myView;
        ImageView image;
        ImageView backImage;
        TextView title;

        public ViewHolder(View myView) {
            super(myView);
            this.myView = myView;
            image = myView.findViewById(R.id.iv_image);
            backImage = myView.findViewById(R.id.iv_back);
            title = myView.findViewById(R.id.tv_title);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, Album album);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    //加载图片
    private AsyncImageLoader loader;

    private void loadImage(final ImageView imageView, String cover) {
        //调用了AsyncImageLoader的downloadImagePortrait下载图片方法
        //第三个参数 定义一个接口的引用 接口包含一个重写的方法 在此方法中处理图片下载成功后要执行的操作
        // The view keeps the cover it was last bound to; a late answer for an earlier cover is dropped.
        imageView.setTag(cover);
        loader.downloadImagePortrait(cover, true, new AsyncImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // For example, a cell bound to cover A and then rebound to cover B holds tag B;
                // when A's bitmap arrives, A.equals(B) is false and the cell keeps waiting for B's
                // bitmap.
                if (bitmap != null && imageUrl.equals(imageView.getTag())) {
                    //下载失败时是不会进这个判断的，这样就也不用担心加载失败的时候会把原来有的图片给替换了
                    imageView.setImageBitmap(bitmap);//让传入的imageView加载从网上下载的图片
                }
            }
        });

    }
}
