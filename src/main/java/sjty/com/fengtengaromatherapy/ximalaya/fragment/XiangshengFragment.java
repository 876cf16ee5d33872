/*
 * Shows albums from the Ximalaya open SDK in a three-column grid and opens an album screen for the
 * tapped one. onCreateView inflates the layout, starts the album request, and then builds the grid
 * and its adapter. The request's callback fills the adapter and dismisses the hosting
 * XimalayaActivity's loading dialog, or shows a failure toast. Whenever the fragment is shown
 * again after being hidden, onHiddenChanged shows that dialog and repeats the request, so the grid
 * is refreshed on every return.
 */
package sjty.com.fengtengaromatherapy.ximalaya.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.ArrayList;
import java.util.List;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.util.MyUtil;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaAlbumActivity;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaGetNetData;
import sjty.com.fengtengaromatherapy.ximalaya.adapter.XimalayaAlbumRecyclerAdapter;

public class XiangshengFragment extends Fragment {

    private View view;
    private List<Category> categoryList= new ArrayList<>();
    private List<Album> albumList= new ArrayList<>();
    /**
     * Built in initView; each successful reply hands it the new album list through upData.
     */
    private XimalayaAlbumRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Re-read from getActivity in every callback and visibility change, so it is null once the
     * fragment has left its activity.
     */
    private XimalayaActivity ximalayaActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getActivity().getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_ximalaya_album, container, false);

        initList();
        initView(view);

        return view;
    }

    private void initList() {

        // Asks for category 12 with no tag filter, calcDimension 1, page 1 and up to 190 albums;
        // no later page is requested, so the grid shows only this first page.
        getAlbumList(12,"",1,1,190);

    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.album_recycler) ;

        adapter = new XimalayaAlbumRecyclerAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Stable ids must be turned on before setAdapter, because RecyclerView refuses this change
        // once the adapter has observers.
        adapter.setHasStableIds (true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new XimalayaAlbumRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Album data) {
                Intent intent=new Intent(getActivity(), XimalayaAlbumActivity.class);
                Bundle bundle=new Bundle();
                // The extras album_id, sort (left empty) and titleName are what the album screen
                // receives, so renaming a key here must be matched where it is read.
                bundle.putLong("album_id",data.getId());
                bundle.putString("sort","");
                bundle.putString("titleName",data.getAlbumTitle());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void getAlbumList(int categoryId, String tags, int calcDimension,int pageId,int pageSize) {
        XimalayaGetNetData.getAlbumList(categoryId, tags,calcDimension,pageId,pageSize, new IDataCallBack() {
            @Override
            public void onSuccess(Object object) {
                AlbumList albumLists = (AlbumList) object;

                // The field is replaced with this page, not appended to, so a repeated fetch does
                // not duplicate albums.
                albumList = albumLists.getAlbums();

                adapter.upData(albumList);
                // getActivity returns null after the fragment is detached, so the dialog is
                // dismissed only while a host exists.
                ximalayaActivity = (XimalayaActivity)getActivity();
                if(ximalayaActivity!=null)ximalayaActivity.loadDialogDismiss();

            }

            @Override
            public void onError(int code, String message) {
                // Printed and told to the user; the loading dialog is dismissed.
                System.out.println("albumLists onError------"+code+"--"+message);
                ximalayaActivity = (XimalayaActivity)getActivity();
                if(ximalayaActivity!=null){
                    ximalayaActivity.loadDialogDismiss();
                    MyUtil.showToast(ximalayaActivity, ximalayaActivity.getString(R.string.net_on_failure));
                }
            }
        });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing again shows the dialog and asks for the list again; the reply dismisses it.
        ximalayaActivity = (XimalayaActivity)getActivity();
        // Acts only when the fragment becomes visible while attached; hiding it does nothing.
        if(!hidden && ximalayaActivity!=null){
            ximalayaActivity.loadDialogShow();
            initList();
        }

    }
}
