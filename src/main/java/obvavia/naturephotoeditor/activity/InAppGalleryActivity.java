/*
 * Lists the device's images from MediaStore in a four-column grid headed by a camera tile, and can
 * swap the grid for a folder list, with an optional Google Photos row. A picked image opens an
 * editor chosen by the picker-mode extra and that mode's AppFlags switch, all under request 1032,
 * and this screen finishes with RESULT_OK when the editor returns OK. Each pick also starts
 * ImageLoadTask, which scales the picture to 200 pixels and renders preview thumbnails of every
 * effect family into public static bitmap lists. On creation FilterLoadTask parses Filters.json
 * into tone-curve point sets, then CurveLoadTask turns them into GPU curve filters on the UI
 * thread. The static isReady flag gates taps: it is cleared when a tap is taken and set again by
 * runnables posted 300 ms after an editor is launched.
 */
package obvavia.naturephotoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.CollageActivity;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BitmapPixels;
import unnamed.BlurEffect;
import unnamed.ColorEffect;
import unnamed.ColorGridEffect;
import unnamed.CurveConfig;
import unnamed.CurvePoint;
import unnamed.CurveState;
import unnamed.EditorAssets;
import unnamed.EffectUtils;
import unnamed.FilePickerCallback;
import unnamed.FilterFactory;
import unnamed.FilterPresets;
import unnamed.FolderItem;
import unnamed.GalleryAdapter;
import unnamed.GalleryItem;
import unnamed.ImagePicker;
import unnamed.LevelEffect;
import unnamed.PathUtils;
import unnamed.PixelateEffect;
import unnamed.SketchEffect;
import unnamed.ToneCurve;

/**
 * Much of the state is static, so it outlives this instance and is shared with any later one: the
 * tap gate, the loader view, the "pos" string, the path listener and every preview list.
 */
public class InAppGalleryActivity extends BaseActivity {

	/**
	 * Path or URI string of the last image chosen in MODE_X, stored after the loader is shown or
	 * the template editor is started.
	 */
	public static String selectedUri;
	/**
	 * Set to this instance only in the MODE_X branches, just before the loader is shown or the
	 * template editor is opened.
	 */
	public static Activity currentActivity;
	/**
	 * Preview thumbnails, one list per effect family, each rebuilt from sourceBitmap on every
	 * ImageLoadTask run; except for brushBitmaps, which skips null results, index i holds the
	 * preview of the family's i-th preset or code.
	 */
	public static ArrayList<Bitmap> effectBitmaps, brushBitmaps, popBitmaps, artBitmaps, sketchBitmaps, detailBitmaps;
	/**
	 * The rows of EditViewActivity's extras (frames, patterns, stickers, backgrounds, overlays,
	 * textures): the pictures of the assets' folders of those names, filled once by loadExtraThumbs.
	 */
	public static List<Bitmap> frameThumbs = new ArrayList<>(), patternThumbs = new ArrayList<>(), stickerThumbs = new ArrayList<>(),
			backgroundThumbs = new ArrayList<>(), overlayThumbs = new ArrayList<>(), textureThumbs = new ArrayList<>();
	/**
	 * Asset paths kept index for index with patternThumbs, overlayThumbs and textureThumbs; a list
	 * that is not empty marks its row as loaded, so loadAssetThumbs leaves it alone on later runs.
	 */
	public static List<String> patternItems = new ArrayList<>(), overlayItems = new ArrayList<>(), textureItems = new ArrayList<>();

	/**
	 * Replaced by a new GalleryAdapter on every showMediaGrid call, so listeners set on an older
	 * adapter stop applying.
	 */
	public GalleryAdapter adapter;

	/**
	 * The "pos" extra as a string; static so getPosition can return it without an instance, and
	 * passed on to EditTemplateActivity in MODE_X.
	 */
	public static String position;
	/**
	 * The EXTRA_MODE extra, which selects the editor branch when an image is picked; null sends
	 * the pick to the pickPosition branch instead.
	 */
	public String pickerType;
	/**
	 * Backing list of the grid; once showMediaGrid has run, index 0 is the camera tile and the
	 * images follow, so a grid position is also an index into this list.
	 */
	public ArrayList<GalleryItem> mediaItems;
	public TextView folderNameText;
	/**
	 * Defaults to 0; with no picker type, a pick opens EditActivity with this value as the int
	 * "pos" extra unless it is -1.
	 */
	public int pickPosition;
	/**
	 * Only the DATA column, used by the unfiltered query in loadImages.
	 */
	public String[] projection = {MediaStore.MediaColumns.DATA};


	/**
	 * Raw text of Filters.json; if the asset cannot be read it is null, the JSONObject constructor
	 * throws, and FilterLoadTask saves no curve sets.
	 */
	public String filtersJson;
	/**
	 * The last reordered set of four channel curves built by FilterLoadTask, in red, green, blue,
	 * rgb order.
	 */
	public ArrayList<ArrayList<PointF>> curveList = new ArrayList<>();
	/**
	 * Working list for one curve set, filled in rgb, red, green, blue order before it is reordered
	 * into curveList.
	 */
	public ArrayList<ArrayList<PointF>> curvePoints;
	/**
	 * One GPU curve filter per saved curve set, rebuilt by CurveLoadTask in the order of
	 * CurveConfig's sets.
	 */
	public ArrayList<GPUImageFilter> curveFilters = new ArrayList<>();


	/**
	 * sourceBitmap is the 200-pixel copy that every preview is drawn from; the other four are
	 * scratch results that each sketch or effect step overwrites.
	 */
	public Bitmap sourceBitmap, workBitmap, blurredBitmap, grayBitmap, resultBitmap;
	/**
	 * Pixel array most recently read by applyEffect or applyFilter; overwritten on every call,
	 * together with pixelWidth and pixelHeight.
	 */
	public int[] pixels;
	/**
	 * Passed to BlurEffect.setIntensity in applyEffect's blur case.
	 */
	public int intensity = 67;


	public RecyclerView recyclerView;
	public LinearLayout folderContainer;
	public ImageView arrowIcon;
	/**
	 * Static so that showLoader can reach it without an instance; it is non-null at creation only
	 * when an earlier instance already assigned it.
	 */
	public static LinearLayout loader;
	/**
	 * Panel that holds the folder rows of folderContainer; it is shown while the grid is hidden
	 * and hidden while the grid is shown.
	 */
	public LinearLayout folderListView;


	@Override
	public void onBackPressed() {
		// The event name joins the class name and the back button's resource entry name, for
		// example "InAppGalleryActivity_ivBack"; backButton is bound only in onCreate, so this
		// relies on onCreate having run.
		AppHelper.logEvent(InAppGalleryActivity.this,getClass().getSimpleName()+"_"+getResources().getResourceEntryName(backButton.getId()));
		super.onBackPressed();
	}

	public ImageView backButton;
	/**
	 * Sum of the counts of every folder row, recomputed each time a folder list is built.
	 */
	public int imageCount = 0;
	/**
	 * Order matters here: views are bound and mediaItems created before the first query, the grid
	 * is built from that query, and then permission is asked so that a grant can rebuild the list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		AppHelper.getInstance().initialize();
		AppHelper.logScreen(InAppGalleryActivity.this,getClass().getSimpleName());

		// loader is static, so this test is true only when a previous instance of this screen has
		// already run onCreate.
		if (loader != null) {
			System.gc();
		}

		// Only checked for null later: a launch intent for the Google Photos package means that
		// app is installed, which lets the Google Photos row appear.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.photos");

		position = getIntent().getStringExtra("pos");
		pickerType = getIntent().getStringExtra(AppConfig.EXTRA_MODE);
		folderNameText = findViewById(R.id.tvGalleryFoldername);
		folderListView = findViewById(R.id.ll_gallery_folders_view);
		loader = findViewById(R.id.loader);

		// Must come before loadImages, because it creates mediaItems and loadImages starts by
		// clearing that list.
		bindViews();
		// Null selects every image, newest by DATE_TAKEN first; if the query fails, loadImages
		// shows the storage rationale toast and the list stays empty.
		loadImages(null);
		// Adds the camera tile at index 0 and attaches a new adapter to whatever loadImages found.
		showMediaGrid();
		// the photos show once they may be read: a grant of request 100 lists them again
		askPhotoPermission(100);
		arrowIcon = findViewById(R.id.ivIcon);
		arrowIcon.setImageResource(R.drawable.ic_arrowdown);
		// Tapping the folder name toggles between the folder list and the image grid; the arrow
		// icon below carries the same handler logic.
		folderNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (folderListView.getVisibility() == View.GONE) {
					AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_folders");
					arrowIcon.setImageResource(R.drawable.ic_arrowup);
					// The remote config key "gallery_google_photos" decides whether the Google
					// Photos row can appear; even when it is on, the app must also have a launch
					// intent, or the plain list is shown.
					if(!AppHelper.remoteConfig.getBoolean("gallery_google_photos")){
						showFolderList();
					}
					else {
						if (intent!=null) {
							showFoldersWithGooglePhotos();
						}
						else {
							showFolderList();
						}
					}

					// The grid is hidden once the folder rows are built; both list builders also
					// hide it themselves.
					recyclerView.setVisibility(View.GONE);
				}
				else {
					AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_allImgs");
					arrowIcon.setImageResource(R.drawable.ic_arrowdown);
					// Closing the list without picking a folder keeps mediaItems as it was, which
					// the list builders restore after borrowing it for the Recent cover.
					folderListView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Same toggle as the folder name, so either view opens and closes the folder list.
		arrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (folderListView.getVisibility() == View.GONE) {
					AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_folders");
					arrowIcon.setImageResource(R.drawable.ic_arrowup);
					if(!AppHelper.remoteConfig.getBoolean("gallery_google_photos")){
						showFolderList();
					}
					else {
						if (intent!=null) {
							showFoldersWithGooglePhotos();
						}
						else {
							showFolderList();
						}
					}
					recyclerView.setVisibility(View.GONE);
				}
				else {
					AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_allImgs");
					arrowIcon.setImageResource(R.drawable.ic_arrowdown);
					folderListView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Parses Filters.json off the main thread; its onPostExecute then starts CurveLoadTask,
		// which builds the filters on the UI thread.
		new FilterLoadTask().execute();

		backButton = findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	/**
	 * Run by the delayed runnables posted after an editor is launched; it only reopens the tap
	 * gate.
	 */
	public static void markReady() {
		setReady(true);
	}

