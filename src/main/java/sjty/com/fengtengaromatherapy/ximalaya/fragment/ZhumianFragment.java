/*
 * Inflates the fragment_zhumian layout and, once per fragment instance in onCreate, asks
 * XimalayaGetNetData for the assisted-sleep topics. No result is returned to this fragment.
 */
package sjty.com.fengtengaromatherapy.ximalaya.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaGetNetData;

public class ZhumianFragment extends Fragment {

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getActivity().getApplication();
        // Runs in onCreate, before any view exists, so it is not repeated when the view is
        // recreated.
        getAssistedSleepTopics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zhumian, container, false);

        initView();
        initList();

        return view;
    }

    private void initList() {

    }

    private void initView() {

    }

    private void getAssistedSleepTopics() {
        // No callback is passed, so whatever the call yields stays inside XimalayaGetNetData.
        XimalayaGetNetData.getAssistedSleepTopics();
    }
}
