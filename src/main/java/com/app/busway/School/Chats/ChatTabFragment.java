/*
 * Builds a screen with a tab strip over a swipe pager that shows three contact tabs for one group.
 * onCreate applies the saved language, installs a default font for inflated views, and inflates
 * the layout. It then stores the group id from the launching intent in a static field and gives
 * the pager an adapter over a fixed fragment array with matching titles. attachBaseContext wraps
 * the base context so the font setup reaches this screen's views.
 */
package com.app.busway.School.Chats;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.busway.School.R;
import com.app.busway.School.Rest.LocaleHelper;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A group's chat contacts, despite its name an activity: GroupChatAdapter opens it with the
 * group's "GroupID", which it keeps in GroupsID for its three tabs (drivers, parents, students)
 * to load their contacts with.
 */
public class ChatTabFragment extends AppCompatActivity {

    /**
     * Static, so the tab fragments can read it without a reference to this activity; it is
     * overwritten each time the screen is created, and it is null if the intent has no "GroupID"
     * extra.
     */
    public static String GroupsID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so whatever it changes on this context is in place
        // for the views and strings below.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
        // ViewPump.init sets a process-wide configuration, and every screen that calls it replaces
        // that configuration with the same font settings.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_chat_tabs);
        // Set before the pager makes the tabs, which read it when they load.
        GroupsID = getIntent().getStringExtra("GroupID");

        // Both arrays are matched by index: position 0 is the drivers tab titled
        // R.string.list_driver, and so on, so a new tab needs an entry in both arrays.
        final Fragment[] tabs = {new DriversChatFragment(), new ParentsChatFragment(), new StudentsChatFragment()};
        final int[] titles = {R.string.list_driver, R.string.list_parent, R.string.list_student};
        ViewPager viewPager = findViewById(R.id.frameLayout);
        // With three pages, a limit of 2 keeps every page within reach of the current one, so all
        // three tabs stay alive once loaded instead of being rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the preallocated instance, and the adapter asks for it only when the
                // fragment manager has no fragment stored for that position.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Resolves the title through this activity, so it uses the language set at the top
                // of onCreate.
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept this activity's inflation, which is
        // what applies the default font set in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
