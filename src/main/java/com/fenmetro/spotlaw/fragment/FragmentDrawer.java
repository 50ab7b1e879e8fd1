/*
 * Side drawer menu fragment. onCreateView inflates the menu layout, hides the menu icon inside the
 * drawer, and routes clicks on seven rows to onClick. onClick maps each row id to an activity
 * opened through ActivitySwitcher. Logout first clears the shared AppInfoStore, then opens
 * SignInActivity and finishes the host activity.
 */
package com.fenmetro.spotlaw.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.activity.AdvanceSearchActivity;
import com.fenmetro.spotlaw.activity.BookmarkCategoryActivity;
import com.fenmetro.spotlaw.activity.BrowseActivity;
import com.fenmetro.spotlaw.activity.HomeActivity;
import com.fenmetro.spotlaw.activity.JudgesActivity;
import com.fenmetro.spotlaw.activity.LandMarkJudgementActivity;
import com.fenmetro.spotlaw.activity.SignInActivity;
import com.fenmetro.spotlaw.utility.AppInfoStore;
import com.fenmetro.spotlaw.utility.ActivitySwitcher;

/**
 *  FragmentDrawer class having navigation like
 *  Latest Judgement,Land Mark Judgement,Bookmark,Search, Browse, Judges
 */
public class FragmentDrawer extends Fragment implements View.OnClickListener{
    /**
     * Created in onCreateView rather than onCreate. onClick can rely on it because clicks only
     * come from views wired up after it is assigned.
     */
    private ActivitySwitcher navigator;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_menu_layout, container, false);

        navigator = new ActivitySwitcher();
        // The drawer's own copy of the menu icon is hidden while it is shown inside the drawer.
        view.findViewById(R.id.ivMenu).setVisibility(View.GONE);

        // Every row uses this fragment as its listener, so onClick tells the rows apart by view
        // id.
        view.findViewById(R.id.llLatestJudgement).setOnClickListener(this);
        view.findViewById(R.id.llLandmarkJudgement).setOnClickListener(this);
        view.findViewById(R.id.llJudges).setOnClickListener(this);
        view.findViewById(R.id.llSearch).setOnClickListener(this);
        view.findViewById(R.id.llBrowse).setOnClickListener(this);
        view.findViewById(R.id.llBookmark).setOnClickListener(this);
        view.findViewById(R.id.llLogout).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        // Ids not listed fall through and do nothing.
        switch (view.getId()){
            case R.id.llLatestJudgement:
                // getActivity() is passed without a null check in these cases; only the logout
                // case checks it.
                navigator.switchActivity(HomeActivity.class, getActivity());
                break;
            case R.id.llLandmarkJudgement:
                navigator.switchActivity(LandMarkJudgementActivity.class, getActivity());
                break;
            case R.id.llJudges:
                navigator.switchActivity(JudgesActivity.class, getActivity());
                break;
            case R.id.llSearch:
                navigator.switchActivity(AdvanceSearchActivity.class, getActivity());
                break;
            case R.id.llBrowse:
                navigator.switchActivity(BrowseActivity.class, getActivity());
                break;
            case R.id.llBookmark:
                navigator.switchActivity(BookmarkCategoryActivity.class, getActivity());
                break;
            case R.id.llLogout:
                AppInfoStore store = AppInfoStore.getInstance();
                // Clears the same singleton store that SplashActivity reads saved credentials
                // from, before switching screens.
                store.clear();
                if (getActivity() != null) {
                    navigator.switchActivity(SignInActivity.class, getActivity());
                    // Finishes the host so Back from the sign-in screen does not return to it.
                    getActivity().finish();
                }
                break;
        }
    }
}
