/*
 * Base activity for screens that carry a navigation drawer, which opens from the start edge and is
 * driven by the toolbar's drawer toggle. A subclass must call wireControls before createMenu and
 * before onPostCreate, setTitle or any menu or back handling, because all of these use the fields
 * it sets. createMenu fills the drawer list, and a tap on a row reaches selectItem with a position
 * that counts the header as 0. Most options start another activity. The update option instead
 * chains a content upload, an attachment upload and a download, and then restarts MainActivity as
 * a fresh task.
 */
package software.telmevel.culearn.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import software.telmevel.common.net.ContentDownloader;
import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.culearn.DrawerListItem;
import software.telmevel.culearn.NavigationAdapter;
import software.telmevel.culearn.R;
import software.telmevel.culearn.tasks.AttachmentUploadTask;

/* This abstract class implements the side menu layout
* and incorporates a navigation menu with options to go home,
* update data from the server, go to the about activity and change password.
* Also it adds a listener to the change in the drawer layout*/
public abstract class SideMenuActivity extends AppCompatActivity {
    /**
     * Shared by the update chain: case 2 creates it, both upload tasks receive it, and the
     * download callback dismisses it.
     */
    protected ProgressDialog progressDialog;
    protected Toolbar mToolbar;
    protected DrawerLayout mDrawerLayout;
    protected ListView menuListView;
    /**
     * Set only in wireControls; onOptionsItemSelected, onPostCreate and onConfigurationChanged all
     * dereference it, so calling them first throws NullPointerException.
     */
    protected ActionBarDrawerToggle mDrawerToggle;
    protected NavigationAdapter navigationAdapter;
    protected ArrayList<DrawerListItem> navigationItems;

    /**
     * activityTitleId becomes the toggle's close-drawer accessibility description, and
     * R.string.title_menu the open-drawer one.
     */
    protected void wireControls(int activityTitleId) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.title_menu, activityTitleId);
        // Registering the toggle as the drawer listener keeps the toolbar's drawer icon in step
        // with the drawer's sliding.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        menuListView = (ListView) findViewById(R.id.drawer_menu_listView);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }

    /**
     * menuListView must already be set by wireControls. The header is added before setAdapter,
     * which older Android releases require, and it takes position 0. The six items therefore take
     * positions 1 to 6 in the order they are added, and selectItem's cases rely on that order.
     */
    protected void createMenu() {
        View header = getLayoutInflater().inflate(R.layout.header, null);
        menuListView.addHeaderView(header);

        navigationItems = new ArrayList<>();
        Resources res = this.getResources();
        String pkgname = this.getPackageName();

        // getIdentifier returns 0 when no drawable has that name, so a renamed icon fails quietly
        // instead of at compile time.
        navigationItems.add(new DrawerListItem(res.getString(R.string.option_home),
                res.getIdentifier("ic_home", "drawable", pkgname)));

        navigationItems.add(new DrawerListItem(res.getString(R.string.option_update),
                res.getIdentifier("ic_update", "drawable", pkgname)));

        navigationItems.add(new DrawerListItem(res.getString(R.string.option_about),
                res.getIdentifier("ic_about", "drawable", pkgname)));

        navigationItems.add(new DrawerListItem(res.getString(R.string.option_consultative_module),
                res.getIdentifier("ic_consultative_module", "drawable", pkgname)));

        navigationItems.add(new DrawerListItem(res.getString(R.string.option_change_password),
                res.getIdentifier("ic_profile", "drawable", pkgname)));

        navigationItems.add(new DrawerListItem(res.getString(R.string.option_view_pdf),
                res.getIdentifier("ic_picture_as_pdf_white_36dp", "drawable", pkgname)));

        navigationAdapter = new NavigationAdapter(this, navigationItems);
        menuListView.setAdapter(navigationAdapter);
        menuListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes the header row, so the first menu item arrives as 1.
                selectItem(position);
            }
        });
    }

    /* Position 0 is the list header, menu options start at 1 */
    protected void selectItem(final int position) {
        // The drawer closes before every choice, including the header and unknown positions.
        mDrawerLayout.closeDrawer(menuListView);

        switch(position) {
            case 1:
                Intent mainActivity = new Intent(SideMenuActivity.this, MainActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; together they leave
                // MainActivity as the only activity, so Back does not return here.
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainActivity);
                break;
            case 2:
                // A new dialog is made for each update and overwrites the field that the chained
                // callbacks read.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getResources().getString(R.string.updating_data));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();

                // Upload pending content, then pending attachments, then download fresh content
                Runnable uploadAttachmentsThenDownload = new Runnable() {
                    @Override
                    public void run() {
                        AttachmentUploadTask.uploadAllPending(new Runnable() {
                            @Override
                            public void run() {
                                // The download is started by calling run() directly inside the
                                // attachment task's callback, so it begins only after both uploads
                                // have called back.
                                new ContentDownloader(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dismisses the dialog and then restarts MainActivity with
                                        // the same task-clearing flags as the home option, which
                                        // reloads the freshly downloaded data.
                                        progressDialog.dismiss();
                                        Intent mainActivity = new Intent(SideMenuActivity.this, MainActivity.class);
                                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(mainActivity);

                                    }
                                }).run();
                            }
                        }, progressDialog).execute();
                    }
                };

                // Content upload starts first; uploadAttachmentsThenDownload then chains the
                // attachment upload, which in turn starts the download.
                ContentUploadTask.uploadAllPending(uploadAttachmentsThenDownload, progressDialog).execute();
                break;
            case 3:
                Intent aboutActivity = new Intent(SideMenuActivity.this, AboutActivity.class);
                startActivity(aboutActivity);
                break;
            case 4:
                Intent consultativeModuleActivity = new Intent(SideMenuActivity.this, ConsultativeModuleActivity.class);
                startActivity(consultativeModuleActivity);
                break;
            case 5:
                Intent changePasswordActivity = new Intent(SideMenuActivity.this, ChangePasswordActivity.class);
                startActivity(changePasswordActivity);
                break;
            case 6:
                Intent pdfViewerActivity = new Intent(SideMenuActivity.this, PdfViewerActivity.class);
                startActivity(pdfViewerActivity);
                break;
            // Reached by the header row (position 0) or by any position past 6.
            default:
                Toast.makeText(getApplicationContext(), R.string.error_option_selected, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the toolbar, so a subclass calling setTitle before wireControls gets a
        // NullPointerException.
        mToolbar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the toolbar's drawer icon and opens or closes the drawer;
        // any other item falls through to the superclass.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onPostCreate makes the indicator match a drawer state restored from
        // savedInstanceState.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle reload its sizes and icon after rotation or other configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // isDrawerVisible is true even while the drawer is partly open, so Back closes any showing
        // drawer before leaving the activity.
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        } else {
            super.onBackPressed();
        }
    }
}