	/**
	 * Same effect as markReady; called by the delayed runnable in openPickedPath's MODE_X branch.
	 */
	public static void markReadyAfterCrop() {
		setReady(true);
	}

	public static boolean isReady() {
		return isReady;
	}

	/**
	 * Returns the value it stored, so a caller can set and test the flag in one expression.
	 */
	public static boolean setReady(boolean ready) {
		isReady = ready;
		return ready;
	}

	/**
	 * Tap gate shared by every instance: true lets the next grid tap act. A tap that is taken
	 * clears it. Runnables posted 300 ms after an editor is launched set it again, and a tap that
	 * arrives while it is false only re-arms it after 500 ms.
	 */
	public static boolean isReady = true;

	/**
	 * filterIndex is read by the GPU preview loaders, which add a preset's filter only when it is
	 * not -1; loadBrushFilters and loadDetailFilters set it to their loop index. pixelWidth and
	 * pixelHeight hold the size of the last bitmap read into pixels.
	 */
	public int filterIndex, pixelWidth, pixelHeight;

	/**
	 * Filter built by the latest applyCurveFilter call; CurveLoadTask collects it after each curve
	 * set has been loaded.
	 */
	public GPUImageFilter curveFilter;

	/**
	 * Replaced by a new GPUImage for every preset rendered, so after a loader finishes it holds
	 * that loader's last renderer.
	 */
	public GPUImage gpuImage;

	/**
	 * Registers the "none" preset plus EF0 through EF31, 33 presets in all, then renders each one
	 * on sourceBitmap through GPUImage; sourceBitmap must be set first, as ImageLoadTask does.
	 */
	public void loadEffectFilters() {
		FilterPresets.EffectPresets effectPresets = new FilterPresets.EffectPresets();
		// The static preset list is replaced before presets are added, so repeated runs do not
		// stack duplicate presets.
		FilterPresets.EffectPresets.presets = new ArrayList<>();
		effectPresets.addPreset("none", R.drawable.none_new, FilterPresets.EffectType.none);
		effectPresets.addPreset("EF0", R.drawable.fx32, FilterPresets.EffectType.FX0);
		effectPresets.addPreset("EF1", R.drawable.fx31, FilterPresets.EffectType.FX1);
		effectPresets.addPreset("EF2", R.drawable.fx3, FilterPresets.EffectType.FX2);
		effectPresets.addPreset("EF3", R.drawable.fx4, FilterPresets.EffectType.FX3);
		effectPresets.addPreset("EF4", R.drawable.fx5, FilterPresets.EffectType.FX4);
		effectPresets.addPreset("EF5", R.drawable.fx6, FilterPresets.EffectType.FX5);
		effectPresets.addPreset("EF6", R.drawable.fx7, FilterPresets.EffectType.FX6);
		effectPresets.addPreset("EF7", R.drawable.fx8, FilterPresets.EffectType.FX7);
		effectPresets.addPreset("EF8", R.drawable.fx9, FilterPresets.EffectType.FX8);
		effectPresets.addPreset("EF9", R.drawable.fx10, FilterPresets.EffectType.FX9);
		effectPresets.addPreset("EF10", R.drawable.fx11, FilterPresets.EffectType.FX10);
		effectPresets.addPreset("EF11", R.drawable.fx12, FilterPresets.EffectType.FX11);
		effectPresets.addPreset("EF12", R.drawable.fx13, FilterPresets.EffectType.FX12);
		effectPresets.addPreset("EF13", R.drawable.fx14, FilterPresets.EffectType.FX13);
		effectPresets.addPreset("EF14", R.drawable.fx15, FilterPresets.EffectType.FX14);
		effectPresets.addPreset("EF15", R.drawable.fx16, FilterPresets.EffectType.FX15);
		effectPresets.addPreset("EF16", R.drawable.fx17, FilterPresets.EffectType.FX16);
		effectPresets.addPreset("EF17", R.drawable.fx18, FilterPresets.EffectType.FX17);
		effectPresets.addPreset("EF18", R.drawable.fx19, FilterPresets.EffectType.FX18);
		effectPresets.addPreset("EF19", R.drawable.fx20, FilterPresets.EffectType.FX19);
		effectPresets.addPreset("EF20", R.drawable.fx21, FilterPresets.EffectType.FX20);
		effectPresets.addPreset("EF21", R.drawable.fx22, FilterPresets.EffectType.FX21);
		effectPresets.addPreset("EF22", R.drawable.fx23, FilterPresets.EffectType.FX22);
		effectPresets.addPreset("EF23", R.drawable.fx24, FilterPresets.EffectType.FX23);
		effectPresets.addPreset("EF24", R.drawable.fx25, FilterPresets.EffectType.FX24);
		effectPresets.addPreset("EF25", R.drawable.fx26, FilterPresets.EffectType.FX25);
		effectPresets.addPreset("EF26", R.drawable.fx27, FilterPresets.EffectType.FX26);
		effectPresets.addPreset("EF27", R.drawable.fx28, FilterPresets.EffectType.FX27);
		effectPresets.addPreset("EF28", R.drawable.fx29, FilterPresets.EffectType.FX28);
		effectPresets.addPreset("EF29", R.drawable.fx30, FilterPresets.EffectType.FX29);
		effectPresets.addPreset("EF30", R.drawable.fx2, FilterPresets.EffectType.FX30);
		effectPresets.addPreset("EF31", R.drawable.fx1, FilterPresets.EffectType.FX31);

		effectBitmaps = new ArrayList<>();

		// Presets are rendered in the order they were added, so effectBitmaps index i matches
		// presets index i, with index 0 being "none".
		for (int i = 0; i < FilterPresets.EffectPresets.presets.size(); i++) {
			GPUImageFilterGroup group = new GPUImageFilterGroup();
			int filterIdx = filterIndex;

			// When filterIndex is -1 the group stays empty and the tile is the unfiltered source;
			// any other value adds this preset's filter.
			if (filterIdx != -1) {
				group.addFilter(FilterPresets.buildEffectFilter(FilterPresets.EffectPresets.presets.get(i)));
			}
			// A fresh GPUImage per preset, each given the same 200-pixel source, so no filter
			// state carries from one tile to the next.
			gpuImage = new GPUImage(getApplicationContext());
			gpuImage.setImage(sourceBitmap);
			gpuImage.setFilter(group);
			gpuImage.requestRender();

			// getBitmapWithFilterApplied renders the group off screen and returns a new bitmap,
			// which becomes this preset's tile.
			effectBitmaps.add(gpuImage.getBitmapWithFilterApplied());
		}
		System.gc();
	}

	/**
	 * Both code lists are appended to on each loader run; codes past index 3 match no switch case,
	 * so each run still adds exactly four sketch tiles and four detail tiles.
	 */
	public static List<String> sketchCodes = new LinkedList<>();
	public static List<String> detailCodes = new LinkedList<>();

	/**
	 * Builds four pencil-sketch tiles. Each one desaturates the source, inverts it, blurs the
	 * inverted layer, and colour-dodges it onto the desaturated layer; the variants differ only in
	 * saturation, inverted alpha and blur radius.
	 */
	public void loadSketchFilters() {
		sketchCodes.add("SK1");
		sketchCodes.add("SK2");
		sketchCodes.add("SK3");
		sketchCodes.add("SK4");

		sketchBitmaps = new ArrayList<>();

		for (int i = 0; i < sketchCodes.size(); i++) {
			switch (i) {
				case 0:
					// Saturation 0.01, inverted layer at alpha scale 0.01, blur radius 0.25 (1 ×
					// 25 / 100), the lightest variant.
					workBitmap = desaturateBitmap(sourceBitmap, 1);
					blurredBitmap = invertBitmap(workBitmap, 1);

					grayBitmap = blurBitmap(blurredBitmap, 1);


					resultBitmap = blendBitmaps(grayBitmap, workBitmap, 100);
					sketchBitmaps.add(resultBitmap);
					break;

				case 1:
					// Saturation 0.01, inverted layer fully opaque, blur radius 25, the largest
					// that blurBitmap can produce.
					workBitmap = desaturateBitmap(sourceBitmap, 1);
					blurredBitmap = invertBitmap(workBitmap, 100);


					grayBitmap = blurBitmap(blurredBitmap, 100);


					resultBitmap = blendBitmaps(grayBitmap, workBitmap, 100);
					sketchBitmaps.add(resultBitmap);

					break;


				case 2:
					// Saturation 1.0 keeps the original colours, with a fully opaque inverted
					// layer and a blur radius of 25, so this tile is a coloured sketch.
					workBitmap = desaturateBitmap(sourceBitmap, 100);
					blurredBitmap = invertBitmap(workBitmap, 100);


					grayBitmap = blurBitmap(blurredBitmap, 100);

					resultBitmap = blendBitmaps(grayBitmap, workBitmap, 100);
					sketchBitmaps.add(resultBitmap);
					break;


				case 3:
					// Saturation 0.01 with a fully opaque inverted layer, but a blur radius of
					// only 0.25, which keeps edges hard.
					workBitmap = desaturateBitmap(sourceBitmap, 1);
					blurredBitmap = invertBitmap(workBitmap, 100);


					grayBitmap = blurBitmap(blurredBitmap, 1);


					resultBitmap = blendBitmaps(grayBitmap, workBitmap, 100);
					sketchBitmaps.add(resultBitmap);
					break;

			}

		}
		System.gc();


	}

	/**
	 * Maps a percentage to a fraction, for example 50 to 0.5.
	 */
	public float percentToFloat(int paramInt) {
		return paramInt / 100.0F;
	}

	/**
	 * Offsets the value by 157 before scaling: 50 gives (50 − 157) / 100 = −1.07, and 157 gives 0.
	 */
	public float hueToFloat(int paramInt) {
		return (paramInt - 157) / 100.0F;
	}

	/**
	 * Gaussian blur through RenderScript's ScriptIntrinsicBlur. The radius is intensity × 25 /
	 * 100, so 100 gives 25 and 1 gives 0.25. The result is a new ARGB_8888 bitmap and the input is
	 * left untouched; if anything throws, the input itself is returned.
	 */
	@SuppressLint("NewApi")
	public final Bitmap blurBitmap(Bitmap orginal, float intensity) {

		try {

			RenderScript rs = RenderScript.create(getApplicationContext());
			Allocation input = Allocation.createFromBitmap(rs, orginal);
			// U8_4 expects four 8-bit channels per pixel, which matches the ARGB_8888 bitmaps that
			// desaturateBitmap and invertBitmap produce.
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			script.setRadius(intensity * 25.0F / 100.0F);
			script.setInput(input);
			Bitmap bitmap = Bitmap.createBitmap(orginal.getWidth(), orginal.getHeight(), Bitmap.Config.ARGB_8888);
			// A separate output allocation backed by the new bitmap, so the blur never writes into
			// the input bitmap.
			Allocation output = Allocation.createFromBitmap(rs, bitmap);
			script.forEach(output);
			output.copyTo(bitmap);
			// The RenderScript context is destroyed once the pixels have been copied out; the
			// returned bitmap does not depend on it.
			rs.destroy();
			return bitmap;

		} catch (Exception e) {
			return orginal;

		}
	}

