/*
 * Backs a ListView of Track rows, each showing the track title and a middle-size cover fetched
 * through an AsyncImageLoader that caches files in the app's cache directory. The list starts
 * empty. setmList swaps in a whole list and addTrackList appends to the current one, and each then
 * calls notifyDataSetChanged so the ListView asks getCount and getView again. getView takes a
 * row's holder back from its tag, and loadImage tags the image view with the cover URL so a late
 * bitmap only lands on a row still showing that cover.
 */
package sjty.com.fengtengaromatherapy.ximalaya.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.data.loadimage.AsyncImageLoader;

public class TrackListViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty ArrayList so getCount is 0 before any data arrives. setmList keeps the
     * caller's list itself, so later addTrackList calls append to that same list object.
     */
    private List<Track> mList;

    public TrackListViewAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();

        loader = new AsyncImageLoader(context);
        //开启文件缓存
        loader.setCache2File(true);
        //设置图片缓存路径(应用缓存目录)
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so the id belongs to the slot rather than to a
        // particular track.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = new HolderView();
        // A fresh row inflates the layout and stores its two views in a holder kept as the view's
        // tag. A recycled row takes that holder back, so findViewById runs once per row view, not
        // once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ximalaya_track_list, null);
            holder.name = convertView.findViewById(R.id.name);
            holder.albumIcon = convertView.findViewById(R.id.albumIcon);

            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        Track track = mList.get(position);
        holder.name.setText(track.getTrackTitle());
        loadImage(holder.albumIcon,track.getCoverUrlMiddle());

        return convertView;
    }

    public void setmList(List<Track> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void addTrackList(List<Track> list){
        for (Track track : list){
            mList.add(track);
        }
        notifyDataSetChanged();
    }

    public class HolderView {
        public ImageView albumIcon;
        public TextView name;
    }
    //加载图片
    private AsyncImageLoader loader;

    /**
     * Declared below the constructor but assigned there; the field has no initializer, so nothing
     * overwrites the configured loader.
     */
    private void loadImage(final ImageView imageView,String cover) {
        //调用了AsyncImageLoader的downloadImagePortrait下载图片方法
        //第三个参数 定义一个接口的引用 接口包含一个重写的方法 在此方法中处理图片下载成功后要执行的操作
        // The view keeps the cover it was last bound to; a late answer for an earlier cover is dropped.
        imageView.setTag(cover);
        loader.downloadImagePortrait(cover, true, new AsyncImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null && imageUrl.equals(imageView.getTag())) {
                    //下载失败时是不会进这个判断的，这样就也不用担心加载失败的时候会把原来有的图片给替换了
                    imageView.setImageBitmap(bitmap);//让传入的imageView加载从网上下载的图片
                }
            }
        });

    }

}
