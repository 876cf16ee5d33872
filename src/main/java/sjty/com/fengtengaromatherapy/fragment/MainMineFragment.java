/*
 * Shows the account screen. It inflates fragment_mine, sends the logout, help and privacy rows to
 * one click handler, and fills the version label from the package manager. Logout calls
 * NetDataAuth.loginOut and then finishes the hosting activity. Help and privacy both open
 * HelpActivity, and privacy also passes a "position" extra.
 */
package sjty.com.fengtengaromatherapy.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vellenia.net.api.NetDataAuth;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.activity.HelpActivity;

public class MainMineFragment extends Fragment implements View.OnClickListener {

    private TextView logOut;
    private RelativeLayout feedbackView;
    private View view;
    private RelativeLayout helpRl;
    private RelativeLayout privacyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView and setVersion both read from view, so it must be assigned before either of
        // them runs.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        setVersion(view);

        return view;
    }

    private void initView() {
        logOut = view.findViewById(R.id.log_out);
        logOut.setOnClickListener(this);
        helpRl = view.findViewById(R.id.helpRl);
        helpRl.setOnClickListener(this);
        privacyView = view.findViewById(R.id.privacyView);
        privacyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_out:
                new NetDataAuth().loginOut();
                // Finishing the host activity right after the logout call closes the screen that
                // holds this fragment.
                getActivity().finish();
                break;
            case R.id.helpRl:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.privacyView:
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                // The extra is the String "1", not an int, so the receiver has to read it as a
                // string extra.
                intent.putExtra("position", "1");
                startActivity(intent);
                break;
        }
    }


    private void setVersion(View view) {
        TextView versionTextView = view.findViewById(R.id.versionTextView);
        String versionName = getAppVersionName();
        // With version name "1.2" the label reads "V1.2". When no name is found it reads just "V".
        versionTextView.setText("V" + versionName);
    }

    /**
     * 获取应用版本号
     *
     * @return app版本号
     */
    public String getAppVersionName() {
        // Starts empty, so a failed lookup or a missing name gives an empty string and never null.
        String versionName = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
}
