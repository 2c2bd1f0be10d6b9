/*
 * Shows the images in the app's Pictures folder as a three-column grid, with names in reverse
 * order, or an empty-state image and text when the folder holds nothing. The grid is filled only
 * when the read permission for the running API level is granted. onCreate asks for that permission
 * with request code 100, and a grant arriving with that code recreates the activity. onResume
 * repeats the build on every return to the screen, and onDestroy asks the runtime for a collection
 * before tearing down.
 */
package obvavia.naturephotoeditor.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import obvavia.naturephotoeditor.R;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.ImageGridAdapter;

public class CreationActivity extends BaseActivity {
    public final String logTag = "CreationActivity";
    public ImageView ivBack;
    public ImageView noImageView;
    public TextView noImageTextView;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        AppHelper.logScreen(this, logTag);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreationActivity.this.onBackPressed();
            }
        });

        this.recyclerView = findViewById(R.id.rvCreation);
        this.noImageView = findViewById(R.id.ivNoImg);
        this.noImageTextView = findViewById(R.id.tvNoImg);
        // the saved pictures show once they may be read: a grant starts the screen again
        askPhotoPermission(100);

        // A result of 0 is PERMISSION_GRANTED. On API 33 and up the code still goes on to the
        // READ_EXTERNAL_STORAGE check below, because those versions are above 29, so the grid may
        // be set up a second time there.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == 0) {
            // The arguments mean 3 spans, orientation 1 (vertical) and no reversed layout.
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
            this.recyclerView.setAdapter(new ImageGridAdapter(this, getImagePaths()));
            // getImagePaths scans the folder again on each call, so this emptiness test uses a
            // fresh listing rather than the list handed to the adapter.
            if (getImagePaths().size() <= 0) {
                this.recyclerView.setVisibility(View.GONE);
                this.noImageView.setVisibility(View.VISIBLE);
                this.noImageTextView.setVisibility(View.VISIBLE);
            } else {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.noImageView.setVisibility(View.GONE);
                this.noImageTextView.setVisibility(View.GONE);
            }
        }

        // On API 29 and below only WRITE_EXTERNAL_STORAGE matters, and every path in this block
        // returns, so the check after it runs only on API 30 and up.
        if (Build.VERSION.SDK_INT <= 29) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
                this.recyclerView.setAdapter(new ImageGridAdapter(this, getImagePaths()));
                Log.d("TAG", "PATH ::" + getImagePaths());
                if (getImagePaths().size() <= 0) {
                    this.recyclerView.setVisibility(View.GONE);
                    this.noImageView.setVisibility(View.VISIBLE);
                    this.noImageTextView.setVisibility(View.VISIBLE);
                    return;
                }
                this.recyclerView.setVisibility(View.VISIBLE);
                this.noImageView.setVisibility(View.GONE);
                this.noImageTextView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // When this permission is missing, the three views keep the visibility the layout gives
        // them.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
            this.recyclerView.setAdapter(new ImageGridAdapter(this, getImagePaths()));
            Log.d("TAG", "PATH ::" + getImagePaths());
            if (getImagePaths().size() <= 0) {
                this.recyclerView.setVisibility(View.GONE);
                this.noImageView.setVisibility(View.VISIBLE);
                this.noImageTextView.setVisibility(View.VISIBLE);
                return;
            }
            this.recyclerView.setVisibility(View.VISIBLE);
            this.noImageView.setVisibility(View.GONE);
            this.noImageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100, the one passed in onCreate, restarts the screen, and only when
        // the first result is a grant; a denial or an empty result array leaves the screen as it
        // is.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onDestroy() {
        forceGarbageCollection();
        super.onDestroy();
    }

    /**
     * Runs pending finalizers and then requests a collection twice, once through Runtime and once
     * through System; the runtime is free to ignore both requests.
     */
    public final void forceGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first show the list is built twice. It
        // rebuilds the grid so files saved meanwhile appear and deleted ones go.
        String no_creation = getResources().getString(R.string.no_creation);
        this.noImageTextView.setText(no_creation);

        // Uses the same API split as onCreate, but on API 30 and up the check is made against the
        // inherited PHOTO_PERMISSION constant instead of a literal name.
        if (Build.VERSION.SDK_INT <= 29) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
                this.recyclerView.setAdapter(new ImageGridAdapter(this, getImagePaths()));
                Log.d("TAG", "PATH ::" + getImagePaths());
                if (getImagePaths().size() <= 0) {
                    this.recyclerView.setVisibility(View.GONE);
                    this.noImageView.setVisibility(View.VISIBLE);
                    this.noImageTextView.setVisibility(View.VISIBLE);
                    return;
                }
                this.recyclerView.setVisibility(View.VISIBLE);
                this.noImageView.setVisibility(View.GONE);
                this.noImageTextView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if (ContextCompat.checkSelfPermission(this, PHOTO_PERMISSION) == 0) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
            this.recyclerView.setAdapter(new ImageGridAdapter(this, getImagePaths()));
            Log.d("TAG", "PATH ::" + getImagePaths());
            if (getImagePaths().size() <= 0) {
                this.recyclerView.setVisibility(View.GONE);
                this.noImageView.setVisibility(View.VISIBLE);
                this.noImageTextView.setVisibility(View.VISIBLE);
                return;
            }
            this.recyclerView.setVisibility(View.VISIBLE);
            this.noImageView.setVisibility(View.GONE);
            this.noImageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the absolute path of every entry in the folder, subfolders included, since nothing
     * filters by type. The list is then sorted in reverse string order, so ".../img_2.jpg" comes
     * before ".../img_10.jpg" because '2' sorts above '1'. A missing folder gives an empty list.
     */
    public static ArrayList<String> getImagePaths() {
        ArrayList<String> pathArr = new ArrayList<>();
        File mediaDirectory = new File(getPicturesFolderPath());

        if (mediaDirectory.isDirectory()) {
            File[] files = mediaDirectory.listFiles();
            // listFiles can return null, for example on an I/O error; the null test in the loop
            // condition then gives an empty result instead of a crash.
            for (int i = 0; files != null && i < files.length; i++) {
                String path = files[i].getAbsolutePath();
                pathArr.add(path);
            }
            Collections.sort(pathArr, Collections.reverseOrder());
        }

        return pathArr;
    }

    /**
     * Builds the external storage root followed by "Pictures" and AppConfig.appFolderName, joined
     * with the platform separator. If building that path throws, the fallback drops the "Pictures"
     * segment.
     */
    public static String getPicturesFolderPath() {
        try {
            return Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + AppConfig.appFolderName;
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory() + File.separator + AppConfig.appFolderName;
        }
    }
}
