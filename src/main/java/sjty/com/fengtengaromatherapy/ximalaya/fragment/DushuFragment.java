/*
 * Shows one album category as a three-column grid and opens an album page when a cell is tapped.
 * onCreateView stores the host activity, sends the album request, and then builds the grid. The
 * request's callback puts the returned albums into the adapter and dismisses the host's loading
 * dialog; on failure it logs the error and shows a toast. Each time the fragment is shown again
 * after being hidden, onHiddenChanged shows the loading dialog and repeats the same request, so
 * the grid is refilled from the network rather than kept.
 */
package sjty.com.fengtengaromatherapy.ximalaya.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class DushuFragment extends Fragment {
    private XimalayaActivity ximalayaActivity;//宿主Activity,用于控制加载对话框

    private List<Category> categoryList = new ArrayList<>();
    private List<Album> albumList = new ArrayList<>();
    private XimalayaAlbumRecyclerAdapter adapter;

    private RecyclerView recyclerView;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App application = (App) getActivity().getApplication();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_xiangsheng, container, false);
        // Set before initList so the reply can reach the dialog. The callbacks use this field as
        // it stands and do not call getActivity again, so they see whatever host onCreateView or
        // onHiddenChanged stored last.
        ximalayaActivity = (XimalayaActivity) getActivity();

        // The request goes out before initView builds the adapter, and onSuccess writes to that
        // adapter, so the reply has to arrive after this method returns.
        initList();
        //初始化RecyclerView,并给item绑定监听
        initView(view);
        return view;
    }

    private void initList() {
        // Asks for page 1 with up to 190 albums of category 3, again whenever the fragment is
        // shown again; no further page is ever requested.
        getAlbumList(3, "", 1, 1, 190);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again, the fragment shows the loading dialog and asks for its list again; the
        // reply dismisses the dialog.
        this.ximalayaActivity = (XimalayaActivity) getActivity();
        if (!hidden && ximalayaActivity != null) {
            ximalayaActivity.loadDialogShow();
            initList();
        }
    }


    private void initView(View view) {
        recyclerView = view.findViewById(R.id.album_recycler);
        adapter = new XimalayaAlbumRecyclerAdapter(getActivity());

        // With three columns, the up to 190 albums asked for fill at most 64 rows, since 190 / 3
        // is 63 with one album left over.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);


        //item点击监听  跳转到  某一专辑
        adapter.setOnItemClickListener(new XimalayaAlbumRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Album album) {
                // The tapped album's id and title travel to the album page as extras of a new
                // intent, started from this fragment.
                Intent intent = new Intent(getActivity(), XimalayaAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("album_id",album.getId());
                bundle.putString("sort","");
                bundle.putString("titleName",album.getAlbumTitle());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }



    /**
     * 根据category拿到albumlist
     *
     * @param categoryId
     * @param tag
     * @param calcDimension
     * @param page
     * @param count
     */
    private void getAlbumList(int categoryId, String tag, int calcDimension, int page, int count) {

        // One request per call. The callback either replaces the grid's list or leaves it alone,
        // and in both cases closes the loading dialog when a host is stored.
        XimalayaGetNetData.getAlbumList(categoryId, tag, calcDimension, page, count, new IDataCallBack() {
            @Override
            public void onSuccess(Object object) {
                final AlbumList albumLists = (AlbumList) object;
                // The returned list is kept in albumList and handed to the adapter itself,
                // replacing whatever the grid showed before.
                albumList = albumLists.getAlbums();

                adapter.upData(albumList);
                // Skipped when no host is stored; otherwise this closes the dialog opened by
                // onHiddenChanged.
                if(ximalayaActivity != null)
                    ximalayaActivity.loadDialogDismiss();
            }

            @Override
            public void onError(int i, String s) {
                // A failure is printed and told to the user, and the dialog dismissed; the grid
                // keeps its old list.
                System.out.println("albumLists onError------" + i + "--" + s);
                if(ximalayaActivity != null) {
                    ximalayaActivity.loadDialogDismiss();
                    MyUtil.showToast(ximalayaActivity, ximalayaActivity.getString(R.string.net_on_failure));
                }

            }
        });
    }

}
