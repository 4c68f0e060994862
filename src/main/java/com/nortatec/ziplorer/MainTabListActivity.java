/*
 * Hosts four tabs: a file list, a process manager, and user and system application lists that
 * differ only by the "key_apptype" extra, 0 or 1. They are driven from a row of custom ImageView
 * icons. onCreate picks the file-list intent from the caller's data URI or "data_target_dir"
 * extra, adds the tabs, sets their widths, and wires each icon and the tab host to listener
 * classes given this activity. It then shows or hides the icon row from the saved settings.
 * tabIcons holds indexes 0 to 3, filled in onCreate, and clickTab and updateTabIcons need that
 * done first.
 */
package com.nortatec.ziplorer;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.nortatec.ziplorer.base.Settings;

/**
 * The tabs that hold individual tab activities (Files, Processes, Packages)
 */
public class MainTabListActivity extends TabActivity
{

    // tab host

    TabHost tabHost = null;

    // tab content intents

    private Intent fileListIntent = null;
    /**
     * These intents are built only while null, so within one instance each is created once and
     * then kept.
     */
    private Intent processIntent = null;

    private Intent userAppIntent = null;
    private Intent systemAppIntent = null;

    /**
     * The background alone marks the selection, so callers must also pass the matching highlighted
     * drawable, the "a" variant, for the selected tab.
     */
    static void setTabIcon(ImageView imageView, boolean selected, int iconId)
    {
        if (selected)
        {
            imageView.setBackgroundResource(R.drawable.main_tab_selected);
        }
        else
        {
            imageView.setBackgroundResource(R.drawable.main_tab_style);
        }

        imageView.setImageResource(iconId);
    }

    /**
     * Highlight the icon of the given tab and reset the others
     */
    void updateTabIcons(int index)
    {
        // Indexes 1 to 3 highlight that tab, and any other value, including 0 or one out of range,
        // highlights tab 0.
        switch (index)
        {
            case 1:
                setTabIcon(tabIcons[0], false, R.drawable.main_tab_0);
                setTabIcon(tabIcons[1], true, R.drawable.main_tab_1a);
                setTabIcon(tabIcons[2], false, R.drawable.main_tab_2);
                setTabIcon(tabIcons[3], false, R.drawable.main_tab_3);
                break;
            case 2:
                setTabIcon(tabIcons[0], false, R.drawable.main_tab_0);
                setTabIcon(tabIcons[1], false, R.drawable.main_tab_1);
                setTabIcon(tabIcons[2], true, R.drawable.main_tab_2a);
                setTabIcon(tabIcons[3], false, R.drawable.main_tab_3);
                break;
            case 3:
                setTabIcon(tabIcons[0], false, R.drawable.main_tab_0);
                setTabIcon(tabIcons[1], false, R.drawable.main_tab_1);
                setTabIcon(tabIcons[2], false, R.drawable.main_tab_2);
                setTabIcon(tabIcons[3], true, R.drawable.main_tab_3a);
                break;
            default:
                setTabIcon(tabIcons[0], true, R.drawable.main_tab_0a);
                setTabIcon(tabIcons[1], false, R.drawable.main_tab_1);
                setTabIcon(tabIcons[2], false, R.drawable.main_tab_2);
                setTabIcon(tabIcons[3], false, R.drawable.main_tab_3);
                break;
        }
    }

    // current tab id

    int currentTab = 0;

    /**
     * Sizes tabIcons and bounds the width loop, so it must equal the number of tabs added in
     * onCreate.
     */
    private static final int STYLED_TABCHILDREN = 4;

    /**
     * Every tab gets width (display width / 8) * 2 with weight 1 and height 0. For a 481-pixel
     * display, 481 / 8 truncates to 60, giving 120 pixels each.
     */
    final void updateTabWidths(int selectedTab)
    {
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        double totalWidth = (double)wm.getDefaultDisplay().getWidth();

        int rationedWidth = (int)(totalWidth / (STYLED_TABCHILDREN * 2.0d));

        for (int i = 0; i < STYLED_TABCHILDREN; i++)
        {
            if (selectedTab == i)
            {
                // getChildAt(i) is null until the tab has been added, so this runs only after all
                // addTab calls.
                tabHost.getTabWidget().getChildAt(i).setLayoutParams(
                    new LinearLayout.LayoutParams(rationedWidth * 2, 0, 1));
            }
            else
            {
                tabHost.getTabWidget().getChildAt(i).setLayoutParams(
                    new LinearLayout.LayoutParams(rationedWidth * 2, 0, 1));
            }
        }
    }

