/*
 * Lets the user pick between minImages and maxImages photos from the device's image store, keeps
 * them in a removable strip, and opens CollageActivity with their paths. The grid shows imageList,
 * which is filled from MediaStore by loadImages and given a camera tile at index 0 by setupGrid.
 * The folder header toggles a list that populateFolders builds from loadFolders, and choosing a
 * folder reloads imageList and rebuilds the grid. Grid taps and camera results from
 * onActivityResult both end in addSelectedImage. At creation FilterLoadTask parses tone-curve sets
 * from the Filters.json asset, then CurveApplyTask turns each set into a GPUImageToneCurveFilter
 * on the UI thread and stores the list.
 */
package obvavia.naturephotoeditor.collagegallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.CollageActivity;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.FilterCurveSet;
import unnamed.CurvePoint;
import unnamed.CurveState;
import unnamed.FilePickerCallback;
import unnamed.FilterFactory;
import unnamed.GalleryItem;
import unnamed.FolderItem;
import unnamed.ImagePicker;
import unnamed.PathUtils;
import unnamed.ToneCurve;

public class CollageGalleryActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key under which startCollage hands the selected paths, in selection order, to
     * CollageActivity.
     */
    public static final String KEY_DATA_RESULT = "KEY_DATA_RESULT";
    public static final String KEY_LIMIT_MAX_IMAGE = "KEY_LIMIT_MAX_IMAGE";
    public static final String KEY_LIMIT_MIN_IMAGE = "KEY_LIMIT_MIN_IMAGE";
    /**
     * Computed once in onCreate from the screen height and used to derive thumbHeight.
     */
    public int maxHeight;
    /**
     * Only the file path column is asked for when loadImages lists every image.
     */
    public String[] projection = {"_data"};
    public GalleryAdapter adapter;
    public ImageView backButton, folderIcon;
    public LinearLayout folderListLayout,folderContainer;
    public ArrayList<GalleryItem> imageList;
    public RecyclerView galleryRecycler;
    public TextView folderNameText;
    /**
     * Defaults used when the intent has no extras; onCreate overwrites both limits from
     * KEY_LIMIT_MAX_IMAGE and KEY_LIMIT_MIN_IMAGE when extras are present.
     */
    public int maxImages = 9;
    public int minImages = 2;
    /**
     * Kept in the order items were picked, which is the order collectPaths passes to the collage.
     */
    public ArrayList<GalleryItem> selectedItems = new ArrayList<>();//selected item
    public int totalImageCount = 0;
    public LinearLayout selectedItemsLayout;
    public HorizontalScrollView selectedScrollView;
    public TextView totalImageText;
    public String filterJson;
    /**
     * Scratch list of one filter's four channel curves, rebuilt for each curve set by
     * FilterLoadTask in rgb, red, green, blue order.
     */
    public ArrayList<ArrayList<PointF>> curvePoints;
    public ArrayList<ArrayList<PointF>> curveList = new ArrayList<>();
    public int thumbHeight;
    /**
     * Holds whichever filter applyCurveFilter built last; CurveApplyTask reads it after each
     * applyToneCurves call.
     */
    public GPUImageToneCurveFilter toneCurve;
    public ArrayList<GPUImageToneCurveFilter> toneCurves = new ArrayList<>();

    /**
     * Static entry point used by the folder header listeners to fill and show the folder list.
     */
    public static void showFolderList(CollageGalleryActivity activity) {
        activity.populateFolders();
    }

    /**
     * Reads the metrics of the default display of the activity's window; onCreate uses
     * heightPixels from it.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Records the item's index in selectedItems before adding it, so the first pick gets 0, the
     * second 1. A thumbnail view with a remove button is inflated and appended to the strip; the
     * remove listener captures both the view and the item, so one tap takes both out and refreshes
     * the count. Callers check maxImages before calling.
     */
    public void addSelectedImage(final GalleryItem galleryItem) {
        try {
            galleryItem.setPosition(this.selectedItems.size());
            this.selectedItems.add(galleryItem);
            updateCountText();
            final View selectedView = View.inflate(this, R.layout.collage_item_selected, null);
            final ImageView imageView = selectedView.findViewById(R.id.imageItem);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestBuilder<Drawable> request = Glide.with(this).load(galleryItem.getPath()).placeholder(R.drawable.piclist_icon_default);
            request.into(imageView);
            ((ImageView) selectedView.findViewById(R.id.ivRemove)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_"+CollageGalleryActivity.this.getResources().getResourceEntryName(((ImageView) selectedView.findViewById(R.id.ivRemove)).getId()));
                    CollageGalleryActivity.this.selectedItemsLayout.removeView(selectedView);
                    CollageGalleryActivity.this.selectedItems.remove(galleryItem);
                    CollageGalleryActivity.this.updateCountText();
                }
            });
            this.selectedItemsLayout.addView(selectedView);
            selectedView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_in));
            // Run after addView so the newly added thumbnail can be scrolled into view at the end
            // of the strip.
            scrollToEnd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up getCount of every folder passed in; an empty list gives 0.
     */
    public final int countImages(ArrayList<FolderItem> folders) {
        Iterator<FolderItem> it = folders.iterator();
        int count = 0;
        while (it.hasNext()) {
            count += it.next().getCount();
        }
        return count;
    }

    /**
     * Starts the collage screen with startActivity, so no result comes back from it here.
     */
    public final void startCollage(ArrayList<String> paths) {
        Intent intent = new Intent(this, CollageActivity.class);
        intent.putStringArrayListExtra(KEY_DATA_RESULT, paths);
        startActivity(intent);
    }

    /**
     * Groups every image in MediaStore by the folder that holds it, sorted by bucket name
     * descending. The folder key is the image path cut after the last occurrence of its bucket
     * name plus a slash; for example the path /storage/emulated/0/DCIM/Camera/a.jpg with bucket
     * Camera gives the key /storage/emulated/0/DCIM/Camera/. Any exception ends the scan, is
     * printed, and the folders found so far are still returned.
     */
    public final ArrayList<FolderItem> loadFolders() {
        ArrayList<FolderItem> folders = new ArrayList<>();
        ArrayList folderPaths = new ArrayList();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {"_data", "_display_name", "bucket_display_name", "bucket_id"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "bucket_display_name DESC");
        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }
            do {
                FolderItem imageFolder = new FolderItem();
                cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // The trailing slash in the search makes lastIndexOf match a whole folder name
                // rather than a file whose name starts with the bucket name.
                String folderPath = imagePath.substring(0, imagePath.lastIndexOf(bucketName + "/")) + bucketName + "/";
                if (!folderPaths.contains(folderPath)) {
                    folderPaths.add(folderPath);
                    imageFolder.setKey(folderPath);
                    imageFolder.setName(bucketName);
                    imageFolder.setCover(imagePath);
                    imageFolder.incrementCount();
                    folders.add(imageFolder);
                } else {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getKey().equals(folderPath)) {
                            folders.get(i).setCover(imagePath);
                            folders.get(i).incrementCount();
                        }
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        for (int i2 = 0; i2 < folders.size(); i2++) {
            Log.d("picture folders", folders.get(i2).getName() + " and path = " + folders.get(i2).getKey() + " " + folders.get(i2).getCount());
        }
        return folders;
    }

    /**
     * Replaces the contents of imageList with image paths, newest first by datetaken. With null
     * every image is listed; otherwise a second query keeps only paths containing the given text,
     * so a folder key such as /DCIM/Camera/ also matches images in folders below it. The list is
     * shared with the grid adapter, so callers rebuild the grid with setupGrid afterwards. Any
     * failure, such as missing read permission, shows the storage rationale toast and leaves
     * whatever had been added so far.
     */
    public void loadImages(String str) {
        Cursor cursor = null;
        try {
            this.imageList.clear();
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, "datetaken DESC");
            // The first cursor is closed before being replaced so only the filtered cursor is read
            // below.
            if (str != null) {
                if (cursor != null) {
                    cursor.close();
                }
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] columns = {"_data", "_display_name", "_size"};
                // The text is wrapped in % wildcards and passed as a selection argument rather
                // than built into the SQL string.
                cursor = getContentResolver().query(uri, columns, "_data like ? ", new String[]{"%" + str + "%"}, "datetaken DESC");
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                GalleryItem galleryItem = new GalleryItem();
                galleryItem.setPath(path);
                this.imageList.add(galleryItem);
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.permission_write_storage_rationale), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK || requestCode != 1032) {
            // For request 1032, a successful result is passed on to this activity's caller and the
            // screen closes. Other results of 1032 are ignored; all other requests, cancels
            // included, go to the picker.
            if (requestCode == 1032) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            // The picker callback receives the files of the finished request; only the first file
            // is used.
            ImagePicker.handleResult(requestCode, resultCode, data, this, new FilePickerCallback() {
                @Override
                public void onFilesPicked(List<File> files, ImagePicker.PickerSource source, int requestCode) {

                    // The grid only opens the camera while fewer than maxImages are selected, so
                    // no limit check is repeated before adding here.
                    try {
                        final GalleryItem galleryItem = new GalleryItem();
                        String path = null;
                        try {
                            path = PathUtils.getPath(CollageGalleryActivity.this,Uri.fromFile(files.get(0)));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        // If the path could not be resolved the item is still added, with a null
                        // path.
                        galleryItem.setPath(path);
                        ArrayList<GalleryItem> items = new ArrayList<>();
                        items.add(galleryItem);
                        GalleryItem galleryImage = items.get(0);
                        addSelectedImage(galleryImage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(ImagePicker.PickerSource source,int requestCode) {
                    // Delete the temp file for the camera
                    if (source == ImagePicker.PickerSource.CAMERA) {
                        File cameraFile = ImagePicker.getCameraFile(CollageGalleryActivity.this);
                        if (cameraFile != null) {
                            cameraFile.delete();
                        }
                    }
                }

                @Override
                public void onError(Exception e, ImagePicker.PickerSource source,int requestCode) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 is the photo permission asked for in onCreate; on a grant the list is
        // reloaded and the grid rebuilt, because the first load in onCreate ran before permission
        // was given.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages(null);
            setupGrid();
        }
    }

    public void onBackPressed() {
        // Logs using the entry name of the back button, which onCreate must have looked up before
        // any back press.
        AppHelper.logEvent(this, getClass().getSimpleName()+"_"+getResources().getResourceEntryName(backButton.getId()));
        super.onBackPressed();
    }

    /**
     * Only the select button is handled. With minImages at 2 and one image picked, the toast is
     * shown and the collage does not start; with two or more it starts.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.tvSelectImgs) {
            AppHelper.logEvent(this, getClass().getSimpleName()+"_"+getResources().getResourceEntryName(view.findViewById(R.id.tvSelectImgs).getId()));
            ArrayList<String> paths = collectPaths(this.selectedItems);
            if (paths.size() >= this.minImages) {
                startCollage(paths);
                return;
            }
            Toast.makeText(this, "Please select at lease " + this.minImages + " images", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_gallery);
        AppHelper.getInstance().initialize();
        AppHelper.logScreen(this, getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // finish() only marks the activity to close; the rest of onCreate still runs. For
            // example min 3 with max 2, or min 0, closes the screen.
            this.maxImages = extras.getInt(KEY_LIMIT_MAX_IMAGE, 9);
            this.minImages = extras.getInt(KEY_LIMIT_MIN_IMAGE, 2);
            if (this.minImages > this.maxImages) {
                finish();
            }
            if (this.minImages < 1) {
                finish();
            }
        }
        // Both tasks use execute(), which runs AsyncTasks one after another on the shared serial
        // executor, so FilterLoadTask has saved its curve sets before CurveApplyTask starts.
        new FilterLoadTask().execute();
        new CurveApplyTask().execute();

        DisplayMetrics displayMetrics = getDisplayMetrics(CollageGalleryActivity.this);
        // Integer steps truncate: a height of 2000 pixels gives 2000/100.0 = 20.0, times 25 = 500,
        // then 500/100 = 5 and times 80 = 400; thumbHeight is then 400/100*25 = 100. A height of
        // 1920 gives 480, then 4*80 = 320, and thumbHeight 3*25 = 75.
        maxHeight = (int) ((displayMetrics.heightPixels / 100.0f) * 25) / 100 * 80;
        thumbHeight = maxHeight / 100 * 25;

        this.selectedItemsLayout = (LinearLayout) findViewById(R.id.layoutListItemSelect);
        this.selectedScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        this.totalImageText = (TextView) findViewById(R.id.txtTotalImage);
        findViewById(R.id.tvSelectImgs).setOnClickListener(this);
        this.folderNameText = (TextView) findViewById(R.id.tv_gallery_foldername);
        this.folderContainer = (LinearLayout) findViewById(R.id.ll_gallery_folders_view);
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.folderIcon = (ImageView) findViewById(R.id.ivIcon);
        // initViews must run before loadImages and setupGrid because it creates imageList and
        // finds the grid view.
        initViews();
        loadImages(null);
        setupGrid();
        // as the photo gallery does: the photos show once they may be read, a grant of request 100 lists them again
        if (ContextCompat.checkSelfPermission(this, BaseActivity.PHOTO_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{BaseActivity.PHOTO_PERMISSION}, 100);
        }
        this.folderIcon.setImageResource(R.drawable.ic_arrowdown);
        // Tapping the folder name while the list is hidden shows it and hides the grid; tapping
        // again hides the list and shows the grid.
        this.folderNameText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The folder icon listener below repeats this same toggle.
                if (CollageGalleryActivity.this.folderContainer.getVisibility() == View.GONE) {
                    AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_folders");
                    CollageGalleryActivity.this.folderIcon.setImageResource(R.drawable.ic_arrowup);
                    CollageGalleryActivity.showFolderList(CollageGalleryActivity.this);
                    CollageGalleryActivity.this.galleryRecycler.setVisibility(View.GONE);
                    return;
                }
                AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_allImgs");
                CollageGalleryActivity.this.folderIcon.setImageResource(R.drawable.ic_arrowdown);
                CollageGalleryActivity.this.folderContainer.setVisibility(View.GONE);
                CollageGalleryActivity.this.galleryRecycler.setVisibility(View.VISIBLE);
            }
        });
        this.folderIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CollageGalleryActivity.this.folderContainer.getVisibility() == View.GONE) {
                    AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_folders");
                    CollageGalleryActivity.this.folderIcon.setImageResource(R.drawable.ic_arrowup);
                    CollageGalleryActivity.showFolderList(CollageGalleryActivity.this);
                    CollageGalleryActivity.this.galleryRecycler.setVisibility(View.GONE);
                    return;
                }
                AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_allImgs");
                CollageGalleryActivity.this.folderIcon.setImageResource(R.drawable.ic_arrowdown);
                CollageGalleryActivity.this.folderContainer.setVisibility(View.GONE);
                CollageGalleryActivity.this.galleryRecycler.setVisibility(View.VISIBLE);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CollageGalleryActivity.this.onBackPressed();
            }
        });
        // Sets the counter to the current selection size, 0 on a new screen.
        updateCountText();
    }

    /**
     * Slot i of the static ToneCurveView.curves takes curve i, so curvesList can have at most as
     * many entries as that array has slots. The curves arrive ordered red, green, blue, rgb.
     * CurveState.loading is true while they are fed in.
     */
    public void applyToneCurves(ArrayList<ArrayList<PointF>> curvesList, int channel) {
        ToneCurveView toneCurveView = new ToneCurveView(getApplicationContext());
        CurveState.loading = true;

        // Fills one static slot per curve, so a set of four curves touches slots 0 to 3.
        for (int i = 0; i < curvesList.size(); i++) {
            ArrayList<PointF> currentCurve = curvesList.get(i);
            ToneCurveView.curves[i] = new ToneCurve();
            ToneCurveView.curves[i].reset();
            // The first and last points of a curve are skipped
            for (int j = 1; j < currentCurve.size() - 1; j++) {
                // A filter is rebuilt from the view's control points before each point is added
                // and once more after each curve, so toneCurve ends up holding the filter from the
                // final call after the last curve.
                applyCurveFilter((ArrayList) toneCurveView.getControlPointsSerializable());
                CurvePoint controlPoint = new CurvePoint();
                controlPoint.x = currentCurve.get(j).x;
                controlPoint.y = currentCurve.get(j).y;
                ToneCurveView.curves[i].addPoint(controlPoint);
            }
            applyCurveFilter((ArrayList) toneCurveView.getControlPointsSerializable());
        }
        CurveState.loading = false;
    }

    /**
     * Returns paths in the same order as the items; an empty list gives an empty list.
     */
    public ArrayList<String> collectPaths(ArrayList<GalleryItem> items) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            paths.add(items.get(i).getPath());
        }
        return paths;
    }

    /**
     * Builds a tone curve filter from the given control points and keeps it in toneCurve, which is
     * how applyToneCurves hands its result to CurveApplyTask.
     */
    public void applyCurveFilter(ArrayList controlPoints) {
        GPUImageToneCurveFilter filter = FilterFactory.createCurveFilter(controlPoints);
        GPUImage instance = new GPUImage(getApplicationContext());
        toneCurve = filter;
        instance.setFilter(filter);
    }

    /**
     * Creates imageList empty; loadImages and setupGrid rely on it existing.
     */
    public void initViews() {
        this.galleryRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        this.folderListLayout = (LinearLayout) findViewById(R.id.ll_gallery_folders);
        this.imageList = new ArrayList<>();
    }

    /**
     * Reads the whole Filters.json asset into one buffer and decodes it as UTF-8. Returns null
     * when the asset cannot be opened or read.
     */
    public String readFiltersJson() {
        try {
            InputStream stream = getApplicationContext().getAssets().open("Filters.json");
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses tone-curve filter definitions and saves them with FilterCurveSet.saveCurveSets; each
     * entry of curveSets is one filter holding four point lists.
     */
    public class FilterLoadTask extends AsyncTask<Object, Void, Void> {

        public ArrayList<ArrayList<ArrayList<PointF>>> curveSets;

        public FilterLoadTask() {
            this.curveSets = new ArrayList<>();
        }

        /**
         * Only the first top-level key containing collage_filter is used; its values, whatever
         * their keys, become the list of filters. If no key matches, an empty list of sets is
         * saved. Any exception, including an unreadable or null JSON text, is printed and nothing
         * is saved.
         */
        public Void doInBackground(Object... params) {
            filterJson = CollageGalleryActivity.this.readFiltersJson();
            try {
                JSONObject root = new JSONObject(filterJson);
                JSONObject collageFilters = new JSONObject();
                Iterator<String> keys = root.keys();
                while (true) {
                    if (!keys.hasNext()) {
                        break;
                    }
                    String key = keys.next();
                    if (key.contains("collage_filter")) {
                        collageFilters = root.getJSONObject(key);
                        break;
                    }
                }
                Iterator<String> filterKeys = collageFilters.keys();
                JSONArray filters = new JSONArray();
                while (filterKeys.hasNext()) {
                    filters.put(collageFilters.get(filterKeys.next()));
                }
                ArrayList<FilterCurveSet> curveSetList = new ArrayList<>();
                new FilterCurveSet();
                for (int i = 0; i < filters.length(); i++) {
                    FilterCurveSet curveSet = new FilterCurveSet();
                    curveSet.parseJson(filters.getJSONObject(i));
                    curveSetList.add(curveSet);
                }
                for (int i2 = 0; i2 < curveSetList.size(); i2++) {
                    curvePoints = new ArrayList<>();
                    new JSONObject();
                    // Each channel object must have x and y arrays; y is read at every index of x,
                    // so a shorter y array throws and ends the whole task.
                    ArrayList<String> channels = new ArrayList<>(Arrays.asList("rgb", "red", "green", "blue"));
                    new JSONArray();
                    new JSONArray();
                    for (int i3 = 0; i3 < channels.size(); i3++) {
                        JSONObject channel = curveSetList.get(i2).getCurveJson().getJSONObject(channels.get(i3));
                        JSONArray xValues = channel.getJSONArray("x");
                        JSONArray yValues = channel.getJSONArray("y");
                        ArrayList<Float> xList = new ArrayList<>();
                        ArrayList<Float> yList = new ArrayList<>();
                        ArrayList<PointF> points = new ArrayList<>();
                        for (int i4 = 0; i4 < xValues.length(); i4++) {
                            // getString accepts both quoted and plain numbers in the JSON, which
                            // Float.valueOf then parses.
                            xList.add(Float.valueOf(xValues.getString(i4)));
                            yList.add(Float.valueOf(yValues.getString(i4)));
                        }
                        for (int i5 = 0; i5 < xList.size(); i5++) {
                            points.add(new PointF(xList.get(i5).floatValue(), yList.get(i5).floatValue()));
                        }
                        curvePoints.add(points);
                    }
                    // Order the channels as red, green, blue, then rgb
                    curveList = new ArrayList<>();
                    curveList.add(0, curvePoints.get(1));
                    curveList.add(1, curvePoints.get(2));
                    curveList.add(2, curvePoints.get(3));
                    curveList.add(3, curvePoints.get(0));
                    curveSets.add(curveList);
                }
                FilterCurveSet.saveCurveSets(curveSets);

                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

    }


    /**
     * Turns each saved curve set into a GPUImageToneCurveFilter and stores the list with
     * FilterCurveSet.storeToneCurves. It depends on FilterLoadTask having run first.
     */
    public class CurveApplyTask extends AsyncTask<Object, Void, Void> {
        public ArrayList<ArrayList<ArrayList<PointF>>> curveSets;

        public CurveApplyTask() {
            this.curveSets = new ArrayList<>();
        }

        /**
         * The work is posted to the UI thread because applyToneCurves creates a ToneCurveView;
         * doInBackground returns right away, before the posted work has run.
         */
        public Void doInBackground(Object... params) {
            final FilterCurveSet filterCurveSet = new FilterCurveSet();
            CollageGalleryActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    toneCurves = new ArrayList<>();
                    // Set i is passed through applyToneCurves, and the filter that call leaves in
                    // toneCurve becomes entry i of toneCurves.
                    for (int i = 0; i < FilterCurveSet.loadCurveSets().size(); i++) {
                        applyToneCurves((ArrayList) FilterCurveSet.loadCurveSets().get(i), i);
                        toneCurves.add(toneCurve);
                    }
                    FilterCurveSet.storeToneCurves(toneCurves);
                }
            });
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Rebuilds the folder list each time it is shown, with an extra Recent entry at index 0 ahead
     * of the folders from loadFolders. Tapping an entry closes the list, shows the grid, names the
     * chosen folder in the header, and reloads imageList either with every image for Recent or
     * with the paths matching that folder's key, then rebuilds the grid.
     */
    public final void populateFolders() {
        this.folderContainer.setVisibility(View.VISIBLE);
        this.galleryRecycler.setVisibility(View.GONE);
        final ArrayList folders = loadFolders();
        this.folderListLayout.removeAllViews();
        final FolderItem imageFolder = new FolderItem();
        imageFolder.setName("Recent");
        folders.add(0, imageFolder);
        for (int i = 0; i < folders.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.item_folder, null, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_rowfolderlist_image);
            final TextView nameText = (TextView) itemView.findViewById(R.id.iv_rowfolderlist_name);
            final TextView countText = (TextView) itemView.findViewById(R.id.iv_rowfolderlist_imagessize);
            // Row 0 is the Recent entry: its count is the total across all folders and its cover
            // is the newest image.
            if (i == 0) {
                nameText.setText(imageFolder.getName());
                this.totalImageCount = countImages(folders);
                countText.setText(String.format(getResources().getString(R.string.text_images), new Object[]{Integer.valueOf(this.totalImageCount)}));
                // This refills imageList to find the newest image for the cover, then puts back
                // the list the grid is showing.
                ArrayList<GalleryItem> shownItems = new ArrayList<>(this.imageList);
                loadImages(null);
                if (!this.imageList.isEmpty()) {
                    RequestBuilder<Drawable> request = Glide.with(this).load(this.imageList.get(0).getPath()).placeholder(R.color.gray);
                    request.centerCrop().transition(DrawableTransitionOptions.withCrossFade(500)).into(imageView);
                }
                this.imageList.clear();
                this.imageList.addAll(shownItems);
                // This second setText replaces the first, so the Recent row shows only the number,
                // formatted by MessageFormat for the locale, for example 1,234 in English.
                this.totalImageCount = countImages(folders);
                countText.setText(MessageFormat.format("{0}", new Object[]{Integer.valueOf(this.totalImageCount)}));
            } else {
                RequestBuilder<Drawable> request = Glide.with(this).load(((FolderItem) folders.get(i)).getCover()).placeholder(R.color.gray);
                request.centerCrop().transition(DrawableTransitionOptions.withCrossFade(500)).into(imageView);
                nameText.setText("" + ((FolderItem) folders.get(i)).getName());
                countText.setText("" + ((FolderItem) folders.get(i)).getCount());
            }
            // Captured as final so each row's listener knows which entry it belongs to.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_selectFolder");
                    CollageGalleryActivity.this.folderIcon.setImageResource(R.drawable.ic_arrowdown);
                    CollageGalleryActivity.this.folderContainer.setVisibility(View.GONE);
                    CollageGalleryActivity.this.galleryRecycler.setVisibility(View.VISIBLE);
                    if (folders != null && folders.size() > 0) {
                        Log.e("TAG", "onItemSelected: " + ((FolderItem) folders.get(position)).getKey());
                        CollageGalleryActivity.this.folderNameText.setText("" + ((FolderItem) folders.get(position)).getName());
                        if (position == 0 && imageFolder != null) {
                            CollageGalleryActivity.this.loadImages(null);
                        } else {
                            CollageGalleryActivity.this.loadImages(((FolderItem) folders.get(position)).getKey());
                        }
                        CollageGalleryActivity.this.setupGrid();
                    }
                }
            });
            this.folderListLayout.addView(itemView);
        }
    }

    /**
     * Inserts the camera tile at index 0 of imageList each time it is called, then attaches a new
     * four-column adapter over that list. Callers reload imageList first, since loadImages clears
     * it; calling this twice without a reload leaves two camera tiles.
     */
    public void setupGrid() {
        GalleryItem galleryItem = new GalleryItem();
        galleryItem.setIconRes(R.drawable.ic_camera);
        this.imageList.add(0, galleryItem);
        this.galleryRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        GalleryAdapter galleryAdapter = new GalleryAdapter(getApplicationContext(), this.imageList);
        this.adapter = galleryAdapter;
        this.galleryRecycler.setAdapter(galleryAdapter);
        this.adapter.setOnItemClickListener(new GalleryAdapter.ItemClickListener() {
            // Index 0 is the camera tile; any other index is a photo. Both are refused with the
            // limit toast once selectedItems holds maxImages entries, for example nine with the
            // defaults.
            public void onItemClick(GalleryItem galleryItem, int i) {
                try {
                    if (i == 0) {
                        AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_selectCam");
                        if (CollageGalleryActivity.this.selectedItems.size() < CollageGalleryActivity.this.maxImages) {
                            try {
                                // The flag is set before the camera is opened so it is already
                                // true when the camera screen comes up.
                                AppFlags.cameraLaunching = true;
                                ImagePicker.openCamera(CollageGalleryActivity.this, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } else {
                        AppHelper.logEvent(CollageGalleryActivity.this, CollageGalleryActivity.this.getClass().getSimpleName()+"_selectImg");
                        if (CollageGalleryActivity.this.selectedItems.size() < CollageGalleryActivity.this.maxImages) {
                            CollageGalleryActivity.this.addSelectedImage(galleryItem);
                            return;
                        }
                    }
                    Toast.makeText(CollageGalleryActivity.this, "Limit " + CollageGalleryActivity.this.maxImages + " images", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the counter text with the selection size using the text_images string format.
     */
    public void updateCountText() {
        try {
            this.totalImageText.setText(String.format(getResources().getString(R.string.text_images), new Object[]{Integer.valueOf(this.selectedItems.size())}));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is created on the calling thread, so the scroll runs later on that thread after
     * the current work, including the addView that preceded it, has finished.
     */
    public final void scrollToEnd() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        CollageGalleryActivity.this.selectedScrollView.fullScroll(66);
                    }
                });
            }
        }).start();
    }
}
