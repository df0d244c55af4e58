/*
 * Builds the welcome page: a ViewPager of text slides drawn from SLIDE_TITLES, plus login and
 * sign-up buttons that go to the presenter. A terms link is opened in a web page by the view
 * itself.
 */
package net.pellania.androidclient.loginflow.ui.pages.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.pellania.androidclient.R;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.loginflow.ui.navigation.LoginFlowNavigationContract;
import net.pellania.androidclient.loginflow.ui.pages.LoginFlowFragment;
import net.pellania.androidclient.utils.ResourceUtils;

/**
 * Welcome slides with log in, sign up and the terms of use.
 */
public class Slides extends LoginFlowFragment<SlidesContract.Presenter> implements SlidesContract.View {

    /**
     * The pager's page count is the length of this array, so adding a string id here adds a slide.
     */
    private static final int[] SLIDE_TITLES = {net.pellania.resources.R.string.slides_pager_one_title, net.pellania.resources.R.string.slides_pager_two_title, net.pellania.resources.R.string.slides_pager_three_title};

    @Override
    protected LoginFlowNavigationContract.Page getPageType() {
        return LoginFlowNavigationContract.Page.Slides;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lf_page_slides, container, false);
        ViewPager pager = root.findViewById(R.id.lfp_slides_pager);
        // A PagerAdapter whose pages are plain TextViews created on demand; each page view also
        // serves as its own key object.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return SLIDE_TITLES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The identity check works because instantiateItem returns the added view itself
                // as the key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup collection, int position) {
                TextView title = new TextView(collection.getContext());
                title.setText(SLIDE_TITLES[position]);
                // The adapter must add the view to the container here; the pager only keeps the
                // returned key.
                collection.addView(title);
                return title;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
                // Removes the view the pager hands back, which is the same object instantiateItem
                // returned.
                collection.removeView((View) view);
            }
        });

        root.findViewById(R.id.login_cv).setOnClickListener(v -> mPresenter.onLoginClicked());
        root.findViewById(R.id.sign_up_cv).setOnClickListener(v -> mPresenter.onSignUpClicked());
        // The terms address comes from a string resource and opens through FragmentsHelper with
        // the fragment's context.
        root.findViewById(R.id.terms_tv).setOnClickListener(v ->
                FragmentsHelper.showWebPage(ResourceUtils.string(R.string.show_terms_url), requireContext()));
        return root;
    }
}