	/**
	 * Draws the source through a saturation matrix of intensity / 100 into a new ARGB_8888 bitmap
	 * of the same size: 1 gives nearly grey (0.01) and 100 leaves colours unchanged (1.0).
	 */
	public final Bitmap desaturateBitmap(Bitmap original, float intensity) {
		int width = original.getWidth();
		int height = original.getHeight();
		Bitmap grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grayscaleBitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(intensity / 100);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(original, 0f, 0f, paint);
		return grayscaleBitmap;
	}

	/**
	 * Each RGB channel becomes 255 minus its value, so red 200 becomes 55, and alpha is multiplied
	 * by paramFloat / 100; the result is a new ARGB_8888 bitmap the size of the input.
	 */
	public final Bitmap invertBitmap(Bitmap paramBitmap, float paramFloat) {
		ColorMatrix localColorMatrix = new ColorMatrix(new float[]{
				-1.0F, 0.0F, 0.0F, 0.0F, 255.0F,
				0.0F, -1.0F, 0.0F, 0.0F, 255.0F,
				0.0F, 0.0F, -1.0F, 0.0F, 255.0F,
				0.0F, 0.0F, 0.0F, paramFloat / 100.0F, 0.0F});
		ColorMatrixColorFilter localColorMatrixColorFilter = new ColorMatrixColorFilter(localColorMatrix);
		Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		Paint localPaint = new Paint();
		localPaint.setColorFilter(localColorMatrixColorFilter);
		localCanvas.drawBitmap(paramBitmap, 0.0F, 0.0F, localPaint);
		return localBitmap;
	}

	/**
	 * Colour-dodges the top layer onto the base layer pixel by pixel through blendChannel, writing
	 * an alpha of 255 × opacity / 100 into a mutable copy of the top bitmap. Both bitmaps must
	 * have the same pixel count, or a buffer read underflows. On any exception or OutOfMemoryError
	 * the uncopied top bitmap comes back unchanged.
	 */
	public Bitmap blendBitmaps(Bitmap topBitmap, Bitmap baseBitmap, float opacity) {
		try {
			Bitmap blended = topBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Bitmap base = baseBitmap.copy(Bitmap.Config.ARGB_8888, false);
			IntBuffer topBuffer = IntBuffer.allocate(blended.getWidth() * blended.getHeight());
			blended.copyPixelsToBuffer(topBuffer);
			((Buffer) topBuffer).rewind();
			IntBuffer baseBuffer = IntBuffer.allocate(base.getWidth() * base.getHeight());
			base.copyPixelsToBuffer(baseBuffer);
			((Buffer) baseBuffer).rewind();
			IntBuffer outBuffer = IntBuffer.allocate(blended.getWidth() * blended.getHeight());
			((Buffer) outBuffer).rewind();
			// The limit equals width × height, so the loop runs exactly once per pixel, reading
			// one base pixel and one top pixel and writing one result.
			while (outBuffer.position() < outBuffer.limit()) {
				int basePixel = baseBuffer.get();
				int topPixel = topBuffer.get();
				int baseRed = Color.red(basePixel);
				int baseGreen = Color.green(basePixel);
				int baseBlue = Color.blue(basePixel);
				int topRed = Color.red(topPixel);
				int topGreen = Color.green(topPixel);
				int topBlue = Color.blue(topPixel);
				int red = blendChannel(baseRed, topRed, opacity);
				int green = blendChannel(baseGreen, topGreen, opacity);
				int blue = blendChannel(baseBlue, topBlue, opacity);
				// At opacity 100 the alpha is (int) 25500.0 / 100 = 255, fully opaque.
				outBuffer.put(Color.argb((int) (255.0F * opacity) / 100, red, green, blue));
			}
			((Buffer) outBuffer).rewind();
			blended.copyPixelsFromBuffer(outBuffer);
			// Only the temporary copy of the base layer is recycled; the caller's bitmaps are left
			// alive.
			base.recycle();
			return blended;
		} catch (Exception e) {
			e.printStackTrace();
			return topBitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return topBitmap;
		}
	}

	// Blends one colour channel of the base layer against the top layer; a saturated top channel is kept as is.
	public final int blendChannel(int baseValue, int topValue, float opacity) {
		float top = topValue;
		// The shift is (int)(opacity × 8) / 100 bits, which is 8 at opacity 100, so the result is
		// base × 256 / (255 − top), capped at 255. Base 50 with top 155 gives 12800 / 100 = 128,
		// and base 100 with top 155 gives 256, which is capped to 255.
		return (int) (top != 255.0F ? Math.min(255.0F, ((long) (float) baseValue << (int) (opacity * 8.0F) / 100) / (255.0F - top))
				: top);
	}

	/**
	 * Four detail tiles from applyEffect, starting at effect indices 0 to 3 with levels 50, 50, 50
	 * and 20. Because failures fall through, a tile whose own effect fails shows the next effect's
	 * result instead.
	 */
	public void loadDetailFilters() {
		detailCodes.add("DE1");
		detailCodes.add("DE2");
		detailCodes.add("DE3");
		detailCodes.add("DE4");

		detailBitmaps = new ArrayList<>();

		for (int i = 0; i < detailCodes.size(); i++) {
			// applyEffect does not read filterIndex; setting it here only leaves it at the last
			// loop index when the method ends.
			filterIndex = i;
			switch (i) {
				case 0:
					detailBitmaps.add(applyEffect(0, 50, sourceBitmap));
					break;

				case 1:
					detailBitmaps.add(applyEffect(1, 50, sourceBitmap));
					break;


				case 2:
					detailBitmaps.add(applyEffect(2, 50, sourceBitmap));
					break;


				case 3:
					detailBitmaps.add(applyEffect(3, 20, sourceBitmap));
					break;

			}

		}
		System.gc();
	}

	/**
	 * Registers eleven art presets, AS1 to AS11, and renders them like the effect presets. It runs
	 * after loadBrushFilters in ImageLoadTask, so filterIndex is then at least 3 and every
	 * preset's filter is added.
	 */
	public void loadArtFilters() {
		// Reset first, so a second run rebuilds the eleven presets instead of appending another
		// eleven.
		FilterPresets.ArtPresets.presets = new ArrayList<>();
		FilterPresets.ArtPresets artPresets = new FilterPresets.ArtPresets();
		artPresets.addPreset("AS1", R.drawable.art1, FilterPresets.ArtType.Emboss);
		artPresets.addPreset("AS2", R.drawable.art2, FilterPresets.ArtType.Posterize);
		artPresets.addPreset("AS3", R.drawable.art3, FilterPresets.ArtType.Sketch);
		artPresets.addPreset("AS4", R.drawable.art4, FilterPresets.ArtType.Toon);
		artPresets.addPreset("AS5", R.drawable.art5, FilterPresets.ArtType.WeakPixelInclusion);
		artPresets.addPreset("AS6", R.drawable.art6, FilterPresets.ArtType.SmoothToon);
		artPresets.addPreset("AS7", R.drawable.art7, FilterPresets.ArtType.Laplacian);
		artPresets.addPreset("AS8", R.drawable.art8, FilterPresets.ArtType.Crosshatch);
		artPresets.addPreset("AS9", R.drawable.art9, FilterPresets.ArtType.NonMaximumSuppression);
		artPresets.addPreset("AS10", R.drawable.art10, FilterPresets.ArtType.SobelThreshold);
		artPresets.addPreset("AS11", R.drawable.art11, FilterPresets.ArtType.CGAColorspace);

		artBitmaps = new ArrayList<>();

		for (int i = 0; i < FilterPresets.ArtPresets.presets.size(); i++) {
			GPUImageFilterGroup group = new GPUImageFilterGroup();
			int filterIdx = filterIndex;

			if (filterIdx != -1) {
				group.addFilter(FilterPresets.buildArtFilter(FilterPresets.ArtPresets.presets.get(i)));
			}
			gpuImage = new GPUImage(getApplicationContext());
			gpuImage.setImage(sourceBitmap);
			gpuImage.setFilter(group);
			gpuImage.requestRender();

			artBitmaps.add(gpuImage.getBitmapWithFilterApplied());
		}
	}