    // tab area

    private LinearLayout tabLayout = null;

    ImageView tabIcons[] = new ImageView[STYLED_TABCHILDREN];

    public final void setTabLayoutVisibility(int visibilityLevel)
    {
        // Takes a View visibility constant such as VISIBLE or GONE.
        tabLayout.setVisibility(visibilityLevel);
    }  

    public final void clickTab(int index)
    {
        // performClick goes through the same listener as a tap, so switching by code behaves like
        // the user pressing the icon; an index outside 0 to 3 throws.
        tabIcons[index].performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.maintab);

        boolean fileDataIntent = false;
        Uri fileUri = null;
        Intent callIntent = this.getIntent();

        if (callIntent != null)
        {
            fileUri = callIntent.getData();
            if (fileUri != null)
            {
                fileDataIntent = true;
            }

        }

        tabHost = getTabHost();

        Intent intent = getIntent();

        // Initialize a TabSpec for each tab and add it to the TabHost

        // Create an Intent to launch an Activity for the tab (to be reused)

        if (fileListIntent != null)
        {
            fileListIntent = null;
        }

        // The data URI takes priority over the "data_target_dir" extra, and with neither the file
        // list opens with no target.
        if (fileDataIntent && fileUri != null)
        {
            fileListIntent = new Intent(this, FileListActivity.class).setData(fileUri);
        }
        else if (intent != null && intent.hasExtra("data_target_dir"))
        {
            String targetDir = intent.getExtras().getString("data_target_dir");
            fileListIntent =
                new Intent(this, FileListActivity.class).putExtra("data_target_dir", targetDir);
        }
        else
        {
            fileListIntent = new Intent(this, FileListActivity.class);
        }

        if (processIntent == null)
        {
            processIntent = new Intent(this, ProcessManagerActivity.class);
        }

        if (userAppIntent == null)
        {
            userAppIntent =
                new Intent(this, ApplicationManagerActivity.class).putExtra("key_apptype", 0);
        }

        if (systemAppIntent == null)
        {
            systemAppIntent =
                new Intent(this, ApplicationManagerActivity.class).putExtra("key_apptype", 1);
        }

        // Tag strings "0" to "3" match the tab indexes; every indicator uses the same drawable
        // with no label.
        tabHost.addTab(tabHost.newTabSpec("0").setIndicator(null,
            this.getResources().getDrawable(R.drawable.main_tab_0a)).setContent(fileListIntent));
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator(null,
            this.getResources().getDrawable(R.drawable.main_tab_0a)).setContent(processIntent));
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator(null,
            this.getResources().getDrawable(R.drawable.main_tab_0a)).setContent(userAppIntent));
        tabHost.addTab(tabHost.newTabSpec("3").setIndicator(null,
            this.getResources().getDrawable(R.drawable.main_tab_0a)).setContent(systemAppIntent));

        // adjust tab widths respectively
        
        currentTab = 0;

        // Called after all four tabs exist because it indexes the tab widget's children.
        updateTabWidths(currentTab);

        tabHost.setCurrentTab(currentTab);

        // The icon row and icons are looked up after setContentView, so the lookups find views in
        // the maintab layout.
        tabLayout = (LinearLayout)findViewById(R.id.layout_main_tab);

        tabIcons[0] = (ImageView)findViewById(R.id.main_tab0);
        tabIcons[1] = (ImageView)findViewById(R.id.main_tab1);
        tabIcons[2] = (ImageView)findViewById(R.id.main_tab2);
        tabIcons[3] = (ImageView)findViewById(R.id.main_tab3);

        tabIcons[0].setOnClickListener(new FirstTabClickListener(this));
        tabIcons[1].setOnClickListener(new SecondTabClickListener(this));
        tabIcons[2].setOnClickListener(new ThirdTabClickListener(this));
        tabIcons[3].setOnClickListener(new FourthTabClickListener(this));

        // register tab change listener

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        Settings settings = new Settings();

        // Settings are loaded fresh here, and isTabMenuHidden alone decides whether the icon row
        // is shown.
        settings.load(this);

        if (settings.isTabMenuHidden())
        {
            this.setTabLayoutVisibility(View.GONE);
        }
        else
        {
            this.setTabLayoutVisibility(View.VISIBLE);
        }
    }

}
