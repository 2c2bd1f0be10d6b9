/*
 * Shows a swipeable, full-screen gallery of saved image paths and lets the user delete, share or
 * edit the page on screen. onCreate takes the path list from CreationActivity.getImagePaths() and
 * opens the pager at the page given by the "pos" extra. onClick turns each button into a confirm
 * dialog, a share chooser or an EditActivity launch, always using the pager's current index into
 * uris. A confirmed delete removes the file, then removes the path through the adapter, which
 * holds the very same list object as uris. onResume starts the remote-config poll on the shared
 * handler, and onStop clears that handler.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.RemoteConfig;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate. The adapter keeps this same ArrayList, so removeAt also shrinks uris,
     * and page indices always equal list indices.
     */
    public ArrayList<String> uris = new ArrayList();
    public ImageView backButton;
    public ViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Starting page; 0 when the launching intent carries no "pos" extra.
     */
    public int pos = 0;
    public LinearLayout deleteLayout, shareLayout, editLayout;
    /**
     * Shared by the polling runnable; both loadAdWhenFetched and onStop clear every message posted
     * to it.
     */
    public Handler handler = new Handler();
    /**
     * Milliseconds between remote-config checks.
     */
    public final int delayMillis = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        AppHelper.logScreen(this, getClass().getSimpleName());
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        pos = intent.getIntExtra("pos", 0);
        // Every button handler indexes this list with viewPager.getCurrentItem(), so its order is
        // the page order.
        uris = CreationActivity.getImagePaths();
        viewPager = findViewById(R.id.pagerView);
        pagerAdapter = new ImagePagerAdapter(this, uris);
        viewPager.setAdapter(pagerAdapter);
        // Comes after setAdapter, because the pager needs the adapter's count to pick the page.
        viewPager.setCurrentItem(pos);
        deleteLayout = findViewById(R.id.llDelete);
        shareLayout = findViewById(R.id.llShare);
        editLayout = findViewById(R.id.llEdit);

        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }


    /**
     * Shows the banner once remote config is available. If it isn't yet, this re-checks every
     * delayMillis until it is. refreshAds runs on every check, not only the last one.
     */
    public void loadAdWhenFetched(){
        // Drops any poll still pending, so repeated onResume calls never stack several polling
        // loops.
        handler.removeCallbacksAndMessages(null);
        if (!RemoteConfig.getInstance().isFetched()) {
            Log.e("Firebase", "not fetched");
            // Polls until the remote config has been fetched, then shows the banner
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("Firebase", "handler start");
                    if (!RemoteConfig.getInstance().isFetched()) {
                        Log.e("Firebase", "handler not fetched");
                        AppHelper.getInstance().refreshAds();
                        // Re-posts itself 2000 ms later. The loop ends only when the config is
                        // fetched or when onStop clears the handler.
                        handler.postDelayed(this, delayMillis);
                    } else {
                        Log.e("Firebase", "handler fetched");
                        AppHelper.getInstance().refreshAds();
                        loadBanner();
                    }
                }
            };

            // The first check runs on the next message-loop pass, not after a delay.
            handler.post(runnable);
        }else{
            AppHelper.getInstance().refreshAds();
            Log.e("Firebase", "startfb fetched");
            loadBanner();

        }
    }

    public void loadBanner(){
        if (!MyApplication.isAdFree) {
            AppHelper.getInstance().loadBanner(this, "ImageViewBanner");
        }
    }

    @Override
    public void onBackPressed() {
        // Logged event name is the class name, an underscore and the view's resource entry name,
        // e.g. "ImageViewActivity_ivBack".
        AppHelper.logEvent(this,getClass().getSimpleName()+"_"+getResources().getResourceEntryName(backButton.getId()));
        // Calls finish directly instead of the superclass back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Sends the back icon through onBackPressed, so the icon and the back key log the
                // same event.
                onBackPressed();
                return;
            case R.id.llDelete:
                AppHelper.logEvent(this,getClass().getSimpleName()+"_"+getResources().getResourceEntryName(deleteLayout.getId()));
                try {
                    // An empty list gives a toast instead of an index error; the same guard is
                    // repeated for edit and share.
                    if (uris.size() != 0) {
                        // The page index is captured now, so the delete acts on the page visible
                        // when the dialog opened, even if the user swipes behind it.
                        showDeleteDialog(this.viewPager.getCurrentItem(), getString(R.string.deletetitle), getString(R.string.deletmsg), getString(R.string.deletebtn));
                        return;
                    }
                    Toast.makeText(this, getString(R.string.toast_cannot_retrieve_selected_image), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.llEdit:
                AppHelper.logEvent(this,getClass().getSimpleName()+"_"+getResources().getResourceEntryName(editLayout.getId()));
                try {
                    if (uris.size() != 0) {
                        Intent intent = new Intent(this, EditActivity.class);
                        // Passes the current page's file path, not a content URI, as the "URI"
                        // extra.
                        intent.putExtra("URI", uris.get(this.viewPager.getCurrentItem()));
                        intent.putExtra(AppConfig.EXTRA_KEY, AppConfig.EXTRA_VALUE);
                        startActivityForResult(intent, 1032);
                        return;
                    }
                    Toast.makeText(this, getString(R.string.toast_cannot_retrieve_selected_image), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case R.id.llShare:
                AppHelper.logEvent(this,getClass().getSimpleName()+"_"+getResources().getResourceEntryName(shareLayout.getId()));
                try {
                    if (uris.size() != 0) {
                        shareImage(this.viewPager.getCurrentItem());
                        return;
                    }
                    Toast.makeText(this, getString(R.string.toast_cannot_retrieve_selected_image), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e22) {
                    e22.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Builds a non-cancelable confirm dialog, so only its two buttons close it. Delete dismisses
     * it and calls removeImage with the position captured when it was opened.
     */
    public void showDeleteDialog(final int position, String title, String msg, String btnDel) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.deletedialog);
        ((TextView) dialog.findViewById(R.id.tvtitel)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvmsg)).setText(msg);
        final TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        final TextView tvDelete = dialog.findViewById(R.id.tvDelete);
        tvDelete.setText(btnDel);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event name joins the class, the dialog layout's entry name and the button's
                // entry name, e.g. "ImageViewActivity_deletedialog_tvDelete".
                AppHelper.logEvent(ImageViewActivity.this,ImageViewActivity.this.getClass().getSimpleName()+"_"+getResources().getResourceEntryName(R.layout.deletedialog)+"_"+getResources().getResourceEntryName(tvDelete.getId()));
                // Dismissed first, so the dialog closes even if removeImage throws.
                dialog.dismiss();
                try {
                    removeImage(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(ImageViewActivity.this,ImageViewActivity.this.getClass().getSimpleName()+"_"+getResources().getResourceEntryName(R.layout.deletedialog)+"_"+getResources().getResourceEntryName(tvCancel.getId()));
                dialog.dismiss();
            }
        });
        try {
            // show can throw if the activity's window is no longer usable; the catch then
            // dismisses the dialog.
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * Deletes the file, then updates the pager. If the file is already gone, nothing changes and
     * no toast appears. A bad index is caught and shown as the failure toast.
     */
    public final void removeImage(int position) {
        File file;
        try {
            String path = uris.get(position);
            file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    // Steps back one page before removing. Deleting page 3 of 5 shows page 2 and
                    // leaves 4 paths; at position 0 this passes -1, which ViewPager treats as the
                    // first page.
                    this.viewPager.setCurrentItem(position - 1);
                    this.pagerAdapter.removeAt(position);
                    this.pagerAdapter.notifyDataSetChanged();
                    // Forces every page to be rebuilt, so each view matches its shifted index.
                    this.pagerAdapter.refresh();
                    System.out.println("file Deleted :" + path);
                    return;
                }
                System.out.println("file not Deleted :" + path);
                Toast.makeText(this, "Unable to delete image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to delete image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an ACTION_SEND chooser with the image as a content URI and, as text, the app name plus
     * a store link for this package. Only Resources.NotFoundException is caught here; other
     * exceptions reach onClick's catch.
     */
    public final void shareImage(int position) {
        Intent shareIntent;
        try {
            shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            // The authority must match the app's declared FileProvider; a file outside its
            // configured paths makes getUriForFile throw IllegalArgumentException.
            shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "obvavia.naturephotoeditor.fileprovider", new File((String) this.uris.get(position))));
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner poll on every return to the screen; onStop stops it.
        loadAdWhenFetched();
    }

    /**
     * Gives one page per path, each an inflated custom_layout whose ImageViewTouch shows the path
     * parsed as a Uri. paths is the activity's uris list, not a copy.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        /**
         * True only while removeAt or refresh is inside notifyDataSetChanged.
         */
        public boolean needsRefresh;
        public ArrayList<String> paths;

        public ImagePagerAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name. The view is inflated
            // without a parent and added to the pager by hand below.
            View view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.custom_layout, null);
            ((ImageViewTouch) view.findViewById(R.id.imageView)).setImageURI(Uri.parse((String) this.paths.get(position)));
            ((ViewPager) container).addView(view, 0);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Removes a path while the flag is set, so every existing page is reported as changed. For
         * example, removing index 1 from [a, b, c] leaves c's view at a stale index until it is
         * rebuilt.
         */
        public void removeAt(int position) {
            this.needsRefresh = true;
            this.paths.remove(position);
            notifyDataSetChanged();
            this.needsRefresh = false;
        }

        public void refresh() {
            this.needsRefresh = true;
            notifyDataSetChanged();
            this.needsRefresh = false;
        }

        @Override
        public int getCount() {
            // Reads the live list, so the count drops as soon as removeAt runs.
            return this.paths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 (POSITION_NONE) makes the pager rebuild its pages once after a change
            if (this.needsRefresh) {
                // Cleared by removeAt and refresh after the data-change pass, so every page
                // queried in that pass gets -2.
                return -2;
            }
            // When no refresh is in progress, the base class reports the page as unchanged.
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("EditActivity", "onStop");
        // Stops the banner poll while the screen is not visible.
        handler.removeCallbacksAndMessages(null);
    }


}