	/**
	 * Registers 33 pop presets, PP0 to PP32, and renders each on sourceBitmap the same way as the
	 * effect presets.
	 */
	public void loadPopFilters() {
		FilterPresets.PopPresets.presets = new ArrayList<>();
		FilterPresets.PopPresets popPresets = new FilterPresets.PopPresets();
		popPresets.addPreset("PP0", R.drawable.pop1, FilterPresets.PopType.P0);
		popPresets.addPreset("PP1", R.drawable.pop2, FilterPresets.PopType.P1);
		popPresets.addPreset("PP2", R.drawable.pop3, FilterPresets.PopType.P2);
		popPresets.addPreset("PP3", R.drawable.pop4, FilterPresets.PopType.P3);
		popPresets.addPreset("PP4", R.drawable.pop5, FilterPresets.PopType.P4);
		popPresets.addPreset("PP5", R.drawable.pop6, FilterPresets.PopType.P5);
		popPresets.addPreset("PP6", R.drawable.pop7, FilterPresets.PopType.P6);
		popPresets.addPreset("PP7", R.drawable.pop8, FilterPresets.PopType.P7);
		popPresets.addPreset("PP8", R.drawable.pop9, FilterPresets.PopType.P8);
		popPresets.addPreset("PP9", R.drawable.pop10, FilterPresets.PopType.P9);
		popPresets.addPreset("PP10", R.drawable.pop11, FilterPresets.PopType.P10);
		popPresets.addPreset("PP11", R.drawable.pop12, FilterPresets.PopType.P11);
		popPresets.addPreset("PP12", R.drawable.pop13, FilterPresets.PopType.P12);
		popPresets.addPreset("PP13", R.drawable.pop14, FilterPresets.PopType.P13);
		popPresets.addPreset("PP14", R.drawable.pop15, FilterPresets.PopType.P14);
		popPresets.addPreset("PP15", R.drawable.pop16, FilterPresets.PopType.P15);
		popPresets.addPreset("PP16", R.drawable.pop17, FilterPresets.PopType.P16);
		popPresets.addPreset("PP17", R.drawable.pop18, FilterPresets.PopType.P17);
		popPresets.addPreset("PP18", R.drawable.pop19, FilterPresets.PopType.P18);
		popPresets.addPreset("PP19", R.drawable.pop20, FilterPresets.PopType.P19);
		popPresets.addPreset("PP20", R.drawable.pop21, FilterPresets.PopType.P20);
		popPresets.addPreset("PP21", R.drawable.pop22, FilterPresets.PopType.P21);
		popPresets.addPreset("PP22", R.drawable.pop23, FilterPresets.PopType.P22);
		popPresets.addPreset("PP23", R.drawable.pop24, FilterPresets.PopType.P23);
		popPresets.addPreset("PP24", R.drawable.pop25, FilterPresets.PopType.P24);
		popPresets.addPreset("PP25", R.drawable.pop26, FilterPresets.PopType.P25);
		popPresets.addPreset("PP26", R.drawable.pop27, FilterPresets.PopType.P26);
		popPresets.addPreset("PP27", R.drawable.pop28, FilterPresets.PopType.P27);
		popPresets.addPreset("PP28", R.drawable.pop29, FilterPresets.PopType.P28);
		popPresets.addPreset("PP29", R.drawable.pop30, FilterPresets.PopType.P29);
		popPresets.addPreset("PP30", R.drawable.pop31, FilterPresets.PopType.P30);
		popPresets.addPreset("PP31", R.drawable.pop32, FilterPresets.PopType.P31);
		popPresets.addPreset("PP32", R.drawable.pop33, FilterPresets.PopType.P32);
		// Rebuilt from scratch on each run; a tile's index matches its preset's index in
		// PopPresets.presets.
		popBitmaps = new ArrayList<>();

		for (int i = 0; i < FilterPresets.PopPresets.presets.size(); i++) {
			GPUImageFilterGroup group = new GPUImageFilterGroup();
			int filterIdx = filterIndex;

			if (filterIdx != -1) {
				group.addFilter(FilterPresets.buildPopFilter(FilterPresets.PopPresets.presets.get(i)));
			}
			gpuImage = new GPUImage(getApplicationContext());
			gpuImage.setImage(sourceBitmap);
			gpuImage.setFilter(group);
			gpuImage.requestRender();

			popBitmaps.add(gpuImage.getBitmapWithFilterApplied());
		}
		System.gc();
	}

	/**
	 * Grows by four codes on each loadBrushFilters run; only loop indices 0 to 3 match a test
	 * below, so each run still renders four brush tiles at most.
	 */
	public static List<String> brushCodes = new LinkedList<>();

	/**
	 * Four brush tiles from applyFilter, starting at filter indices 0 to 3 with levels 2, 5, 2 and
	 * 20. A null result is kept out of brushBitmaps, so the list can hold fewer than four entries.
	 */
	public void loadBrushFilters() {
		brushCodes.add("BR1");
		brushCodes.add("BR2");
		brushCodes.add("BR3");
		brushCodes.add("BR4");

		brushBitmaps = new ArrayList<>();

		for (int i = 0; i < brushCodes.size(); i++) {
			// This also leaves filterIndex at the last brush index, never -1, so the pop and art
			// loaders that run after this one add their filters.
			filterIndex = i;
			if (filterIndex == 0) {
				Bitmap bitmap = applyFilter(0, 2, sourceBitmap);
				// lastBitmap ends up holding the last brush result, which may be null.
				lastBitmap = bitmap;
				if (bitmap != null) {
					brushBitmaps.add(bitmap);
				}
			}
			if (filterIndex == 1) {
				Bitmap bitmap = applyFilter(1, 5, sourceBitmap);
				lastBitmap = bitmap;
				if (bitmap != null) {
					brushBitmaps.add(bitmap);
				}
			}
			if (filterIndex == 2) {
				Bitmap bitmap = applyFilter(2, 2, sourceBitmap);
				lastBitmap = bitmap;
				if (bitmap != null) {
					brushBitmaps.add(bitmap);
				}
			}
			if (filterIndex == 3) {
				Bitmap bitmap = applyFilter(3, 20, sourceBitmap);
				lastBitmap = bitmap;
				if (bitmap != null) {
					brushBitmaps.add(bitmap);
				}
			}
		}
		System.gc();

	}

	// The rows of EditViewActivity's extras (its GalleryInitTask), from the assets.
	public void loadExtraThumbs() {
		// Patterns, overlays and textures record their paths in this class's own lists; frames,
		// stickers and backgrounds record theirs in EditorAssets' item lists.
		loadAssetThumbs("frames", EditorAssets.frames.items, frameThumbs);
		loadAssetThumbs("patterns", patternItems, patternThumbs);
		loadAssetThumbs("stickers", EditorAssets.stickers.items, stickerThumbs);
		loadAssetThumbs("backgrounds", EditorAssets.backgrounds.items, backgroundThumbs);
		loadAssetThumbs("overlays", overlayItems, overlayThumbs);
		loadAssetThumbs("textures", textureItems, textureThumbs);
	}

