/*
 * Crop screen built on uCrop's GestureCropImageView. onCreate reads a bundle holding the source
 * URI and the flow type, picks an output file under CUT_OUT_PATH for that type, then loads the
 * image into the crop view. The bottom bar holds three panels (aspect ratio, rotate, scale), and
 * onClick keeps one visible at a time; each panel drives the shared crop view, whose transform
 * listener writes the angle and scale labels back. Saving crops to JPEG at the output URI, then
 * hands the inherited insertManager to CoreSDK.showThenDoSth, whose callback opens
 * SaveSuccessActivity.
 */
package com.jallerex.pro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.corelibrary_v2.CoreSDK;
import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * this view is used to render bitmap in correct proportions and to scale/move by gestures.
     */
    private GestureCropImageView mGestureCropImageView;

    /**
     * Parsed from the string in the incoming bundle; the crop view reads the source image from
     * here.
     */
    private Uri inputUri;
    /**
     * File the crop is written to; it stays null when the flow type is neither TYPE_CUT nor
     * TYPE_CAMERA, for example TYPE_MIRROR.
     */
    private Uri outputUri;
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 90;

    /**
     * The three panels and their three selection markers are switched together in onClick so that
     * exactly one panel and its marker show.
     */
    private LinearLayout aspectView;
    private RelativeLayout rotateView;
    private LinearLayout aspectRatio;
    private RelativeLayout scaleView;
    private View ratioSelect;
    private View rotateSelect;
    private View scaleSelect;

    /**
     * Both labels stay null until the setup methods find them, which is why setAngleText and
     * setScaleText check for null.
     */
    private TextView scaleText;
    private TextView rotateText;
    private UCropView uCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);

        // The caller must put a bundle under SELECT_PHOTO_BUNDLE, as FolderActivity does for
        // TYPE_CUT; without it the next line throws a NullPointerException.
        Bundle b = getIntent().getBundleExtra(Constant.SELECT_PHOTO_BUNDLE);
        String uriString = b.getString(Constant.SELECT_PHOTO_URI);
        // getInt returns 0 when the key is absent, and 0 equals TYPE_MIRROR, which leaves
        // outputUri null.
        int fromType = b.getInt(Constant.FROM_TYPE);
        Log.e("test", "uriString--->" + uriString);
        inputUri = Uri.parse(uriString);
        //根据过来的地方不同获取不同的outputUri
        if (fromType == Constant.TYPE_CUT) {
            outputUri = getOutputUri();
        } else if (fromType == Constant.TYPE_CAMERA) {
            outputUri = getOutputUriForTakePhoto();
        }

        // Runs after outputUri is chosen, because initView passes both URIs to the crop view.
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(R.string.cut);
        ImageView done = findViewById(R.id.functionIcon);
        done.setImageResource(R.drawable.cut_save);
        done.setOnClickListener(this);

        setupBottomLayout(findViewById(R.id.cropBottom));
        scaleText = findViewById(R.id.scaleText);

        uCropView = findViewById(R.id.uCrop);
        mGestureCropImageView = uCropView.getCropImageView();

        // An exception here is only printed; a failure while the image loads in the background
        // shows a message in onLoadFailure.
        try {
            mGestureCropImageView.setImageUri(inputUri, outputUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mGestureCropImageView.setTransformImageListener(mImageListener);
    }

    /**
     * Makes the CutOut folder if it is missing (the mkdirs result is not checked) and names the
     * file after the current time in milliseconds plus ".jpg". It stores the URI in the field and
     * also returns it.
     */
    private Uri getOutputUri() {
        File folder = new File(Constant.CUT_OUT_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        outputUri = Uri.fromFile(new File(folder.getAbsolutePath(), System.currentTimeMillis() + ".jpg"));
        return outputUri;
    }

    /**
     * Camera-flow variant: it writes to the same CUT_OUT_PATH folder, not TAKE_PHOTO_PATH, and
     * creates the empty file up front. It returns null when the folder or the file cannot be
     * created.
     */
    private Uri getOutputUriForTakePhoto() {
        File folder = new File(Constant.CUT_OUT_PATH);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return null;
            }
        }
        File outFile = new File(folder.getAbsolutePath(), System.currentTimeMillis() + ".jpg");
        if (!outFile.exists()) {
            try {
                if (!outFile.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                // After an IOException the method carries on and returns a URI for a file that was
                // not created.
                e.printStackTrace();
            }
        }

        outputUri = Uri.fromFile(outFile);
        return outputUri;
    }

    /**
     * Finds the panels and markers before the widget setups use them. The listeners attached here
     * use mGestureCropImageView, which initView assigns only after this call; they run on user
     * input, by which time it is set.
     */
    private void setupBottomLayout(RelativeLayout bottomBar) {
        aspectView = bottomBar.findViewById(R.id.aspectView);
        bottomBar.findViewById(R.id.stateRotate).setOnClickListener(this);
        aspectRatio = bottomBar.findViewById(R.id.aspectRatio);
        aspectRatio.setOnClickListener(this);
        bottomBar.findViewById(R.id.stateScale).setOnClickListener(this);
        rotateView = bottomBar.findViewById(R.id.rotateView);
        scaleView = bottomBar.findViewById(R.id.scaleView);
        ratioSelect = bottomBar.findViewById(R.id.ratioSelect);
        rotateSelect = bottomBar.findViewById(R.id.rotateSelect);
        scaleSelect = bottomBar.findViewById(R.id.scaleSelect);
        setupRotateWidget(bottomBar);
        setupScaleWidget(bottomBar);
        setupAspectRatioWidget();
    }

    /**
     * One decimal place plus a degree sign, with the default locale's decimal separator; 37.25
     * shows as "37.3°" in an English locale.
     */
    private void setAngleText(float angle) {
        if (rotateText != null) {
            rotateText.setText(String.format(Locale.getDefault(), "%.1f\u00B0", angle));
        }
    }

    /**
     * Truncates to a whole percent: a scale of 1.256 becomes (int) 125.6 = 125 and shows "125%".
     */
    private void setScaleText(float scale) {
        if (scaleText != null) {
            scaleText.setText(String.format(Locale.getDefault(), "%d%%", (int) (scale * 100)));
        }
    }

    /**
     * Adds the aspect ratio buttons to the bottom bar; the original ratio is selected at first.
     */
    private void setupAspectRatioWidget() {
        // List order matters: the 0:0 "original" entry sits at index 2, and the default selection
        // below picks it by that index.
        ArrayList<AspectRatio> aspectRatioList = new ArrayList<>();
        aspectRatioList.add(new AspectRatio(null, 1, 1));
        aspectRatioList.add(new AspectRatio(null, 3, 4));
        aspectRatioList.add(new AspectRatio(getString(R.string.original).toUpperCase(), 0, 0));
        aspectRatioList.add(new AspectRatio(null, 3, 2));
        aspectRatioList.add(new AspectRatio(null, 16, 9));

        // A single params object is shared by every item; width 0 with weight 1 splits the bar
        // into five equal columns.
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        for (AspectRatio ratio : aspectRatioList) {
            // Inflated with no parent, so the layout params are set by hand; the layout's first
            // child must be an AspectRatioTextView for the cast to work.
            FrameLayout aspectLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.aspect_ratio, null);
            aspectLayout.setLayoutParams(params);
            AspectRatioTextView ratioTextView = (AspectRatioTextView) aspectLayout.getChildAt(0);
            ratioTextView.setActiveColor(Color.parseColor("#FF2352"));
            ratioTextView.setAspectRatio(ratio);

            aspectView.addView(aspectLayout);
            // mCropAspectRatioViews is a field initialized at construction, so it already exists
            // when onCreate reaches this point.
            mCropAspectRatioViews.add(aspectLayout);
        }

        // Marks the "original" entry as selected at start; the crop view is not told a ratio here.
        mCropAspectRatioViews.get(2).setSelected(true);

        for (ViewGroup cropAspectRatioView : mCropAspectRatioViews) {
            cropAspectRatioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped item's selected state is passed to getAspectRatio, which uCrop's
                    // AspectRatioTextView uses to swap the ratio when the item was already
                    // selected, so a second tap on 3:4 asks for 4:3.
                    mGestureCropImageView.setTargetAspectRatio(((AspectRatioTextView) ((ViewGroup) v)
                            .getChildAt(0)).getAspectRatio(v.isSelected()));
                    // Refits the image to the new crop bounds straight away, without animation.
                    mGestureCropImageView.setImageToWrapCropBounds(false);
                    // Selection changes only when a different item is tapped: every item is set so
                    // that only the tapped one stays selected.
                    if (!v.isSelected()) {
                        for (ViewGroup cropAspectRatioView1 : mCropAspectRatioViews) {
                            cropAspectRatioView1.setSelected(cropAspectRatioView1 == v);
                        }
                    }
                }
            });
        }
    }

    private List<ViewGroup> mCropAspectRatioViews = new ArrayList<>();

    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
            setAngleText(currentAngle);
        }

        @Override
        public void onScale(float currentScale) {
            setScaleText(currentScale);
        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view to full opacity over 300 ms once the image has loaded.
            uCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            Toast.makeText(CutActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
        }

    };

    private void setupRotateWidget(View bottomBar) {
        rotateText = bottomBar.findViewById(R.id.rotateText);
        ((HorizontalProgressWheelView) bottomBar.findViewById(R.id.rotateScrollWheel))
                .setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
                    @Override
                    public void onScroll(float delta, float totalDistance) {
                        // Scroll distance is divided by 42 to get degrees, so a total delta of 84
                        // rotates the image by 2 degrees.
                        mGestureCropImageView.postRotate(delta / ROTATE_WIDGET_SENSITIVITY_COEFFICIENT);
                    }

                    @Override
                    public void onScrollEnd() {
                        // When the scroll stops, the image is moved and scaled back so it covers
                        // the crop bounds again.
                        mGestureCropImageView.setImageToWrapCropBounds();
                    }

                    @Override
                    public void onScrollStart() {
                        // Stops any running wrap animation so it does not fight the new gesture.
                        mGestureCropImageView.cancelAllAnimations();
                    }

                });
        ((HorizontalProgressWheelView) bottomBar.findViewById(R.id.rotateScrollWheel))
                .setMiddleLineColor(Color.parseColor("#673AB7"));
        bottomBar.findViewById(R.id.resetRotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetRotation();
            }
        });
        bottomBar.findViewById(R.id.rotateByAngle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateByAngle();
            }
        });
    }

    /**
     * Divisors applied to the scroll wheel deltas.
     */
    private static final int ROTATE_WIDGET_SENSITIVITY_COEFFICIENT = 42;
    /**
     * Each scroll step changes the scale by delta times (max - min) / 15000; with max 10 and min
     * 1, a delta of 100 adds 0.06.
     */
    private static final int SCALE_WIDGET_SENSITIVITY_COEFFICIENT = 15000;

    /**
     * Sets up the scale wheel: zooms the image while scrolling and colors the middle line.
     */
    private void setupScaleWidget(View bottomBar) {
        scaleText = bottomBar.findViewById(R.id.scaleText);
        ((HorizontalProgressWheelView) bottomBar.findViewById(R.id.scaleScrollWheel))
                .setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
                    @Override
                    public void onScroll(float delta, float totalDistance) {
                        // The sign of delta picks zoomIn or zoomOut; both get the same target, the
                        // current scale plus the step. A zero delta goes to zoomOutImage with the
                        // scale unchanged.
                        if (delta > 0) {
                            mGestureCropImageView.zoomInImage(mGestureCropImageView.getCurrentScale()
                                    + delta * ((mGestureCropImageView.getMaxScale() - mGestureCropImageView.getMinScale())
                                    / SCALE_WIDGET_SENSITIVITY_COEFFICIENT));
                        } else {
                            mGestureCropImageView.zoomOutImage(mGestureCropImageView.getCurrentScale()
                                    + delta * ((mGestureCropImageView.getMaxScale() - mGestureCropImageView.getMinScale())
                                    / SCALE_WIDGET_SENSITIVITY_COEFFICIENT));
                        }
                    }

                    @Override
                    public void onScrollEnd() {
                        mGestureCropImageView.setImageToWrapCropBounds();
                    }

                    @Override
                    public void onScrollStart() {
                        mGestureCropImageView.cancelAllAnimations();
                    }
                });
        ((HorizontalProgressWheelView) bottomBar.findViewById(R.id.scaleScrollWheel))
                .setMiddleLineColor(Color.parseColor("#673AB7"));
    }

    /**
     * Resets rotation to 0.
     */
    private void resetRotation() {
        // Rotating by the negative of the current angle brings it back to 0; at 37.5 degrees this
        // posts -37.5.
        mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    /**
     * Rotates by 90 degrees.
     */
    private void rotateByAngle() {
        mGestureCropImageView.postRotate(90);
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    /**
     * Cuts image.
     */
    public void cropAndSaveImage() {
        // Crops only while external storage is mounted; otherwise the save tap does nothing and
        // shows no message.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // The crop is compressed as JPEG at DEFAULT_COMPRESS_QUALITY and written to the output
            // URI given to setImageUri in initView.
            mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, DEFAULT_COMPRESS_QUALITY, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                    // The save-success screen opens only inside the callback passed to
                    // CoreSDK.showThenDoSth with the inherited insertManager.
                    CoreSDK.showThenDoSth(insertManager, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Intent saveSuccessIntent = new Intent(CutActivity.this, SaveSuccessActivity.class);
                            startActivity(saveSuccessIntent);
                            return null;
                        }
                    });
                }

                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    Toast.makeText(CutActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.functionIcon:
                cropAndSaveImage();
                break;

            case R.id.aspectRatio:
                // Unlike the other two cases, this checks the tab button itself rather than its
                // panel, so a tap re-applies the ratio layout even when that panel is already
                // showing.
                if (aspectRatio.getVisibility() == View.VISIBLE) {
                    aspectView.setVisibility(View.VISIBLE);
                    scaleView.setVisibility(View.INVISIBLE);
                    rotateView.setVisibility(View.INVISIBLE);
                    ratioSelect.setVisibility(View.VISIBLE);
                    rotateSelect.setVisibility(View.INVISIBLE);
                    scaleSelect.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.stateRotate:
                // Switches only when the rotate panel is not already shown; the scale case below
                // works the same way.
                if (rotateView.getVisibility() != View.VISIBLE) {
                    rotateView.setVisibility(View.VISIBLE);
                    scaleView.setVisibility(View.INVISIBLE);
                    aspectView.setVisibility(View.INVISIBLE);
                    ratioSelect.setVisibility(View.INVISIBLE);
                    rotateSelect.setVisibility(View.VISIBLE);
                    scaleSelect.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.stateScale:
                if (scaleView.getVisibility() != View.VISIBLE) {
                    scaleView.setVisibility(View.VISIBLE);
                    aspectView.setVisibility(View.INVISIBLE);
                    rotateView.setVisibility(View.INVISIBLE);
                    ratioSelect.setVisibility(View.INVISIBLE);
                    rotateSelect.setVisibility(View.INVISIBLE);
                    scaleSelect.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