	// Each picture of the assets' folder, by its path, and its thumbnail (200 pixels at most); a row already filled stays.
	public void loadAssetThumbs(String folder, List<String> items, List<Bitmap> thumbs) {
		// The path list, not the thumbnail list, marks a row as loaded; both are added to in the
		// same step, so they stay the same length.
		if (!items.isEmpty()) {
			return;
		}
		try {
			// An IOException stops this folder at that point but keeps the thumbnails already
			// added, and the remaining folders are still loaded.
			for (String name : getAssets().list(folder)) {
				// The requested 200×200 bound is passed to BitmapLoader, which decides the actual
				// size.
				Bitmap thumb = BitmapLoader.loadFromAsset(getApplicationContext(), new int[]{200, 200}, folder + "/" + name);
				// A picture that fails to load is left out of both lists, so thumbnail i still
				// matches path i.
				if (thumb != null) {
					thumbs.add(thumb);
					items.add(folder + "/" + name);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Each effect that fails falls through to the next one.
	public Bitmap applyEffect(int paramInt1, int paramInt2, Bitmap paramBitmap) {

		// paramInt1 picks the first effect tried: 0 sketch, 1 blur, 2 pixelate, 3 colour.
		// paramInt2 is the level, and for blur it is also the hue through hueToFloat. A null
		// bitmap passes through every case without doing any work and comes back as null from case
		// 3.
		switch (paramInt1) {
			case 0: {
				SketchEffect localSketchEffect = new SketchEffect();
				// Both offsets are set to 0.5 through percentToFloat(50).
				localSketchEffect.setOffsetX(percentToFloat(50));
				localSketchEffect.setOffsetY(percentToFloat(50));
				localSketchEffect.setLevel(paramInt2);

				if (paramBitmap != null) {
					try {
						// The pixels and size go into shared fields, so each call overwrites what
						// the previous effect left there.
						pixels = BitmapPixels.getPixels(paramBitmap);
						pixelWidth = paramBitmap.getWidth();
						pixelHeight = paramBitmap.getHeight();
						try {
							// The stride equals the width, so the returned array is read back as
							// packed rows; the result keeps the source bitmap's config.
							resultBitmap = Bitmap.createBitmap(localSketchEffect.apply(pixels, pixelWidth, pixelHeight), 0, pixelWidth, pixelWidth, pixelHeight, paramBitmap.getConfig());
							return resultBitmap;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					} catch (Exception localException3) {
						localException3.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
			// falls through
			case 1: {
				BlurEffect localBlurEffect = new BlurEffect();
				localBlurEffect.setOffsetX(percentToFloat(50));
				localBlurEffect.setOffsetY(percentToFloat(50));
				// With the detail level 50 this passes a hue of −1.07.
				localBlurEffect.setHue(hueToFloat(paramInt2));
				// The intensity field, 67 unless it has been changed elsewhere.
				localBlurEffect.setIntensity(intensity);

				if (paramBitmap != null) {
					try {
						pixels = BitmapPixels.getPixels(paramBitmap);
						pixelWidth = paramBitmap.getWidth();
						pixelHeight = paramBitmap.getHeight();
						try {
							resultBitmap = Bitmap.createBitmap(localBlurEffect.apply(pixels, pixelWidth, pixelHeight), 0, pixelWidth, pixelWidth, pixelHeight, paramBitmap.getConfig());
							return resultBitmap;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					} catch (Exception localException1) {
						localException1.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
			// falls through
			case 2: {
				PixelateEffect localPixelateEffect = new PixelateEffect();
				localPixelateEffect.setOffsetX(percentToFloat(50));
				localPixelateEffect.setOffsetY(percentToFloat(50));
				// The same level is reused as the pixelate level, so a tile that falls through
				// from an earlier effect keeps the caller's number.
				localPixelateEffect.setLevel(paramInt2);

				if (paramBitmap != null) {
					try {
						pixels = BitmapPixels.getPixels(paramBitmap);
						pixelWidth = paramBitmap.getWidth();
						pixelHeight = paramBitmap.getHeight();
						try {
							resultBitmap = Bitmap.createBitmap(localPixelateEffect.apply(pixels, pixelWidth, pixelHeight), 0, pixelWidth, pixelWidth, pixelHeight, paramBitmap.getConfig());
							return resultBitmap;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					} catch (Exception localException2) {
						localException2.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
			// falls through
			case 3: {
				ColorEffect localColorEffect = new ColorEffect();
				// Last effect in the chain; it has no offsets, only the level.
				localColorEffect.setLevel(paramInt2);

				if (paramBitmap != null) {
					try {
						pixels = BitmapPixels.getPixels(paramBitmap);
						pixelWidth = paramBitmap.getWidth();
						pixelHeight = paramBitmap.getHeight();
						try {
							resultBitmap = Bitmap.createBitmap(localColorEffect.apply(pixels, pixelWidth, pixelHeight), 0, pixelWidth, pixelWidth, pixelHeight, paramBitmap.getConfig());
							return resultBitmap;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							// As the last effect, a failure to create the result returns the input
							// bitmap unchanged.
							return paramBitmap;
						}
					} catch (Exception localException4) {
						localException4.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				// Reached when the bitmap is null or the pixel read fails; the input comes back as
				// it was.
				return paramBitmap;
			}
			// Any other index returns the input untouched, without trying any effect.
			default:
				return paramBitmap;
		}
	}

	// Each filter that fails falls through to the next one.
	public Bitmap applyFilter(int paramInt1, int paramInt2, Bitmap paramBitmap) {
		// paramInt1 picks the first filter tried: 0 level, 1 pattern, 2 Kuwahara on the GPU, 3
		// colour grid. A null bitmap skips every case and comes back as null from case 3.
		switch (paramInt1) {
			case 0: {
				LevelEffect localLevelEffect = new LevelEffect();
				localLevelEffect.setLevel(paramInt2);
				if (paramBitmap != null) {
					try {
						pixels = BitmapPixels.getPixels(paramBitmap);
						pixelWidth = paramBitmap.getWidth();
						pixelHeight = paramBitmap.getHeight();
						// Unlike applyEffect, a single try covers both the pixel read and the
						// bitmap creation, so either failure falls through to case 1.
						resultBitmap = Bitmap.createBitmap(localLevelEffect.apply(pixels, pixelWidth, pixelHeight), 0, pixelWidth, pixelWidth, pixelHeight, paramBitmap.getConfig());
						return resultBitmap;
					} catch (Exception localException0) {
						localException0.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
			// falls through
			case 1:
				// paramInt2 is not read in this case. If it fails, the same value reaches case 2
				// as the GPUImageKuwaharaFilter argument and case 3 as the grid level, so brush 1 hands 5
				// on to both.
				if (paramBitmap != null) {
					try {
						pixelWidth = paramBitmap.getWidth();
						pixelHeight = paramBitmap.getHeight();
						// Half the height, using integer division, is passed as both of the first
						// two arguments: a 200×151 preview gives 75 and 75, with 0.04 as the third
						// argument.
						resultBitmap = EffectUtils.applyPattern(paramBitmap, pixelHeight / 2, pixelHeight / 2, 0.04F);
						return resultBitmap;
					} catch (Exception localException4) {
						localException4.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				// falls through
			case 2:
				if (paramBitmap != null) {
					try {
						GPUImageFilterGroup localGpuFilterGroup = new GPUImageFilterGroup();
						// paramInt2 is the Kuwahara filter's radius, so brush 2 uses a radius of
						// 2.
						localGpuFilterGroup.addFilter(new GPUImageKuwaharaFilter(paramInt2));

						// A local GPUImage is used, so the gpuImage field keeps the renderer of
						// the last preset preview.
						GPUImage filterImage = new GPUImage(getApplicationContext());
						filterImage.setImage(paramBitmap);
						filterImage.setFilter(localGpuFilterGroup);
						filterImage.requestRender();

						resultBitmap = filterImage.getBitmapWithFilterApplied();
						return resultBitmap;

					} catch (Exception localException1) {
						localException1.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				// falls through
			case 3:
				if (paramBitmap != null) {
					try {
						pixels = BitmapPixels.getPixels(paramBitmap);
						// Both cell values are set to 0.5 through percentToFloat(50), and the
						// level is the caller's number.
						ColorGridEffect localColorGridEffect = new ColorGridEffect();
						localColorGridEffect.setCellX(percentToFloat(50));
						localColorGridEffect.setCellY(percentToFloat(50));
						localColorGridEffect.setLevel(paramInt2);

						pixelWidth = paramBitmap.getWidth();
						pixelHeight = paramBitmap.getHeight();
						resultBitmap = Bitmap.createBitmap(localColorGridEffect.apply(pixels, pixelWidth, pixelHeight), 0, pixelWidth, pixelWidth, pixelHeight, paramBitmap.getConfig());
						return resultBitmap;
					} catch (Exception localException3) {
						localException3.printStackTrace();
						// Case 3 is the end of the chain, so any failure here returns the input
						// bitmap.
						return paramBitmap;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						return paramBitmap;
					}
				}
				return paramBitmap;
			default:
				return paramBitmap;
		}
	}


	/**
	 * Fills mediaItems with one GalleryItem per image path, newest DATE_TAKEN first. A null path
	 * lists every image; otherwise only rows whose DATA contains folderPath are listed. The list
	 * is cleared first, which also drops the camera tile. Any exception, including a null
	 * mediaItems, shows the storage rationale toast and leaves the list as far as it got.
	 */
	public void loadImages(String folderPath) {


		try {
			mediaItems.clear();
			// The unfiltered query always runs; when a folder is given, its cursor is closed and
			// replaced by the filtered one.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			if (folderPath != null) {
				Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				String[] projection = {
						MediaStore.Images.ImageColumns.DATA,
						MediaStore.Images.ImageColumns.DISPLAY_NAME,
						MediaStore.Images.ImageColumns.SIZE

				};
				// A LIKE match on the whole path, so a folder key also matches deeper folders
				// whose paths contain it, and any _ or % in the key acts as a wildcard.
				String selection = MediaStore.Images.Media.DATA + " like ? ";
				String[] selectionArgs = {"%" + folderPath + "%"};
				if (cursor != null) {
					cursor.close();
				}
				cursor = getContentResolver().query(queryUri,
						projection,
						selection,
						selectionArgs,
						MediaStore.Images.Media.DATE_TAKEN + " DESC");
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// DATA is present in both projections, so the same column lookup works for
					// either cursor.
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					GalleryItem item = new GalleryItem();
					item.setPath(path);
					mediaItems.add(item);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			Toast.makeText(InAppGalleryActivity.this, getString(R.string.permission_write_storage_rationale), Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
	}


	/**
	 * Creates a fresh mediaItems list on every call, so the adapter built afterward holds a
	 * different list object from any earlier adapter.
	 */
	public void bindViews() {
		recyclerView = findViewById(R.id.recycler_view);
		folderContainer = findViewById(R.id.ll_gallery_folders);
		mediaItems = new ArrayList<>();
	}

	/**
	 * Shows the folder panel and fills it with a "Recent" row at index 0 followed by one row per
	 * folder from loadFolders. Tapping a row closes the panel and reloads the grid, with every
	 * image for Recent or only that folder's images for any other row.
	 */
	public final void showFolderList() {
		folderListView.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		ArrayList<FolderItem> folderLists = loadFolders();
		// Old rows are removed so repeated opening does not stack duplicate rows.
		folderContainer.removeAllViews();

		final FolderItem recent = new FolderItem();
		recent.setName("Recent");
		// The Recent row is a new FolderItem with only a name; it has no key or cover, and its
		// count is included in sumImageCount.
		folderLists.add(0, recent);


		for (int i = 0; i < folderLists.size(); i++) {
			// Inflated without a parent, so layout parameters come from folderContainer when the
			// row is added to it.
			View inflate = this.getLayoutInflater().inflate(R.layout.item_folder, null, false);

			ImageView imageView = inflate.findViewById(R.id.iv_rowfolderlist_image);
			TextView name = inflate.findViewById(R.id.iv_rowfolderlist_name);
			TextView image_count = inflate.findViewById(R.id.iv_rowfolderlist_imagessize);


			if (i == 0) {
				name.setText(recent.getName());
				imageCount = sumImageCount(folderLists);
				// This formatted label is overwritten further down by the bare count, so the
				// Recent row ends up showing only the number.
				image_count.setText(String.format(
						this.getResources().getString(R.string.text_images), imageCount));
				// All images are reloaded to take the newest one, index 0 under DATE_TAKEN
				// descending, as the Recent cover. mediaItems then gets back the tiles that the
				// hidden grid shows, so a shut list leaves them in step.
				ArrayList<GalleryItem> shown = new ArrayList<>(mediaItems);
				loadImages(null);
				if (!mediaItems.isEmpty()) {
					Glide.with(this)
							.load(mediaItems.get(0).getPath())
							.placeholder(R.color.gray)
							.centerCrop()
							.transition(DrawableTransitionOptions.withCrossFade(500))
							.into(imageView);
				}
				mediaItems.clear();
				mediaItems.addAll(shown);
				image_count.setText(MessageFormat.format("{0}", imageCount = sumImageCount(folderLists)));
			} else {
				Glide.with(this)
						.load(folderLists.get(i).getCover())
						.placeholder(R.color.gray)
						.centerCrop()
						.transition(DrawableTransitionOptions.withCrossFade(500))
						.into(imageView);

				// Folder rows show their stored name and count; the cover is the last image path
				// loadFolders saw for that folder.
				name.setText("" + folderLists.get(i).getName());
				image_count.setText("" + folderLists.get(i).getCount());
			}


			// Captured so the click handler knows which row it belongs to.
			final int val = i;

			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_selectFolders");
					arrowIcon.setImageResource(R.drawable.ic_arrowdown);
					folderListView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);

					if (folderLists != null && folderLists.size() > 0) {
						Log.e("TAG", "onItemSelected: " + folderLists.get(val).getKey());
						folderNameText.setText("" + folderLists.get(val).getName());
						// Row 0 reloads every image; any other row filters by its folder key, for
						// example "/storage/emulated/0/DCIM/Camera/". showMediaGrid then adds the
						// camera tile back and rebuilds the adapter.
						if (val == 0 && recent != null) {
							loadImages(null);
						} else {
							loadImages(folderLists.get(val).getKey());
						}
						showMediaGrid();
					}
				}
			});


			folderContainer.addView(inflate);
		}
	}

	/**
	 * Adds up every row's count, for example 3 + 5 + 0 = 8.
	 */
	public final int sumImageCount(ArrayList<FolderItem> folderLists) {
		int count = 0;

		for (FolderItem folderList : folderLists) {
			count += folderList.getCount();
		}

		return count;
	}

	/**
	 * Same panel as showFolderList with one extra row at index 1, labelled "Google Photos" with
	 * its icon. Tapping it opens the Google Photos picker instead of reloading the grid. Folder
	 * rows therefore start at index 2.
	 */
	public final void showFoldersWithGooglePhotos() {
		folderListView.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		ArrayList<FolderItem> folderLists = loadFolders();
		folderContainer.removeAllViews();

		final FolderItem recent = new FolderItem();
		recent.setName("Recent");

		folderLists.add(0, recent);
		// The same FolderItem sits at indices 0 and 1, so the two rows differ only by their index
		// in the loop below.
		folderLists.add(1, recent);


		for (int i = 0; i < folderLists.size(); i++) {
			View inflate = this.getLayoutInflater().inflate(R.layout.item_folder, null, false);

			ImageView imageView = inflate.findViewById(R.id.iv_rowfolderlist_image);
			TextView name = inflate.findViewById(R.id.iv_rowfolderlist_name);
			TextView image_count = inflate.findViewById(R.id.iv_rowfolderlist_imagessize);


			if (i == 0) {
				name.setText(recent.getName());
				imageCount = sumImageCount(folderLists);
				image_count.setText(String.format(
						this.getResources().getString(R.string.text_images), imageCount));
				ArrayList<GalleryItem> shown = new ArrayList<>(mediaItems);
				loadImages(null);
				if (!mediaItems.isEmpty()) {
					Glide.with(this)
							.load(mediaItems.get(0).getPath())
							.placeholder(R.color.gray)
							.centerCrop()
							.transition(DrawableTransitionOptions.withCrossFade(500))
							.into(imageView);
				}
				mediaItems.clear();
				mediaItems.addAll(shown);
				image_count.setText(MessageFormat.format("{0}", imageCount = sumImageCount(folderLists)));
			} else if (i == 1) {
				// This row keeps the count text from its layout, since only its name and icon are
				// set.
				name.setText("Google Photos");
				imageCount = sumImageCount(folderLists);

				Glide.with(this)
						.load(R.drawable.ic_google_photos)
						.placeholder(R.color.gray)
						.centerCrop()
						.transition(DrawableTransitionOptions.withCrossFade(500))
						.into(imageView);

			}else {
				Glide.with(this)
						.load(folderLists.get(i).getCover())
						.placeholder(R.color.gray)
						.centerCrop()
						.transition(DrawableTransitionOptions.withCrossFade(500))
						.into(imageView);

				name.setText("" + folderLists.get(i).getName());
				image_count.setText("" + folderLists.get(i).getCount());
			}


			final int val = i;

			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_selectFolders");
					arrowIcon.setImageResource(R.drawable.ic_arrowdown);
					folderListView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);

					if (folderLists != null && folderLists.size() > 0) {
						Log.e("TAG", "onItemSelected: " + folderLists.get(val).getKey());
						folderNameText.setText("" + folderLists.get(val).getName());
						if (val == 0 && recent != null) {
							loadImages(null);
						}
						else if (val==1){
							// Flag set before the external picker opens; the picked image returns
							// under request code 1001.
							AppFlags.pendingCameraReturn = true;
							startGooglePhotosIntent();
							// Returns before showMediaGrid, so the grid comes back showing its
							// previous items while the external picker is open.
							return;
						}
						else {
							loadImages(folderLists.get(val).getKey());
						}
						showMediaGrid();
					}
				}
			});


			folderContainer.addView(inflate);
		}
	}

	/**
	 * Asks for any image through ACTION_GET_CONTENT, limited to the Google Photos package; the
	 * result reaches onActivityResult under 1001, then PathUtils and openPickedPath. A toast is
	 * shown if no activity in that package resolves the intent.
	 */
	public final void startGooglePhotosIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.setPackage("com.google.android.apps.photos");

		if (intent.resolveActivity(getPackageManager())!=null) {
			startActivityForResult(intent, 1001);
		}
		else {
			Toast.makeText(this, "Something went wrong!!..Try in app gallery feature",
					Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Puts a camera tile with only an icon at index 0 and attaches a new four-column adapter.
	 * Every call in this class follows a loadImages, which clears the list, so the grid holds a
	 * single camera tile.
	 */
	public void showMediaGrid() {

		GalleryItem pickCamera = new GalleryItem();
		pickCamera.setIconRes(R.drawable.ic_camera);
		mediaItems.add(0, pickCamera);
		recyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 4));
		adapter = new GalleryAdapter(this.getApplicationContext(), mediaItems, true);
		recyclerView.setAdapter(adapter);

		adapter.setItemClickListener(new GalleryAdapter.ItemClickListener() {

			@Override
			public void onItemClick(final int position, View view) {
				// The window ignores touches from this tap on; onResume clears the flag, and so
				// does the camera failure path below.
				InAppGalleryActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				AppConfig.activeActivity = InAppGalleryActivity.this;


				// Only items with a path start preview rendering, and they start it before any
				// editor opens, so rendering and the editor's start overlap.
				if (mediaItems.get(position).getPath() != null) {
					new ImageLoadTask(mediaItems.get(position).getPath()).execute();
				}

				// The first tap closes the gate; a tap that arrives while it is closed takes the
				// else branch at the end and only re-arms it.
				if (InAppGalleryActivity.isReady()) {
					setReady(false);
					// Position 0 is always the camera tile that showMediaGrid inserts.
					if (position == 0) {
						AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_selectCam");
						try {
							ImagePicker.openCamera(InAppGalleryActivity.this, 0);
							// The gate reopens at once because the camera screen takes over from
							// here.
							setReady(true);
							AppFlags.pendingCameraReturn = true;
						} catch (Exception ex) {
							ex.printStackTrace();
							setReady(true);
							InAppGalleryActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					} else {
						AppHelper.logEvent(InAppGalleryActivity.this,InAppGalleryActivity.this.getClass().getSimpleName()+"_selectImg");
						// Each mode opens EditViewActivity when its AppFlags.viewFor switch is on,
						// otherwise EditActivity, always for request 1032 and with the same mode
						// passed on except where noted.
						if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_G)) {

							if (AppFlags.viewForG){

								Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
								intent.putExtra("URI", mediaItems.get(position).getPath());
								intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_G);
								// A result of RESULT_OK for 1032 later finishes this screen; the
								// gate reopens 300 ms after the launch.
								startActivityForResult(intent, 1032);
								(new Handler()).postDelayed(() -> InAppGalleryActivity.markReady(), 300L);

							}else {
								Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
								intent.putExtra("URI", mediaItems.get(position).getPath());
								intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_G);
								startActivityForResult(intent, 1032);
								(new Handler()).postDelayed(() -> InAppGalleryActivity.markReady(), 300L);
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_H)) {
							// Collage mode hands the path straight to the CollageActivity instance
							// and closes this screen without opening an editor.
							CollageActivity.getInstance().startLoadImage(mediaItems.get(position).getPath());
							InAppGalleryActivity.this.finish();
						} else if ("Background".equals(InAppGalleryActivity.this.getIntent().getStringExtra("Clue"))){
							pathListener.onPathPicked(mediaItems.get(position).getPath());
							InAppGalleryActivity.this.finish();

						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_I)) {
							Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());


							try {
								Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
								intent.putExtra("URI", mediaItems.get(position).getPath());
								intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_I);

								startActivityForResult(intent, 1032);
								(new Handler()).postDelayed(new Runnable() {

									public void run() {
										InAppGalleryActivity.setReady(true);
									}
								}, 300L);
							} catch (ArrayIndexOutOfBoundsException ex) {
								ex.printStackTrace();
							}
						} else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_J)) {

							if (AppFlags.viewForJ){

								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_J);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}

							}else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_J);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						} else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_K)) {
							if (AppFlags.viewForK){
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_K);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}

							}else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_K);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						} else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_L)) {
							if (AppFlags.viewForL){
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_L);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_L);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_M)) {
							if (AppFlags.viewForM) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_M);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_M);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_N)) {
							if (AppFlags.viewForN) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									// For MODE_N, EditViewActivity receives MODE_W while
									// EditActivity receives MODE_N; the MODE_W branch below does
									// the reverse.
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_W);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_N);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_O)) {
							if (AppFlags.viewForO) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_O);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_O);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_P)) {
							if (AppFlags.viewForP) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_P);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_P);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_Q)) {
							if (AppFlags.viewForQ) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_Q);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_Q);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_R)) {
							if (AppFlags.viewForR) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_R);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_R);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_S)) {
							if (AppFlags.viewForS) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_S);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_S);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_T)) {
							if (AppFlags.viewForT) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_T);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_T);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_U)) {
							if (AppFlags.viewForU) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_U);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_U);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_V)) {
							if (AppFlags.viewForV) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_V);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_V);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_W)) {
							if (AppFlags.viewForW) {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_N);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							} else {
								Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
								try {
									Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_W);
									startActivityForResult(intent, 1032);
									(new Handler()).postDelayed(new Runnable() {

										public void run() {
											InAppGalleryActivity.setReady(true);
										}
									}, 300L);
								} catch (ArrayIndexOutOfBoundsException ex) {
									ex.printStackTrace();
								}
							}
						}
						else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) == null && pickPosition != -1) {
							Log.e("TAG", "onItemClick: " + mediaItems.get(position).getPath());
							try {
								Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
								intent.putExtra("URI", mediaItems.get(position).getPath());
								intent.putExtra("pos", pickPosition);

								startActivityForResult(intent, 1032);
								(new Handler()).postDelayed(new Runnable() {

									public void run() {
										InAppGalleryActivity.setReady(true);
									}
								}, 300L);
							} catch (ArrayIndexOutOfBoundsException ex) {
								ex.printStackTrace();
							}
						} else if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_X)){
							try {
								// MODE_X records this activity and the path. Without the template
								// switch it only shows the loader and opens nothing here; with it,
								// EditTemplateActivity opens in MODE_I and receives the string
								// "pos".
								currentActivity = InAppGalleryActivity.this;
								if(!AppFlags.useTemplate) {
									showLoader();
								}else {
									Intent intent = new Intent(InAppGalleryActivity.this, EditTemplateActivity.class);
									intent.putExtra("URI", mediaItems.get(position).getPath());
									intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_I);
									intent.putExtra("pos", InAppGalleryActivity.getPosition());
									startActivityForResult(intent, 1032);
									new Handler().postDelayed(() -> InAppGalleryActivity.markReady(), 300L);
								}
								selectedUri = mediaItems.get(position).getPath();
							} catch (ArrayIndexOutOfBoundsException ex) {
								ex.printStackTrace();
							}
						}
					}
				} else {
					// A tap while the gate is closed opens nothing, and the gate reopens 500 ms
					// later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 500);
				}

			}
		});
	}

	/**
	 * Callback that receives the path when the screen is opened with the "Background" clue.
	 */
	public interface PathListener {
		void onPathPicked(String path);
	}
	/**
	 * The static "pos" string from the most recent onCreate, which may be null.
	 */
	public static String getPosition() {
		return position;
	}
	public static int getPickPosition(InAppGalleryActivity activity) {
		return activity.pickPosition;
	}
	public static String getPickerType(InAppGalleryActivity activity) {
		return activity.pickerType;
	}

	/**
	 * Static, so it must be set by the calling screen before the picker opens, and it stays set
	 * after this screen closes.
	 */
	public static PathListener pathListener;

	/**
	 * Static, so it shows the loader of whichever instance assigned it last in onCreate.
	 */
	public static void showLoader() {
		loader.setVisibility(View.VISIBLE);
	}


	/**
	 * Groups every image into folders in a single pass over a cursor sorted by bucket name,
	 * descending. A folder's first row creates its item with count 1; each later row adds 1 and
	 * replaces the cover, so the cover is the last row seen. An empty or null cursor throws on the
	 * first read, which is caught, and an empty list comes back.
	 */
	public final ArrayList<FolderItem> loadFolders() {
		ArrayList<FolderItem> folderList = new ArrayList<>();
		ArrayList<String> filePathList = new ArrayList<>();
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID
		};
		String sortedOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC";
		Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection,
				null,
				null,
				sortedOrder);

		try {
			if (mediaCursor != null) {
				mediaCursor.moveToFirst();
			}
			do {
				FolderItem folderItem = new FolderItem();
				String imageName = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				String folderName = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				String filePath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Cuts the path at the last "<bucket>/" and appends it again:
				// "/storage/emulated/0/DCIM/Camera/a.jpg" in bucket "Camera" gives
				// "/storage/emulated/0/DCIM/Camera/". A path without that segment makes
				// lastIndexOf return −1, the substring throws, and the folders found so far are
				// returned.
				String folderPaths = filePath.substring(0, filePath.lastIndexOf(folderName + "/"));
				folderPaths = folderPaths + folderName + "/";
				// The key is the whole folder path rather than the bucket name, so two folders
				// with the same name in different places stay separate rows.
				if (!filePathList.contains(folderPaths)) {
					filePathList.add(folderPaths);
					folderItem.setKey(folderPaths);
					folderItem.setName(folderName);
					folderItem.setCover(filePath);
					folderItem.incrementCount();
					folderList.add(folderItem);
				} else {
					// Linear search for the existing folder; keys are unique, so exactly one item
					// matches.
					for (int i = 0; i < folderList.size(); i++) {
						if (folderList.get(i).getKey().equals(folderPaths)) {
							folderList.get(i).setCover(filePath);
							folderList.get(i).incrementCount();
						}
					}

				}
			} while (mediaCursor.moveToNext());
			mediaCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mediaCursor != null) {
				mediaCursor.close();
			}
		}
		// Debug log of every folder's name, key and count.
		for (int i = 0; i < folderList.size(); i++) {
			Log.d("picture folders", folderList.get(i).getName() + " and path = " + folderList.get(i).getKey() + " " + folderList.get(i).getCount());
		}
		return folderList;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TAG", "onActivityResult: " + resultCode);
		// Only RESULT_OK and the camera's cancel are handled; any other result leaves this screen
		// as it is. Code 1001 is the external photo picker, 1032 is any editor opened from here,
		// and every other code goes to ImagePicker.
		if (resultCode == RESULT_OK || requestCode == ImagePicker.REQUEST_CAMERA) {
			if (requestCode == 1001) {
				// The external picker returns a content URI, which PathUtils turns into a path; a
				// URISyntaxException is only logged, and nothing opens.
				Uri uri = data.getData();
				String path = null;
				try {
					path = PathUtils.getPath(InAppGalleryActivity.this, uri);
					Log.e("URI", "onActivityResult:path  "+path);
					openPickedPath(path);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1032) {

				// An editor that returned OK makes this screen return OK too and close, passing
				// the result back to whoever opened the picker.
				setResult(RESULT_OK);
				finish();
			} else {
					ImagePicker.handleResult(requestCode, resultCode, data, this, new FilePickerCallback() {
						@Override
						public void onFilesPicked(List<File> files, ImagePicker.PickerSource source, int requestCode) {

							// Collage mode hands the first file's path to the collage screen
							// instead of opening an editor.
							if (InAppGalleryActivity.getPickerType(InAppGalleryActivity.this) != null && InAppGalleryActivity.getPickerType(InAppGalleryActivity.this).equals(AppConfig.MODE_H)) {
							String path = null;
							try {
								path = PathUtils.getPath(InAppGalleryActivity.this, Uri.fromFile(files.get(0)));
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
							CollageActivity.getInstance().startLoadImage(path);
							InAppGalleryActivity.this.finish();
						} else {
							openPickedFiles(files);
						}
						}

						@Override
						public void onError(Exception exception, ImagePicker.PickerSource source, int requestCode) {
							exception.printStackTrace();
						}

						@Override
						public void onCancelled(ImagePicker.PickerSource source, int requestCode) {
							// Remove the temporary camera file when the capture was cancelled.
							if (source == ImagePicker.PickerSource.CAMERA) {
								File file = ImagePicker.getCameraFile(InAppGalleryActivity.this);
								if (file != null) {
									file.delete();
								}
							}
						}
					});

			}
		}
	}

	public final void openPickedFiles(List<File> files) {
		AppConfig.activeActivity = InAppGalleryActivity.this;
		if (files.get(0).toString() != null) {
			// Starts preview rendering for the picked file before the editor opens, as a grid tap
			// does.
			new ImageLoadTask(files.get(0).toString()).execute();
		}

		if (pickerType != null && pickerType.equals(AppConfig.MODE_I)) {
			Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
			intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
			intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_I);

			startActivityForResult(intent, 1032);
			(new Handler()).postDelayed(new Runnable() {

				public void run() {
					InAppGalleryActivity.setReady(true);
				}
			}, 300L);
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_J)) {

			if (AppFlags.viewForJ){

				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_J);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}else  {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_J);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_K)) {

			if (AppFlags.viewForK){
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_K);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_K);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_L)) {

			if (AppFlags.viewForL){
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());

					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_L);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());

					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_L);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_M)) {
			if (AppFlags.viewForM) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_M);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_M);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_N)) {
			if (AppFlags.viewForN) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					// As in the grid handler, MODE_N sends MODE_W to EditViewActivity, and MODE_W
					// sends MODE_N.
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_W);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_N);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_O)) {
			if (AppFlags.viewForO) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_O);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_O);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}else if (pickerType != null && pickerType.equals(AppConfig.MODE_P)) {
			if (AppFlags.viewForP) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_P);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_P);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_Q)) {
			if (AppFlags.viewForQ) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_Q);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_Q);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}    else if (pickerType != null && pickerType.equals(AppConfig.MODE_R)) {
			if (AppFlags.viewForR) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_R);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_R);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_S)) {
			if (AppFlags.viewForS) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_S);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_S);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_T)) {
			if (AppFlags.viewForT) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_T);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_T);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_U)) {
			if (AppFlags.viewForU) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_U);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_U);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_V)) {
			// No editor is opened for a picked file in this mode.
		}    else if (pickerType != null && pickerType.equals(AppConfig.MODE_W)) {
			if (AppFlags.viewForW) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_N);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_W);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}

		else if (pickerType != null && pickerType.equals(AppConfig.MODE_G)) {
			if (AppFlags.viewForG) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_G);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_G);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_X)){
			try {
				currentActivity = InAppGalleryActivity.this;
				if(!AppFlags.useTemplate) {
					showLoader();
				}else {
					Intent intent = new Intent(InAppGalleryActivity.this,EditTemplateActivity.class);
					intent.putExtra("URI", Uri.fromFile(files.get(0)).toString());
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_I);
					// Passes the static "pos" string, as the grid tap does through getPosition.
					intent.putExtra("pos", position);
					startActivityForResult(intent, 1032);

					new Handler().postDelayed(() -> InAppGalleryActivity.markReady(), 300L);
				}
				selectedUri = Uri.fromFile(files.get(0)).toString();

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same dispatch as openPickedFiles, but takes the path that PathUtils resolved from the
	 * external picker. A null path skips preview rendering, yet the chosen editor is still
	 * launched with that null "URI" extra.
	 */
	public final void openPickedPath( String path) {
		AppConfig.activeActivity = InAppGalleryActivity.this;
		if (path != null) {
			new ImageLoadTask(path).execute();
		}

		if (pickerType != null && pickerType.equals(AppConfig.MODE_I)) {
			Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
			intent.putExtra("URI", path);
			intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_I);

			startActivityForResult(intent, 1032);
			(new Handler()).postDelayed(new Runnable() {

				public void run() {
					InAppGalleryActivity.setReady(true);
				}
			}, 300L);
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_J)) {

			if (AppFlags.viewForJ){

				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_J);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}else  {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_J);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_K)) {

			if (AppFlags.viewForK){
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_K);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_K);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_L)) {

			if (AppFlags.viewForL){
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);

					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_L);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);

					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_L);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}

			}
		}
		else if (pickerType != null && pickerType.equals(AppConfig.MODE_M)) {
			if (AppFlags.viewForM) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_M);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_M);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_N)) {
			if (AppFlags.viewForN) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_W);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_N);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_O)) {
			if (AppFlags.viewForO) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_O);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_O);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}else if (pickerType != null && pickerType.equals(AppConfig.MODE_P)) {
			if (AppFlags.viewForP) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_P);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_P);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}    else if (pickerType != null && pickerType.equals(AppConfig.MODE_Q)) {
			if (AppFlags.viewForQ) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_Q);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_Q);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}    else if (pickerType != null && pickerType.equals(AppConfig.MODE_R)) {
			if (AppFlags.viewForR) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_R);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_R);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_S)) {
			if (AppFlags.viewForS) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_S);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_S);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_T)) {
			if (AppFlags.viewForT) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_T);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_T);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_U)) {
			if (AppFlags.viewForU) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_U);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_U);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}   else if (pickerType != null && pickerType.equals(AppConfig.MODE_V)) {
			// No editor is opened for a picked file in this mode.
		}    else if (pickerType != null && pickerType.equals(AppConfig.MODE_W)) {
			if (AppFlags.viewForW) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_N);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_W);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		}

		else if (pickerType != null && pickerType.equals(AppConfig.MODE_G)) {
			if (AppFlags.viewForG) {
				try {

					Intent intent = new Intent(InAppGalleryActivity.this, EditViewActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_G);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}else {
				try {
					Intent intent = new Intent(InAppGalleryActivity.this, EditActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_G);
					startActivityForResult(intent, 1032);
					(new Handler()).postDelayed(new Runnable() {

						public void run() {
							InAppGalleryActivity.setReady(true);
						}
					}, 300L);
				} catch (ArrayIndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
		} else if (pickerType != null && pickerType.equals(AppConfig.MODE_X)){
			try {
				currentActivity = InAppGalleryActivity.this;
				if(!AppFlags.useTemplate) {
					showLoader();
				}else {
					Intent intent = new Intent(InAppGalleryActivity.this,EditTemplateActivity.class);
					intent.putExtra("URI", path);
					intent.putExtra(AppConfig.EXTRA_MODE, AppConfig.MODE_I);
					intent.putExtra("pos", position);
					startActivityForResult(intent, 1032);

					// Reopens the gate 300 ms after EditTemplateActivity starts, exactly as
					// markReady does.
					new Handler().postDelayed(() -> InAppGalleryActivity.markReadyAfterCrop(), 300L);
				}
				// Kept as the resolved path, the same form as a grid pick.
				selectedUri = path;

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}




	@Override
	public void onResume() {
		super.onResume();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}


	/**
	 * Builds the editors' filter presets from Filters.json as this screen does when it opens, for a
	 * tool reached without it: a loader of this class, never shown, runs FilterLoadTask.
	 */
	public static void buildFilterPresets(Context context) {
		Context app = context.getApplicationContext();
		// Instance made with plain new, outside the framework; getApplicationContext is overridden
		// because readFiltersJson and loadCurves read through it.
		InAppGalleryActivity loader = new InAppGalleryActivity() {
			@Override
			public Context getApplicationContext() {
				return app;
			}
		};
		// The qualified "new" ties the task to this loader, so the parsed fields and curve filters
		// belong to the loader instance.
		loader.new FilterLoadTask().execute();
	}

	/**
	 * Reads Filters.json from the assets in a single read sized by available(), decodes it as
	 * UTF-8, and returns null if an IOException occurs.
	 */
	public String readFiltersJson() {
		String json = null;
		try {
			InputStream is = getApplicationContext().getAssets().open("Filters.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, StandardCharsets.UTF_8);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	public Bitmap lastBitmap = null;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request 100, sent from onCreate, is handled. A grant rebuilds the list and the grid
		// from scratch, and a denial leaves the grid as onCreate built it.
		switch (requestCode) {
			case 100:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					bindViews();
					loadImages(null);
					showMediaGrid();
				}
				break;
		}
	}

	/**
	 * Rebuilds every preview list for one picked image, off the main thread.
	 */
	public class ImageLoadTask extends AsyncTask<Object, Void, Void> {


		public String imagePath;


		public ImageLoadTask(String imagePath) {
			this.imagePath = imagePath;
		}


		@Override
		public Void doInBackground(Object... objects) {

			// The image is decoded in the background; if decoding fails, a toast is shown on the
			// UI thread and the previews from the previous pick stay in place.
			Bitmap localBitmap = BitmapLoader.load(getApplicationContext(), imagePath);

			if (localBitmap == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(InAppGalleryActivity.this, "This image is not saved", Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}

			// All preview loaders read this field, so it must be set before any of them runs.
			sourceBitmap = scaleToTwoHundred(localBitmap);
			loadEffectFilters();
			// Order matters: loadBrushFilters leaves filterIndex at 3 or more, so the pop and art
			// loaders that follow add their filters.
			loadBrushFilters();
			loadPopFilters();
			loadArtFilters();
			loadSketchFilters();
			loadDetailFilters();
			// Rows of assets that are already filled are skipped, so only the first run does the
			// asset work.
			loadExtraThumbs();

			return null;

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}


	}

	// Scales the longer side to 200 pixels, keeping the aspect ratio.
	public static Bitmap scaleToTwoHundred(Bitmap bitmap) {
		// Scales so the longer side is 200 pixels, without bitmap filtering. 4000×3000 gives
		// 200×150, 3000×4000 gives 150×200, and a square goes through the else branch to 200×200.
		// An extreme strip such as 1000×4 rounds its short side to 0, which createScaledBitmap
		// rejects with an IllegalArgumentException.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 200;
		int newHeight;
		if (width > height) {
			newHeight = height * 200 / width;
		} else {
			newWidth = width * 200 / height;
			newHeight = 200;
		}
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
	}

	/**
	 * For each channel curve in the set, resets ToneCurveView.curves[i] and adds the curve's
	 * points except the first and last. applyCurveFilter runs before each add and once after each
	 * channel, so curveFilter ends up built after the last point of the last channel.
	 * CurveState.loading is true for the whole run.
	 */
	public void loadCurves(ArrayList<ArrayList<PointF>> curvePoints, int position) {
		ToneCurveView filters = new ToneCurveView(getApplicationContext());
		CurveState.loading = true;

		for (int i = 0; i < curvePoints.size(); i++) {
			ArrayList<PointF> points = curvePoints.get(i);
			// The static curve slots must hold as many entries as the set has channels, which is
			// four for sets from FilterLoadTask.
			ToneCurveView.curves[i] = new ToneCurve();
			ToneCurveView.curves[i].reset();


			// Starts at 1 and stops before the last point, so a curve with two points adds nothing
			// beyond what reset() gives it.
			for (int p = 1; p < points.size() - 1; p++) {
				applyCurveFilter((ArrayList) filters.getControlPointsSerializable());

				CurvePoint cp = new CurvePoint();
				cp.x = points.get(p).x;
				cp.y = points.get(p).y;
				ToneCurveView.curves[i].addPoint(cp);
			}

			applyCurveFilter((ArrayList) filters.getControlPointsSerializable());
		}
		CurveState.loading = false;
	}

	/**
	 * Its background method only posts the work to the UI thread, so the curve filters are built
	 * on the main thread.
	 */
	public class CurveLoadTask extends AsyncTask<Object, Void, Void> {

		public ArrayList<ArrayList<ArrayList<PointF>>> curveData = new ArrayList<>();

		@Override
		public Void doInBackground(Object... params) {

			CurveConfig cc = new CurveConfig();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					curveFilters = new ArrayList<>();

					// One loadCurves call per saved set, each followed by taking curveFilter, so
					// curveFilters index i matches set i.
					for (int i = 0; i < CurveConfig.getCurveSets().size(); i++) {
						loadCurves((ArrayList) CurveConfig.getCurveSets().get(i), i);
						curveFilters.add(curveFilter);
					}
					// The filter list is handed back to CurveConfig once every set has been
					// loaded.
					CurveConfig.setCurveSets(curveFilters);
				}
			});

			return null;

		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
    }

    /**
     * Reads Filters.json, takes the first top-level object whose key contains "edit_filter", and
     * parses each of its values into a CurveConfig. From each config it reads the x and y arrays
     * of the rgb, red, green and blue curves and saves all sets at once. Any JSON error stops the
     * whole parse and nothing is saved.
     */
    public class FilterLoadTask extends AsyncTask<Object, Void, Void> {

	public ArrayList<ArrayList<ArrayList<PointF>>> curveData = new ArrayList<>();

        @Override
        public Void doInBackground(Object... params) {
        filtersJson=readFiltersJson();

        try {
            JSONObject jsonObject = new JSONObject(filtersJson);

            JSONObject filterParams = new JSONObject();

            // Use the first top-level entry whose key contains "edit_filter".
            Iterator<String> i = jsonObject.keys();
            while (i.hasNext()) {
                String n = i.next();
                // If no key matches, filterParams stays empty and an empty list of curve sets is
                // saved.
                if (n.contains("edit_filter")) {
                    filterParams = jsonObject.getJSONObject(n);
                    break;
                }
            }
            Iterator<String> p = filterParams.keys();
            JSONArray innerArr = new JSONArray();

            while (p.hasNext()) {
                String key = p.next();
                // The values are collected in the order keys() yields them, and that order becomes
                // the order of the curve sets.
                innerArr.put(filterParams.get(key));
            }


            ArrayList<CurveConfig> uniqueCurves=new ArrayList<>();
            CurveConfig cc = new CurveConfig();

            for (int q = 0; q < innerArr.length(); q++) {
                cc = new CurveConfig();
                cc.parseJson(innerArr.getJSONObject(q));

                uniqueCurves.add(cc);


            }

            for (int i1 = 0; i1 < uniqueCurves.size(); i1++) {
                curvePoints = new ArrayList<>();

                JSONObject paramters = new JSONObject();
                List<String> curvesList = new ArrayList<>(Arrays.asList("rgb", "red", "green", "blue"));
                JSONArray x = new JSONArray();
                JSONArray y = new JSONArray();

                for (int k = 0; k < curvesList.size(); k++) {
                    // A config that lacks any of the four channels throws a JSONException, which
                    // ends the whole parse.
                    paramters = uniqueCurves.get(i1).getJson().getJSONObject(curvesList.get(k));
                    x = paramters.getJSONArray("x");

                    y = paramters.getJSONArray("y");
                    ArrayList<Float> localsX = new ArrayList<>();
                    ArrayList<Float> localsY = new ArrayList<>();
                    ArrayList<PointF> localsXY = new ArrayList<>();

                    // x and y are paired by index; y must hold at least as many entries as x, and
                    // extra y entries are ignored. getString also accepts plain JSON numbers,
                    // which Float.valueOf then parses.
                    for (int b = 0; b < x.length(); b++) {
                        localsX.add(Float.valueOf(x.getString(b)));
                        localsY.add(Float.valueOf(y.getString(b)));
                    }

                    for (int h = 0; h < localsX.size(); h++) {
                        PointF points = new PointF(localsX.get(h), localsY.get(h));
                        localsXY.add(points);
                    }
                    curvePoints.add(localsXY);

                }
                curveList = new ArrayList<>();


                // Reorder to red, green, blue, rgb.
                curveList.add(0, curvePoints.get(1));
                curveList.add(1, curvePoints.get(2));
                curveList.add(2, curvePoints.get(3));
                curveList.add(3, curvePoints.get(0));


                curveData.add(curveList);


            }
            // Saved once, after every set has been built; a failure anywhere above skips this
            // line.
            CurveConfig.saveCurveSets(curveData);

            return null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Starts CurveLoadTask even when parsing failed, in which case it works from whatever
            // CurveConfig already holds.
            new CurveLoadTask().execute();
        }
	}


	/**
	 * If an IllegalStateException is thrown before the assignment, curveFilter keeps its previous
	 * value. The toast uses the application context.
	 */
	public void applyCurveFilter(ArrayList controlPoints) {
		try {
			// The GPUImage gets the filter but no image, so nothing is rendered; callers read the
			// filter back through the curveFilter field.
			GPUImageFilter filter = FilterFactory.createCurveFilter(controlPoints);
			GPUImage filteredBitmap = new GPUImage(getApplicationContext());
			curveFilter=filter;
			filteredBitmap.setFilter(filter);
		} catch (IllegalStateException ex) {
			Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();


		}

	}

}
