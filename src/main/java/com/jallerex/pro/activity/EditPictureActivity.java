/*
 * Runs the photo editor screen. The picture named in the launching intent is decoded once into
 * sourceBitmap and shown in a MirrorView, and a bottom tab row switches between mirror modes,
 * stickers, 3D shapes, aspect ratios, text and a filter console. onTabSelect opens one panel per
 * tab and hides the others, while the content, sticker and filter adapters call back into the
 * matching select methods. Mirror, shape and ratio choices change MirrorView state and call reset.
 * Filter, frame, light, texture and seek bar choices write into parameterGlobal and start
 * FilterAndAdjustmentTask, which rebuilds an edited bitmap from sourceBitmap off the main thread
 * and hands it to MirrorView; a choice made during a run queues one rerun.
 */
package com.jallerex.pro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.nativestackblur.NativeStackBlur;
import com.core.corelibrary_v2.CoreSDK;
import com.core.corelibrary_v2.ad.CoreInsert;
import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.jallerex.pro.adapter.ContentAdapter;
import com.jallerex.pro.adapter.FilterAdapter;
import com.jallerex.pro.adapter.TabAdapter;
import com.jallerex.pro.callback.ApplyTextInterface;
import com.jallerex.pro.callback.ContentCallback;
import com.jallerex.pro.callback.FilterCallback;
import com.jallerex.pro.callback.SingleTap;
import com.jallerex.pro.callback.StickerSelectCallback;
import com.jallerex.pro.callback.TabCallback;
import com.jallerex.pro.fragment.StickerFragment;
import com.jallerex.pro.fragment.TextInputFragment;
import com.jallerex.pro.model.Parameter;
import com.jallerex.pro.model.TextData;
import com.jallerex.pro.util.LibUtility;
import com.jallerex.pro.util.MyAsyncTask;
import com.jallerex.pro.view.CustomRelativeLayout;
import com.jallerex.pro.view.MirrorView;
import com.jallerex.pro.view.StickerView;

import java.util.ArrayList;

public class EditPictureActivity extends FragmentActivity implements View.OnClickListener, TabCallback, ContentCallback,
        StickerSelectCallback, FilterCallback, SeekBar.OnSeekBarChangeListener {
    /**
     * Draws the picture in its mirror or 3D layout and holds the sticker views (mViews) and the
     * confirmed text (textDataList); almost every edit in this activity ends up changing its
     * state.
     */
    private MirrorView mirrorView;
    /**
     * One container holds mirrorView, every sticker view, the text overlay and the sticker and
     * text input fragments, all stacked over the picture.
     */
    private FrameLayout frameContainer;

    private TextView filterName;

    private RecyclerView tabRecycler;
    private RecyclerView contentRecycler;

    private LinearLayout filterConsoleLayout;
    private RelativeLayout filterLayout;
    private RecyclerView filterRecycler;
    private SeekBar blurSeekBar;

    /**
     * perTabIndex is the tab highlighted last. Each of the other three fields remembers the
     * highlighted item of one content type, with -1 for none, so updateContentBg can clear the old
     * highlight even after the list has shown another type.
     */
    private int perTabIndex = 0;
    private int perMirrorIndex = -1;
    private int perShapeIndex = -1;
    private int perRatioIndex = -1;

    /**
     * onStickerSelect indexes this array directly with the StickerFragment position, so the
     * fragment's item order and count must match these 32 entries (16 emoji, 7 love and 9 t
     * drawables).
     */
    private int[] stickerResource = new int[]{
            R.drawable.emoji01,
            R.drawable.emoji02,
            R.drawable.emoji03,
            R.drawable.emoji04,
            R.drawable.emoji05,
            R.drawable.emoji06,
            R.drawable.emoji07,
            R.drawable.emoji08,
            R.drawable.emoji09,
            R.drawable.emoji10,
            R.drawable.emoji11,
            R.drawable.emoji12,
            R.drawable.emoji13,
            R.drawable.emoji14,
            R.drawable.emoji15,
            R.drawable.emoji16,
            R.drawable.love01,
            R.drawable.love02,
            R.drawable.love03,
            R.drawable.love04,
            R.drawable.love05,
            R.drawable.love06,
            R.drawable.love07,
            R.drawable.t01,
            R.drawable.t02,
            R.drawable.t03,
            R.drawable.t04,
            R.drawable.t05,
            R.drawable.t06,
            R.drawable.t07,
            R.drawable.t08,
            R.drawable.t09,
    };
    private StickerFragment stickerFragment;
    private FragmentManager fragmentManager;
    /**
     * Kept in the same order as mirrorView.mViews: addStickerView appends to both lists, delete
     * removes from both, and onTop moves the pair to the end together.
     */
    private ArrayList<Bitmap> bitmapStickers;
    /**
     * The sticker currently in edit mode; setCurrentEdit and onEdit turn edit mode off on the old
     * one before turning it on for the new one, so on these paths only one sticker is in edit mode
     * at a time.
     */
    private StickerView mCurrentView;

    /**
     * Loaded in onCreate and later passed to CoreSDK.showThenDoSth when the user saves.
     */
    private CoreInsert insertManager;

    /**
     * Indexed directly by the shape position in set3dMode, so it has one entry for each of
     * positions 0 to 23. Below 16, an even and an odd position share a picture and differ only in
     * mode 0 or 1. Positions 16 to 19 use one picture with modes 16 to 19, and positions 20 to 23
     * use another picture with the same four modes.
     */
    private int[] d3resList = {
            R.drawable.mirror_3d_14,
            R.drawable.mirror_3d_14,
            R.drawable.mirror_3d_10,
            R.drawable.mirror_3d_10,
            R.drawable.mirror_3d_11,
            R.drawable.mirror_3d_11,
            R.drawable.mirror_3d_4,
            R.drawable.mirror_3d_4,
            R.drawable.mirror_3d_3,
            R.drawable.mirror_3d_3,
            R.drawable.mirror_3d_1,
            R.drawable.mirror_3d_1,
            R.drawable.mirror_3d_6,
            R.drawable.mirror_3d_6,
            R.drawable.mirror_3d_13,
            R.drawable.mirror_3d_13,
            R.drawable.mirror_3d_15,
            R.drawable.mirror_3d_15,
            R.drawable.mirror_3d_15,
            R.drawable.mirror_3d_15,
            R.drawable.mirror_3d_16,
            R.drawable.mirror_3d_16,
            R.drawable.mirror_3d_16,
            R.drawable.mirror_3d_16
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture);
        // The insert is loaded before any save can happen, so onClick can pass insertManager to
        // showThenDoSth.
        insertManager = new CoreInsert(this);
        insertManager.load(Constant.EDIT_PICTURE_INSERT);
        // Every filter callback and every task run reads this object, so it must exist before any
        // view can call back.
        parameterGlobal = new Parameter();
        String pickerPath = getIntent().getStringExtra(Constant.SELECT_PHOTO_PATH);
        this.fragmentManager = getSupportFragmentManager();
        this.frameContainer = findViewById(R.id.frameContainer);
        // Every filter run starts from this bitmap. decodeFile gives null when the file cannot be
        // decoded, and then the editor closes with a message.
        sourceBitmap = BitmapFactory.decodeFile(pickerPath);
        if (sourceBitmap == null) {
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bitmapStickers = new ArrayList<>();
        // MirrorView gets the screen width and the screen height less 400. Every later reset call
        // passes the same pair, so a change here must be repeated there.
        mirrorView = new MirrorView(this, sourceBitmap, com.jallerex.pro.util.Utils.getScreenWidth(this),
                com.jallerex.pro.util.Utils.getScreenHeight(this) - 400);
        frameContainer.addView(mirrorView);

        // The content list, sticker fragment and filter views are set up before the tab row, so
        // every field that onTabSelect touches already exists once a tab can be tapped.
        initTitle();
        initContentRecycler();
        initTabRecycler();
    }

    /**
     * 底部tab的recycelrview
     */
    private void initTabRecycler() {
        tabRecycler = findViewById(R.id.tabRecycler);
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(this);
        tabLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        tabRecycler.setLayoutManager(tabLayoutManager);
        TabAdapter adapter = new TabAdapter(this);
        adapter.addTabCallback(this);
        tabRecycler.setAdapter(adapter);
        // Marks tab 0 as current. Before the first layout pass the holder lookups in updateTabBg
        // return null, so at this point the call may do no more than record perTabIndex = 0.
        updateTabBg(0);
    }

    private void initContentRecycler() {
        contentRecycler = this.findViewById(R.id.contentRecycler);
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(this);
        contentLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentAdapter = new ContentAdapter(this);
        // The mirror list is shown first, matching tab 0.
        contentAdapter.setContentType(ContentAdapter.CONTENT_TYPE_MIRROR);
        contentAdapter.addContentCallback(this);
        contentRecycler.setAdapter(contentAdapter);

        initStickerFragment();

        initFilter();
    }

    private void initFilter() {
        // filterConsoleLayout holds the five effect buttons. filterLayout is the panel that shows
        // either the filter list or the blur seek bar, and it stays hidden until one of those
        // buttons is pressed.
        filterConsoleLayout = this.findViewById(R.id.filterConsoleLayout);
        this.findViewById(R.id.fxLayout).setOnClickListener(this);
        this.findViewById(R.id.frameLayout).setOnClickListener(this);
        this.findViewById(R.id.lightLayout).setOnClickListener(this);
        this.findViewById(R.id.textureLayout).setOnClickListener(this);
        this.findViewById(R.id.blurLayout).setOnClickListener(this);

        filterLayout = findViewById(R.id.filterLayout);
        filterLayout.setVisibility(View.INVISIBLE);
        blurSeekBar = findViewById(R.id.blurSeekBar);
        // Every seek bar move goes through onProgressChanged, which starts a filter run or queues
        // one.
        blurSeekBar.setOnSeekBarChangeListener(this);
        this.findViewById(R.id.filterCancel).setOnClickListener(this);
        this.findViewById(R.id.filterApply).setOnClickListener(this);
        filterName = this.findViewById(R.id.filterName);
        filterRecycler = this.findViewById(R.id.filterRecycler);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(this);
        filterAdapter.setFilterCallback(this);
        filterRecycler.setAdapter(filterAdapter);


    }

    private void initStickerFragment() {
        stickerFragment = new StickerFragment();
        stickerFragment.addStickerSelectCallback(this);
        if (!fragmentManager.getFragments().contains(stickerFragment)) {
            // The sticker fragment is placed in frameContainer hidden. Tab 1 shows it, and the
            // other tabs hide it again.
            fragmentManager.beginTransaction().replace(R.id.frameContainer, stickerFragment).hide(stickerFragment).commit();
        }
    }

    private void initTitle() {
        this.findViewById(R.id.back).setOnClickListener(this);
        // The title bar's function icon becomes the save button that onClick handles.
        ImageView functionIcon = findViewById(R.id.functionIcon);
        Drawable src = getResources().getDrawable(R.drawable.save);
        functionIcon.setImageDrawable(src);
        functionIcon.setOnClickListener(this);
    }

    private ContentAdapter contentAdapter;
    private FilterAdapter filterAdapter;

    @Override
    public void onClick(View v) {
        // Back closes the editor and the function icon saves. Each of the five console buttons
        // opens filterLayout in one mode, and cancel and apply both return to the console. Each
        // choice was already applied when it was made, and neither cancel nor apply changes
        // parameterGlobal.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.functionIcon:
                // saveBitmap receives the view's current on-screen size. SaveSuccessActivity is
                // opened only by the step handed to CoreSDK.showThenDoSth, not directly here.
                mirrorView.saveBitmap(true, mirrorView.getWidth(), mirrorView.getHeight());
                CoreSDK.showThenDoSth(insertManager, () -> {
                    Intent intent = new Intent(EditPictureActivity.this, SaveSuccessActivity.class);
                    startActivity(intent);
                    return null;
                });
                break;
            case R.id.fxLayout:
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.VISIBLE);
                this.filterName.setText(R.string.fx);
                // The FilterAdapter types pick the fx, frame, light and texture lists. Blur has no
                // list and shows the seek bar in its place.
                this.filterAdapter.setType(FilterAdapter.TYPE_FX);
                filterAdapter.notifyDataSetChanged();
                filterRecycler.setVisibility(View.VISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.frameLayout:
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.VISIBLE);
                this.filterName.setText(R.string.frame);
                this.filterAdapter.setType(FilterAdapter.TYPE_FRAME);
                filterAdapter.notifyDataSetChanged();
                blurSeekBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.lightLayout:
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.VISIBLE);
                this.filterName.setText(R.string.light);
                this.filterAdapter.setType(FilterAdapter.TYPE_LIGHT);
                filterAdapter.notifyDataSetChanged();
                blurSeekBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.textureLayout:
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.VISIBLE);
                this.filterName.setText(R.string.texture);
                this.filterAdapter.setType(FilterAdapter.TYPE_TEXTURE);
                filterAdapter.notifyDataSetChanged();
                blurSeekBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.blurLayout:
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.VISIBLE);
                // Blur shows the seek bar in place of the list, and filterAdapter keeps whatever
                // type it had last.
                filterRecycler.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.VISIBLE);

                this.filterName.setText(R.string.blur);

                break;
            case R.id.filterCancel:
                this.filterConsoleLayout.setVisibility(View.VISIBLE);
                this.filterLayout.setVisibility(View.INVISIBLE);
                break;
            // Apply does exactly what cancel does.
            case R.id.filterApply:
                this.filterConsoleLayout.setVisibility(View.VISIBLE);
                this.filterLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Tabs: 0 mirror list, 1 sticker picker, 2 shape list, 3 ratio list, 4 text, 5 filter
        // console. Each case sets the visibility of the stickers, console, filter panel and
        // content list, hides the fragments it doesn't use and, except tab 4, takes the text
        // overlay off. Every case turns mirrorView text drawing back on. A position above 5 only
        // moves the highlight.
        updateTabBg(position);
        switch (position) {
            case 0:
                showSticker();
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.INVISIBLE);
                this.contentRecycler.setVisibility(View.VISIBLE);
                this.contentAdapter.setContentType(ContentAdapter.CONTENT_TYPE_MIRROR);
                contentAdapter.notifyDataSetChanged();
                hideFragment(stickerFragment);
                hideFragment(textInputFragment);
                frameContainer.removeView(canvasText);
                mirrorView.showText = true;
                break;
            case 1:
                hideSticker();
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.INVISIBLE);
                this.contentRecycler.setVisibility(View.INVISIBLE);
                hideFragment(textInputFragment);
                frameContainer.removeView(canvasText);
                // The sticker views themselves stay hidden while the picker is up. onStickerSelect
                // shows them again after a pick.
                fragmentManager.beginTransaction().replace(R.id.frameContainer, stickerFragment).show(stickerFragment)
                        .commit();
                mirrorView.showText = true;
                break;
            case 2:
                showSticker();
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.INVISIBLE);
                this.contentRecycler.setVisibility(View.VISIBLE);
                this.contentAdapter.setContentType(ContentAdapter.CONTENT_TYPE_SHAPE);
                contentAdapter.notifyDataSetChanged();
                hideFragment(stickerFragment);
                hideFragment(textInputFragment);
                frameContainer.removeView(canvasText);
                mirrorView.showText = true;
                break;
            case 3:
                showSticker();
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.INVISIBLE);
                this.contentRecycler.setVisibility(View.VISIBLE);
                this.contentAdapter.setContentType(ContentAdapter.CONTENT_TYPE_RATIO);
                contentAdapter.notifyDataSetChanged();
                hideFragment(stickerFragment);
                hideFragment(textInputFragment);
                frameContainer.removeView(canvasText);
                mirrorView.showText = true;
                break;
            case 4:
                // Tab 4 builds a fresh text overlay and a fresh input fragment every time it is
                // chosen.
                addCanvasTextView();
                hideSticker();
                this.filterConsoleLayout.setVisibility(View.INVISIBLE);
                this.filterLayout.setVisibility(View.INVISIBLE);
                this.contentRecycler.setVisibility(View.INVISIBLE);
                hideFragment(stickerFragment);
                mirrorView.showText = true;
                break;
            case 5:
                showSticker();
                // Tab 5 shows the console but leaves filterLayout at whatever visibility it had.
                this.filterConsoleLayout.setVisibility(View.VISIBLE);
                this.contentRecycler.setVisibility(View.INVISIBLE);
                hideFragment(stickerFragment);
                hideFragment(textInputFragment);
                frameContainer.removeView(canvasText);
                mirrorView.showText = true;
        }
    }

    /**
     * The text editing overlay. It sits in frameContainer from tab 4 until the overlay's ok or
     * cancel, or until another tab is chosen.
     */
    CustomRelativeLayout canvasText;

    void addCanvasTextView() {
        // An overlay and input still open from the last time are taken off first.
        frameContainer.removeView(canvasText);
        if (textInputFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(textInputFragment).commit();
        }
        // The overlay is built over mirrorView's current text list and image matrix. Its tap
        // callback and apply listener are attached before the overlay is added to the container.
        canvasText = new CustomRelativeLayout(this, mirrorView.textDataList, mirrorView.imageMatrix,
                new SingleTap() {
                    @Override
                    public void onSingleTap(TextData textData) {
                        // Tapping an existing text opens a new input fragment prefilled through
                        // the "text_data" argument. It replaces the fragment content of
                        // frameContainer under the "FONT_FRAGMENT" tag and reports back through
                        // the same fontChooseListener.
                        textInputFragment = new TextInputFragment();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("text_data", textData);
                        textInputFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frameContainer, textInputFragment, "FONT_FRAGMENT").commit();
                        textInputFragment.setFontChoseListener(fontChooseListener);
                    }
                });

        canvasText.setApplyTextListener(new ApplyTextInterface() {
            @Override
            public void onCancel() {
                Log.e("test", "onCancel");
                mirrorView.showText = true;
                frameContainer.removeView(canvasText);
                mirrorView.postInvalidate();
            }

            @Override
            public void onOk(ArrayList<TextData> textDataList) {
                Log.e("test", "onOk");

                // Each confirmed TextData records mirrorView's current image matrix before the
                // whole list is handed back to mirrorView for drawing.
                for (TextData textData : textDataList) {
                    textData.setImageSaveMatrix(mirrorView.imageMatrix);
                }
                mirrorView.textDataList = textDataList;
                mirrorView.showText = true;
                if (frameContainer == null) {
                    frameContainer = findViewById(R.id.frameContainer);
                }
                frameContainer.removeView(canvasText);
                mirrorView.postInvalidate();
                showSticker();
            }
        });
        // mirrorView stops drawing its own text while the overlay is up. The overlay's ok and
        // cancel turn it back on, and so does every case in onTabSelect.
        mirrorView.showText = false;
        mirrorView.invalidate();
        frameContainer.addView(canvasText);
        findViewById(R.id.frameContainer).bringToFront();

        // A blank input fragment opens at once so a new text can be typed. Its result reaches the
        // overlay through fontChooseListener.
        textInputFragment = new TextInputFragment();
        textInputFragment.setArguments(new Bundle());
        getSupportFragmentManager().beginTransaction().add(R.id.frameContainer, textInputFragment, "FONT_FRAGMENT")
                .commit();
        textInputFragment.setFontChoseListener(fontChooseListener);
    }

    private TextInputFragment textInputFragment;

    /**
     * Ok from the input fragment adds the text to the overlay and removes the fragment. canvasText
     * is already built whenever this runs, because the listener is attached only inside
     * addCanvasTextView after the overlay is created.
     */
    TextInputFragment.FontChoseListener fontChooseListener = new TextInputFragment.FontChoseListener() {
        @Override
        public void onOk(TextData textData) {
            canvasText.addTextView(textData);
            getSupportFragmentManager().beginTransaction().remove(textInputFragment).commit();
        }
    };

    /**
     * The previous tab is looked up by layout position and the new one by adapter position. Either
     * holder is null when it is not laid out, and then its colour is left alone; perTabIndex is
     * updated in every case.
     */
    private void updateTabBg(int position) {
        TabAdapter.TabHolder tabHolder = (TabAdapter.TabHolder) tabRecycler.findViewHolderForLayoutPosition(perTabIndex);
        if (tabHolder != null) {
            tabHolder.tabRoot.setBackgroundColor(getResources().getColor(R.color.tab_bg_normal));
        }
        tabHolder = (TabAdapter.TabHolder) tabRecycler.findViewHolderForAdapterPosition(position);
        if (tabHolder != null) {
            tabHolder.tabRoot.setBackgroundColor(getResources().getColor(R.color.bg_FF2352));
        }
        perTabIndex = position;
    }

    /**
     * 选择镜子或者取消
     */
    @Override
    public void onMirrorSelect(int position) {
        // Picking a mirror turns 3D mode off and resets with the third argument true, as
        // onRatioSelect does, whereas set3dMode passes false.
        mirrorView.setCurrentMode(position);
        mirrorView.d3Mode = false;
        mirrorView.reset(com.jallerex.pro.util.Utils.getScreenWidth(this),
                com.jallerex.pro.util.Utils.getScreenHeight(this) - 400, true);
        updateContentBg(position);
    }

    /**
     * 选取3d模式
     */
    @Override
    public void onShapeSelect(int position) {
        // The highlight is updated before the view changes, using the shape-type index kept by
        // updateContentBg.
        updateContentBg(position);
        set3dMode(position);
    }

    private void set3dMode(int position) {
        mirrorView.d3Mode = true;
        // Positions 16 to 19 use their own number as the mode. Positions 20 to 23 map back to 16
        // to 19 (21 gives 17). Below 16, even positions give mode 0 and odd positions give mode 1
        // (7 gives 1). The picture always comes from d3resList[position]: 21 loads mirror_3d_16
        // and 7 loads mirror_3d_4.
        if (position > 15 && position < 20) {
            mirrorView.setCurrentMode(position);
        } else if (position > 19) {
            mirrorView.setCurrentMode(position - 4);
        } else if (position % 2 == 0) {
            mirrorView.setCurrentMode(0);
        } else {
            mirrorView.setCurrentMode(1);
        }
        mirrorView.reset(com.jallerex.pro.util.Utils.getScreenWidth(this),
                com.jallerex.pro.util.Utils.getScreenHeight(this) - 400, false);
        // Before Honeycomb the old d3Bitmap is recycled and a new one decoded. From Honeycomb on,
        // loadInBitmap tries to decode into the memory of the existing d3Bitmap.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (mirrorView.d3Bitmap != null && !mirrorView.d3Bitmap.isRecycled()) {
                mirrorView.d3Bitmap.recycle();
            }
            mirrorView.d3Bitmap = BitmapFactory.decodeResource(this.getResources(), d3resList[position]);
        } else {
            loadInBitmap(d3resList[position]);
        }

        // postInvalidate redraws the view with the new mode and picture.
        mirrorView.postInvalidate();

    }

    private void loadInBitmap(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With no live bitmap to reuse, a bounds-only decode reads the resource's size and an
        // empty ARGB_8888 bitmap of that size is created as the decode target.
        if (mirrorView.d3Bitmap == null || mirrorView.d3Bitmap.isRecycled()) {
            options.inJustDecodeBounds = true;
            options.inMutable = true;
            BitmapFactory.decodeResource(this.getResources(), resId, options);
            mirrorView.d3Bitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // inBitmap asks the decoder to write into d3Bitmap's memory. If the decode throws, the old
        // bitmap is recycled and the resource is decoded into a new bitmap without reuse.
        options.inBitmap = mirrorView.d3Bitmap;
        try {
            mirrorView.d3Bitmap = BitmapFactory.decodeResource(this.getResources(), resId, options);
        } catch (Exception e) {
            if (mirrorView.d3Bitmap != null && !mirrorView.d3Bitmap.isRecycled()) {
                mirrorView.d3Bitmap.recycle();
            }
            mirrorView.d3Bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
        }

    }

    @Override
    public void onRatioSelect(int position) {
        // Each position sets a width and height multiplier pair: position 9 gives 16 by 9 and
        // position 4 gives 2 by 3. A position outside 0 to 10 keeps the previous pair but still
        // resets the view.
        updateContentBg(position);
        switch (position) {
            case 0:
                mirrorView.setMulX(1);
                mirrorView.setMulY(1);
                break;
            case 1:
                mirrorView.setMulX(2);
                mirrorView.setMulY(1);
                break;
            case 2:
                mirrorView.setMulX(1);
                mirrorView.setMulY(2);
                break;
            case 3:
                mirrorView.setMulX(3);
                mirrorView.setMulY(2);
                break;
            case 4:
                mirrorView.setMulX(2);
                mirrorView.setMulY(3);
                break;
            case 5:
                mirrorView.setMulX(4);
                mirrorView.setMulY(3);
                break;
            case 6:
                mirrorView.setMulX(3);
                mirrorView.setMulY(4);
                break;
            case 7:
                mirrorView.setMulX(4);
                mirrorView.setMulY(5);
                break;
            case 8:
                mirrorView.setMulX(5);
                mirrorView.setMulY(7);
                break;
            case 9:
                mirrorView.setMulX(16);
                mirrorView.setMulY(9);
                break;
            case 10:
                mirrorView.setMulX(9);
                mirrorView.setMulY(16);
                break;
            default:
                break;
        }
        mirrorView.reset(com.jallerex.pro.util.Utils.getScreenWidth(this),
                com.jallerex.pro.util.Utils.getScreenHeight(this) - 400, true);
    }

    private void updateContentBg(int position) {
        // The new item is highlighted first. Then the remembered index for the list's current type
        // is cleared and replaced. Choosing the same item again returns early, so it keeps its
        // highlight. Each type keeps its own index, so mirror item 3 and ratio item 3 are tracked
        // apart. Holders that are not laid out are null and are skipped.
        ContentAdapter.ContentHolder holder = (ContentAdapter.ContentHolder) contentRecycler.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.contentRoot.setBackgroundColor(getResources().getColor(R.color.bg_FF2352));
        }
        switch (contentAdapter.getContentType()) {
            case ContentAdapter.CONTENT_TYPE_MIRROR:
                if (perMirrorIndex == position) return;
                holder = (ContentAdapter.ContentHolder) contentRecycler.findViewHolderForAdapterPosition(perMirrorIndex);
                if (holder != null) {
                    holder.contentRoot.setBackgroundColor(getResources().getColor(R.color.tab_bg_normal));
                }
                perMirrorIndex = position;
                break;
            case ContentAdapter.CONTENT_TYPE_SHAPE:
                if (perShapeIndex == position) return;
                holder = (ContentAdapter.ContentHolder) contentRecycler.findViewHolderForAdapterPosition(perShapeIndex);
                if (holder != null) {
                    holder.contentRoot.setBackgroundColor(getResources().getColor(R.color.tab_bg_normal));
                }
                perShapeIndex = position;
                break;
            case ContentAdapter.CONTENT_TYPE_RATIO:
                if (perRatioIndex == position) return;
                holder = (ContentAdapter.ContentHolder) contentRecycler.findViewHolderForAdapterPosition(perRatioIndex);
                if (holder != null) {
                    holder.contentRoot.setBackgroundColor(getResources().getColor(R.color.tab_bg_normal));
                }
                perRatioIndex = position;
                break;
        }

    }

    @Override
    public void onStickerSelect(int position) {
        // The picker closes, existing stickers reappear, and the chosen drawable is decoded and
        // added as a new sticker. position must be below 32, the length of stickerResource.
        hideFragment(stickerFragment);
        showSticker();
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerResource[position]);
        addStickerView(bitmap);
    }

    private void addStickerView(final Bitmap bitmap) {
        // The sticker view fills frameContainer and is recorded in mirrorView.mViews and
        // bitmapStickers in the same order. It then becomes the sticker being edited.
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from mViews, from bitmapStickers and from the
                // container, keeping the two lists in step.
                mirrorView.mViews.remove(stickerView);
                bitmapStickers.remove(bitmap);
                frameContainer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is set by setCurrentEdit when the first sticker is added and is
                // never cleared, so it is non-null by the time any sticker reports an edit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews and its bitmap to the end of
                // bitmapStickers, and sets the tag to its new last index. With three stickers,
                // moving index 0 leaves a size of 2 after removal, so the tag is 2 and the sticker
                // is appended at index 2. A sticker that is already last returns at once.
                int position = mirrorView.mViews.indexOf(stickerView);
                if (position == mirrorView.mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = mirrorView.mViews.remove(position);
                stickerTemp.setTag(mirrorView.mViews.size());
                mirrorView.mViews.add(mirrorView.mViews.size(), stickerTemp);
                bitmapStickers.remove(bitmap);
                bitmapStickers.add(bitmap);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameContainer.addView(stickerView, lp);
        mirrorView.mViews.add(stickerView);
        bitmapStickers.add(bitmap);
        setCurrentEdit(stickerView);
    }

    private void hideFragment(Fragment fragment) {
        // textInputFragment stays null until tab 4 is first used, so the null check is needed for
        // callers that pass it.
        if (fragment == null) return;
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    private void hideSticker() {
        // Stickers are hidden rather than removed, so their views and list entries survive the
        // text and sticker-picker tabs. showSticker makes them visible again.
        if (mirrorView.mViews == null || mirrorView.mViews.isEmpty()) {
            return;
        }

        for (View stickerView : mirrorView.mViews) {
            stickerView.setVisibility(View.INVISIBLE);
        }
    }

    private void showSticker() {
        if (mirrorView.mViews == null || mirrorView.mViews.isEmpty()) {
            return;
        }
        for (View stickerView : mirrorView.mViews) {
            stickerView.setVisibility(View.VISIBLE);
        }
    }

    private void setCurrentEdit(StickerView stickerView) {
        // Turns edit mode off on the previous sticker before marking the new one, so only one
        // sticker is shown in edit mode.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Assigned only in onCreate. Every filter run starts from a copy of it, so effects never pile
     * up from one run onto the next.
     */
    Bitmap sourceBitmap;

    public static final int INDEX_FX = 0;
    public static final int INDEX_FRAME = 1;
    public static final int INDEX_LIGHT = 2;
    public static final int INDEX_TEXTURE = 3;
    public static final int INDEX_BRIGHTNESS = 4;
    public static final int INDEX_WARMTH = 5;
    public static final int INDEX_CONTRAST = 6;
    public static final int INDEX_SATURATION = 7;
    public static final int INDEX_TINT = 8;
    public static final int INDEX_SHARPEN = 9;
    public static final int INDEX_BLUR = 10;
    /**
     * Holds every filter choice and seek bar value. The callbacks write it on the main thread, and
     * the running task reads it in doInBackground and pipeline.
     */
    public Parameter parameterGlobal;
    /**
     * True from a task's onPreExecute until its onPostExecute.
     */
    boolean inFilterAndAdjustment = false;
    // Set when a choice comes while a run is going; that run then starts one more.
    boolean filterRunPending = false;

    /**
     * Each instance does one run. onPreExecute shows a progress dialog. doInBackground copies
     * sourceBitmap, blurs the copy if a blur is set and runs pipeline on it. onPostExecute hands
     * the result to bitmapReadyListener and starts the queued rerun if filterRunPending was set.
     * setBitmapReadyListener must be called before execute.
     */
    class FilterAndAdjustmentTask extends MyAsyncTask<Void, Void, Void> {
        Bitmap filterBitmap;
        /**
         * Only its length, 23, is used here: setFilter maps any index of 23 or more to 0, which
         * applies no colour filter.
         */
        private String[] filterBitmapTitle = {"None", "Gray", "Sepia", "Joey", "Sancia", "Blair", "Sura", "Tara",
                "Summer", "Penny", "Cuddy", "Cameron", "Lemon", "Tanya", "Lorelai", "Quinn", "Izabella", "Amber",
                "Cersei", "Debra", "Ellen", "Gabrielle", "Arya",};
        Matrix matrixBlur = new Matrix();
        Paint paintBlur = new Paint(Paint.FILTER_BITMAP_FLAG);
        int lastBlurRadius = -1;
        Paint sepiaPaint;
        Paint grayPaint;
        Paint invertPaint;
        Paint polaroidPaint;
        Paint scrimPaint;
        Paint abcPaint;
        Paint abc1Paint;
        Paint abc2Paint;
        Paint abc3Paint;
        Paint abc4Paint;
        Paint purplePaint;
        Paint yellowPaint;
        Paint cyanPaint;
        Paint bwPaint;
        Paint oldtimesPaint;
        Paint coldlifePaint;
        Paint sepiumPaint;
        Paint milkPaint;
        Paint limePaint;
        Paint peachyPaint;
        Paint lightenPaint;
        Paint darkenPaint;
        ProgressDialog progressDialog;

        BitmapReady bitmapReadyListener;

        /**
         * Each new task rebuilds every paint in its constructor.
         */
        FilterAndAdjustmentTask() {
            initPaints();
            Log.e("test", "FilterAndAdjustmentTask");

        }

        /**
         * 初始化各类画笔
         */
        void initPaints() {
            // Each ColorMatrix is 4 rows of 5 values. A row computes one output channel (R, G, B,
            // then A) as weights times the input R, G, B and A plus an offset, and the result is
            // clamped to 0 to 255.
            sepiaPaint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            float[] mat = new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f,
                    0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0,
                    0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0, 1.0f
            };
            cm.set(mat);
            sepiaPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            grayPaint = new Paint();
            cm = new ColorMatrix();
            cm.setSaturation(0);
            grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            invertPaint = new Paint();
            cm = new ColorMatrix();
            // Invert: each colour becomes 255 minus itself, so R=200 gives -200+255 = 55, while
            // alpha passes through unchanged.
            cm.set(new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0,
                    -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
            invertPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            polaroidPaint = new Paint();
            cm = new ColorMatrix();
            // Doubles each colour and subtracts 130: 100 gives 70, and 200 gives 270, which is
            // clamped to 255.
            cm.set(new ColorMatrix(new float[]{2, 0, 0, 0, -130, 0, 2,
                    0, 0, -130, 0, 0, 2, 0, -130, 0, 0, 0, 1, 0}));
            polaroidPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            scrimPaint = new Paint();
            cm = new ColorMatrix();
            // Five times each colour minus 254: 51 gives 1, 60 gives 46, and anything above 101
            // clips to 255.
            cm.set(new ColorMatrix(new float[]{5, 0, 0, 0, -254, 0, 5,
                    0, 0, -254, 0, 0, 5, 0, -254, 0, 0, 0, 1, 0}));
            scrimPaint.setColorFilter(new ColorMatrixColorFilter(cm));

            abcPaint = new Paint();
            cm = new ColorMatrix();
            cm.set(new ColorMatrix(new float[]{0, 0, 1, 0, 0, 0, 1, 0,
                    0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0,}));
            abcPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            abc1Paint = new Paint();
            cm = new ColorMatrix();
            cm.set(new ColorMatrix(new float[]{-0.36f, 1.691f, -0.32f, 0,
                    0, 0.325f, 0.398f, 0.275f, 0, 0, 0.790f, 0.796f, -0.760f,
                    0, 0, 0, 0, 0, 1f, 0}));
            abc1Paint.setColorFilter(new ColorMatrixColorFilter(cm));

            abc2Paint = new Paint();
            cm = new ColorMatrix();
            cm.set(new ColorMatrix(new float[]{-0.410f, 0.539f, -0.873f, 0,
                    0, 0.452f, 0.666f, -0.110f, 0, 0, -0.300f, 1.710f, -0.400f,
                    0, 0, 0, 0, 0, 1f, 0}));
            abc2Paint.setColorFilter(new ColorMatrixColorFilter(cm));

            abc3Paint = new Paint();
            cm = new ColorMatrix();
            cm.set(new ColorMatrix(new float[]{3.074f, -1.820f, -0.240f, 0,
                    50.8f, -0.92f, 2.171f, -0.24f, 0, 50.8f, -0.92f, -1.82f,
                    3.754f, 0, 50.8f, 0, 0, 0, 1f, 0,}));
            abc3Paint.setColorFilter(new ColorMatrixColorFilter(cm));

            abc4Paint = new Paint();
            cm = new ColorMatrix();
            cm.set(new ColorMatrix(new float[]{0.140f, 0.450f, 0.050f, 0,
                    0, 0.120f, 0.390f, 0.040f, 0, 0, 0.080f, 0.280f, 0.030f, 0,
                    0, 0, 0, 0, 1f, 0,}));
            abc4Paint.setColorFilter(new ColorMatrixColorFilter(cm));

            purplePaint = new Paint();
            // From here one colorMatrix is reused for every paint. ColorMatrixColorFilter copies
            // the values when it is built, so each later set call leaves the earlier paints
            // unchanged.
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.set(new ColorMatrix(new float[]{1f, -0.2f, 0, 0,
                    0, 0, 1f, 0, -0.1f, 0, 0, 1.2f, 1f, 0.1f, 0, 0, 0, 1.7f, 1f, 0}));
            purplePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            yellowPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{1f, 0, 0, 0, 0,
                    -0.2f, 1f, 0.3f, 0.1f, 0, -3.0f, 0, 1f, 0, 0, 0, 0, 0, 1f, 0}));
            yellowPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            cyanPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{1f, 0, 0, 1.9f,
                    -2.2f, 0, 1f, 0, 0, 0.3f, 3.0f, 0, 1f, 0, 0.5f, 0, 0, 0, 1f, 0.2f}));
            cyanPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            bwPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{0, 1f, 0, 0, 0,
                    0, 1f, 0, 0, 0, 0, 1f, 0, 0, 0, 0, 1, 0, 1f, 0}));
            bwPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            oldtimesPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{1f, 0, 0, 0, 0,
                    -0.4f, 1.3f, -0.4f, 0.2f, -0.1f, 0f, 0, 1f, 0, 0, 0, 0, 0, 1f, 0}));
            oldtimesPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            coldlifePaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{1f, 0, 0, 0, 0,
                    0, 1f, 0, 0, 0, -0.2f, 0.2f, 0.1f, 0.4f, 0, 0, 0, 0, 1f, 0}));
            coldlifePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            sepiumPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{1.3f, -0.3f, 1.1f, 0, 0,
                    0, 1.3f, 0.2f, 0, 0, 0, 0, 0.8f, 0.2f, 0, 0, 0, 0, 1f, 0,}));
            sepiumPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            milkPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{0, 1f, 0, 0, 0, 0,
                    1f, 0, 0, 0, 0, 0.6f, 1f, 0, 0, 0, 0, 0, 1f, 0,}));
            milkPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            limePaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{1f, 0, 0, 0, 0, 0,
                    2f, 0, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 1f, 0}));
            limePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            peachyPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{1f, 0, 0, 0, 0, 0,
                    0.5f, 0, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 1f, 0}));
            peachyPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            lightenPaint = new Paint();
            // Scales each colour by 1.5: 100 gives 150, and 200 gives 300, which is clamped to
            // 255. The darken paint below halves each colour, so 200 gives 100.
            colorMatrix.set(new ColorMatrix(new float[]{1.5f, 0, 0, 0, 0,
                    0, 1.5f, 0, 0, 0, 0, 0, 1.5f, 0, 0, 0, 0, 0, 1f, 0}));
            lightenPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            darkenPaint = new Paint();
            colorMatrix.set(new ColorMatrix(new float[]{0.5f, 0, 0, 0, 0,
                    0, 0.5f, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 1f, 0}));
            darkenPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("test", "onPreExecute");
            // The flag is raised here and lowered in onPostExecute. An exception while showing the
            // dialog is only printed, and the run goes on.
            inFilterAndAdjustment = true;
            try {
                progressDialog = new ProgressDialog(EditPictureActivity.this);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("test", "doInBackground");
            // Callers create a new task for each run, so filterBitmap starts null and becomes a
            // mutable ARGB_8888 copy. The pipeline draws into that copy and leaves sourceBitmap
            // untouched.
            if (filterBitmap == null) {
                filterBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                Canvas canvas = new Canvas(filterBitmap);
                canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
            }
            Canvas canvas = new Canvas(filterBitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());

            // Blur runs only when blur is above 0 and the device is above JELLY_BEAN_MR1. It works
            // on a fresh copy of sourceBitmap, and its result replaces filterBitmap, so the
            // filter, overlay, texture and border are drawn on top of the blurred picture.
            if (parameterGlobal.blur > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                filterBitmap = NativeStackBlur.process(sourceBitmap.copy(sourceBitmap.getConfig(), true),
                        parameterGlobal.blur);
            }
            pipeline(filterBitmap);

            return null;
        }

        void setBitmapReadyListener(BitmapReady listener) {
            this.bitmapReadyListener = listener;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("test", "onPostExecute");

            inFilterAndAdjustment = false;
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is called without a null check. The queued rerun below reuses the same
            // listener.
            bitmapReadyListener.onBitmapReady(filterBitmap);
            // The rerun reads parameterGlobal as it stands now. Several choices made during one
            // run therefore lead to a single rerun with the latest values.
            if (filterRunPending) {
                filterRunPending = false;
                filterAndAdjustmentTask = new FilterAndAdjustmentTask();
                filterAndAdjustmentTask.setBitmapReadyListener(bitmapReadyListener);
                filterAndAdjustmentTask.execute();
            }
        }

        /**
         * Applies filter, overlay, texture and border to the bitmap in place.
         */
        void pipeline(Bitmap bitmapInput) {

            // The stages draw in place, each on the result of the one before: colour filter, light
            // overlay, texture, then border. An index above 22 skips the colour filter.
            if (parameterGlobal.selectedFilterIndex <= 22) {
                setFilter(parameterGlobal.selectedFilterIndex, bitmapInput);
            }

            // getOverlayBitmap returns null for index 0 or an index out of range, and then the
            // overlay stage is skipped.
            Bitmap bitmapOverlay = getOverlayBitmap(parameterGlobal.selectedOverlayIndex);
            if (bitmapOverlay != null && !bitmapOverlay.isRecycled()) {
                applyOverlay11(bitmapOverlay, bitmapInput, getOverlayBlendMode(parameterGlobal.selectedOverlayIndex));
            }

            // filterMultiply indexes LibUtility.textureModes and the texture resource arrays with
            // this value, so it must lie inside them.
            filterMultiply(bitmapInput, parameterGlobal.selectedTextureIndex, false);

            // Passing false decodes the full border resource rather than the thumbnail. setBorder
            // itself ignores an out-of-range index.
            setBorder(bitmapInput, parameterGlobal.selectedBorderIndex, false);

            Canvas canvasTarget = new Canvas(bitmapInput);
            if (parameterGlobal.selectedFilterIndex < 22) {
                canvasTarget.drawBitmap(bitmapInput, 0, 0, new Paint());
            }
        }

        /**
         * Draws the selected border stretched over the target; defaultCondition picks the thumbnail resource.
         */
        synchronized void setBorder(Bitmap bitmapTarget, int borderIndex, boolean defaultCondition) {
            // An index at or past borderRes.length draws nothing.
            if (LibUtility.borderRes.length > borderIndex) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // getBorderMode returns 0 for every index, so the MULTIPLY branch is not taken and
                // the border is drawn with the default mode over the picture.
                int defaultBorderMode = getBorderMode(borderIndex);

                if (defaultBorderMode == 1) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                }

                Matrix matrix = new Matrix();
                Bitmap openBitmap;

                if (defaultCondition) {
                    openBitmap = BitmapFactory.decodeResource(getResources(),
                            LibUtility.borderResThumb[borderIndex]);
                } else {
                    openBitmap = BitmapFactory.decodeResource(getResources(),
                            LibUtility.borderRes[borderIndex]);

                }
                if (openBitmap != null) {

                    // The border is stretched to the target on each axis separately: a 2000x1500
                    // target and a 1000x1000 border give factors of 2.0 and 1.5.
                    float wr = (float) bitmapTarget.getWidth()
                            / openBitmap.getWidth();
                    float hr = (float) bitmapTarget.getHeight()
                            / openBitmap.getHeight();

                    matrix.reset();
                    Canvas canvas = new Canvas(bitmapTarget);
                    matrix.postScale(wr, hr);
                    canvas.drawBitmap(openBitmap, matrix, paint);
                    // The decoded border is recycled once it has been drawn.
                    if (openBitmap != null && bitmapTarget != openBitmap) {
                        openBitmap.recycle();
                    }
                }
            }
        }

        int getBorderMode(int index) {
            return 0;
        }

        /**
         * Blends the selected texture over the target; defaultCondition picks the thumbnail resource.
         */
        void filterMultiply(Bitmap bitmapTarget, final int textureIndex, boolean defaultCondition) {
            Log.e("test", "filterMultiply,index--->" + textureIndex);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
            // Textures blend with SCREEN by default and with MULTIPLY for MODE_MULTIPLY.
            // MODE_OVERLAY uses OVERLAY only above GINGERBREAD_MR1 and falls back to MULTIPLY at
            // or below it.
            if (LibUtility.textureModes[textureIndex] == LibUtility.MODE_MULTIPLY) {
                mode = PorterDuff.Mode.MULTIPLY;
            } else if (LibUtility.textureModes[textureIndex] == LibUtility.MODE_OVERLAY
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mode = PorterDuff.Mode.OVERLAY;
            } else if (LibUtility.textureModes[textureIndex] == LibUtility.MODE_OVERLAY
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mode = PorterDuff.Mode.MULTIPLY;
            }
            paint.setXfermode(new PorterDuffXfermode(mode));

            Matrix matrix = new Matrix();
            Bitmap openBitmap;

            if (defaultCondition) {
                openBitmap = BitmapFactory.decodeResource(getResources(),
                        LibUtility.textureResThumb[textureIndex]);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The texture is decoded at full size when LibUtility.getLeftSizeOfMemory reports
                // more than 10000 * 1024. Otherwise it is decoded at half width and height, a
                // quarter of the pixels, and the scale factors below make up for the smaller size.
                if (LibUtility.getLeftSizeOfMemory() > 10000 * 1024) {
                    options.inSampleSize = 1;
                } else {
                    options.inSampleSize = 2;
                }
                openBitmap = BitmapFactory.decodeResource(getResources(),
                        LibUtility.textureRes[textureIndex], options);
            }
            // If the decode returns null, nothing is drawn. The decoded texture is recycled after
            // drawing.
            if (bitmapTarget != null && openBitmap != null) {
                float wr = (float) bitmapTarget.getWidth()
                        / openBitmap.getWidth();
                float hr = (float) bitmapTarget.getHeight()
                        / openBitmap.getHeight();
                matrix.reset();
                Canvas canvas = new Canvas(bitmapTarget);
                matrix.postScale(wr, hr);
                canvas.drawBitmap(openBitmap, matrix, paint);
                if (bitmapTarget != openBitmap) {
                    openBitmap.recycle();
                }
            }
        }

        /**
         * Draws the overlay scaled onto the target: mode 0 uses OVERLAY, 2 draws plainly, otherwise SCREEN.
         */
        void applyOverlay11(Bitmap openBitmap, Bitmap bitmapTarget,
                            int blendMode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;

            // getOverlayBlendMode gives 1 or 2, so pipeline overlays are drawn with SCREEN or with
            // no xfermode. The OVERLAY branch runs only when a caller passes 0.
            if (blendMode == 0) {
                mode = PorterDuff.Mode.OVERLAY;
            }
            PorterDuffXfermode xfermode = new PorterDuffXfermode(mode);
            paint.setXfermode(blendMode == 2 ? null : xfermode);
            Matrix matrix = new Matrix();

            // openBitmap must be non-null with a non-zero size. pipeline checks for null and for a
            // recycled bitmap before calling.
            float wr = (float) bitmapTarget.getWidth() / openBitmap.getWidth();
            float hr = (float) bitmapTarget.getHeight() / openBitmap.getHeight();

            matrix.reset();

            Canvas canvas = new Canvas(bitmapTarget);

            matrix.postScale(wr, hr);
            canvas.drawBitmap(openBitmap, matrix, paint);
        }

        /**
         * Decodes the selected overlay, rotated to match the source orientation.
         *
         * @return 打开的位图
         */
        Bitmap getOverlayBitmap(int indexOfSelection) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decodes at full size or at half size by the same free-memory test as filterMultiply.
            if (LibUtility.getLeftSizeOfMemory() > 10000 * 1024) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = 2;
            }

            Bitmap tmpOverlayBitmap = null;

            // Index 0, and any index at or past overlayDrawableList.length, return null, meaning
            // no light overlay.
            if (indexOfSelection > 0 && indexOfSelection < LibUtility.overlayDrawableList.length) {

                tmpOverlayBitmap = BitmapFactory.decodeResource(getResources(), LibUtility.overlayDrawableList[indexOfSelection], options);

                // Other pixel formats are copied to ARGB_8888, and the original is recycled when
                // the copy is a new object.
                if (tmpOverlayBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    Bitmap tmpBitmap = tmpOverlayBitmap.copy(Bitmap.Config.ARGB_8888, false);
                    if (tmpBitmap != tmpOverlayBitmap) {
                        tmpOverlayBitmap.recycle();
                    }
                    tmpOverlayBitmap = tmpBitmap;

                }
                int owidth = tmpOverlayBitmap.getWidth();
                int oheight = tmpOverlayBitmap.getHeight();

                // The overlay is turned 90 degrees when its orientation differs from the source's.
                // A 1080x1920 source with a 1920x1080 overlay gets a 1080x1920 overlay. A square
                // source or a square overlay never matches either test, so it is never rotated.
                if (((sourceBitmap.getHeight() > sourceBitmap.getWidth()) && (oheight < owidth))
                        || ((sourceBitmap.getHeight() < sourceBitmap.getWidth()) && (oheight > owidth))) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    Bitmap tmpOverlayBitmap2 = Bitmap.createBitmap(tmpOverlayBitmap, 0, 0,
                            tmpOverlayBitmap.getWidth(), tmpOverlayBitmap.getHeight(), matrix, true);
                    if (tmpOverlayBitmap2 != tmpOverlayBitmap) {
                        tmpOverlayBitmap.recycle();
                    }
                    tmpOverlayBitmap = tmpOverlayBitmap2;

                }
            }
            return tmpOverlayBitmap;
        }

        private int getOverlayBlendMode(int overlayIndex) {
            // Overlay 2 is drawn plainly (mode 2). Every other overlay blends with SCREEN (mode
            // 1).
            if (overlayIndex == 2) {
                return 2;
            } else {
                return 1;
            }
        }

        private void setFilter(int filterIndex, Bitmap bitmapTarget) {

            // The list index is shifted down by one. Index 0 is none, 1 gives filterType 0
            // (grayPaint), 2 gives sepiaPaint, and so on up to 22, which gives 21 (peachyPaint).
            // The order of these branches, not the order of the paint fields, decides which list
            // item uses which paint. Each branch draws the bitmap onto itself through that paint's
            // colour filter, recolouring it in place. On ECLAIR_MR1 nothing is drawn.
            int selectedPosition = filterIndex >= filterBitmapTitle.length ? 0 : filterIndex; // 安全检查
            int filterType = selectedPosition - 1;
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1 && filterType != -1) {
                if (filterType == 0) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, grayPaint);
                } else if (filterType == 1) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, sepiaPaint);
                } else if (filterType == 2) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, purplePaint);
                } else if (filterType == 3) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, yellowPaint);
                } else if (filterType == 4) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, milkPaint);
                } else if (filterType == 5) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, coldlifePaint);
                } else if (filterType == 6) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, bwPaint);
                } else if (filterType == 7) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, limePaint);
                } else if (filterType == 8) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, sepiumPaint);
                } else if (filterType == 9) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, oldtimesPaint);
                } else if (filterType == 10) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, cyanPaint);
                } else if (filterType == 11) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, polaroidPaint);
                } else if (filterType == 12) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, invertPaint);
                } else if (filterType == 13) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, abc1Paint);
                } else if (filterType == 14) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, abc4Paint);
                } else if (filterType == 15) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, lightenPaint);
                } else if (filterType == 16) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, abc3Paint);
                } else if (filterType == 17) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, scrimPaint);
                } else if (filterType == 18) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, abc2Paint);
                } else if (filterType == 19) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, darkenPaint);
                } else if (filterType == 20) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, abcPaint);
                } else if (filterType == 21) {
                    new Canvas(bitmapTarget).drawBitmap(bitmapTarget, 0, 0, peachyPaint);

                }

            }

        }

    }

    /**
     * The task started last. A new run starts only when this is null or not RUNNING; otherwise the
     * choice just sets filterRunPending.
     */
    FilterAndAdjustmentTask filterAndAdjustmentTask;

    /**
     * A selection made while a task runs is written to parameterGlobal, and that task starts one
     * more run when it ends, so the last choice is shown. Frame, light, texture and the seek bar
     * follow the same pattern.
     */
    @Override
    public void onFxSelect(int index) {
        parameterGlobal.selectedFilterIndex = index;
        // Only a RUNNING task causes a choice to be queued. A task in any other state is replaced
        // by a new one. If execute throws, the message is logged, and the choice takes effect with
        // the next run.
        if (filterAndAdjustmentTask == null || filterAndAdjustmentTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            filterAndAdjustmentTask = new FilterAndAdjustmentTask();
            filterAndAdjustmentTask.setBitmapReadyListener(new BitmapReady() {
                @Override
                public void onBitmapReady(Bitmap bitmapFinished) {
                    mirrorView.setSourceBitmap(bitmapFinished);
                    mirrorView.invalidate();
                }
            });
            try {
                filterAndAdjustmentTask.execute();
            } catch (Exception e) {
                Log.e("test", e.getMessage());
            }
        } else {
            filterRunPending = true;
        }
    }

    @Override
    public void onFrameSelect(int index) {
        // Sets the border index that setBorder reads, then starts or queues a run the same way
        // onFxSelect does.
        parameterGlobal.selectedBorderIndex = index;
        if (filterAndAdjustmentTask == null || filterAndAdjustmentTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            filterAndAdjustmentTask = new FilterAndAdjustmentTask();
            filterAndAdjustmentTask.setBitmapReadyListener(new BitmapReady() {
                @Override
                public void onBitmapReady(Bitmap bitmapFinished) {
                    mirrorView.setSourceBitmap(bitmapFinished);
                    mirrorView.invalidate();
                }
            });
            try {
                filterAndAdjustmentTask.execute();
            } catch (Exception e) {
                Log.e("test", e.getMessage());
            }
        } else {
            filterRunPending = true;
        }
    }

    @Override
    public void onLightSelect(int index) {
        // Light choices set the overlay index read by getOverlayBitmap and getOverlayBlendMode.
        parameterGlobal.selectedOverlayIndex = index;
        if (filterAndAdjustmentTask == null || filterAndAdjustmentTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            filterAndAdjustmentTask = new FilterAndAdjustmentTask();
            filterAndAdjustmentTask.setBitmapReadyListener(new BitmapReady() {
                @Override
                public void onBitmapReady(Bitmap bitmapFinished) {
                    mirrorView.setSourceBitmap(bitmapFinished);
                    mirrorView.invalidate();
                }
            });
            try {
                filterAndAdjustmentTask.execute();
            } catch (Exception e) {
                Log.e("test", e.getMessage());
            }
        } else {
            filterRunPending = true;
        }
    }

    @Override
    public void onTextureSelect(int index) {
        // Texture choices also make the stickers visible before the texture index is stored.
        showSticker();
        parameterGlobal.selectedTextureIndex = index;
        if (filterAndAdjustmentTask == null || filterAndAdjustmentTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            filterAndAdjustmentTask = new FilterAndAdjustmentTask();
            filterAndAdjustmentTask.setBitmapReadyListener(new BitmapReady() {
                @Override
                public void onBitmapReady(Bitmap bitmapFinished) {
                    mirrorView.setSourceBitmap(bitmapFinished);
                    mirrorView.invalidate();
                }
            });
            try {
                filterAndAdjustmentTask.execute();
            } catch (Exception e) {
                Log.e("test", e.getMessage());
            }
        } else {
            filterRunPending = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // seekBarMode picks which parameter receives the value, for modes 0 to 8. Any other mode
        // changes nothing but still starts or queues a run. Every progress change, whether or not
        // the user made it, comes through here.
        if (parameterGlobal.seekBarMode == 0) {
            parameterGlobal.setBrightness(progress);
        } else if (parameterGlobal.seekBarMode == 1) {
            parameterGlobal.setContrast(progress);
        } else if (parameterGlobal.seekBarMode == 2) {
            parameterGlobal.setTemperature(progress);

        } else if (parameterGlobal.seekBarMode == 3) {
            parameterGlobal.setSaturation(progress);
        } else if (parameterGlobal.seekBarMode == 4) {
            parameterGlobal.setTint(progress);
        } else if (parameterGlobal.seekBarMode == 5) {
            parameterGlobal.setSharpen(progress);
        } else if (parameterGlobal.seekBarMode == 6) {
            parameterGlobal.setBlur(progress);
        } else if (parameterGlobal.seekBarMode == 7) {
            parameterGlobal.setHighlight(progress);
        } else if (parameterGlobal.seekBarMode == 8) {
            parameterGlobal.setShadow(progress);
        }

        if (filterAndAdjustmentTask == null || filterAndAdjustmentTask.getStatus() != MyAsyncTask.Status.RUNNING) {
            filterAndAdjustmentTask = new FilterAndAdjustmentTask();
            filterAndAdjustmentTask.setBitmapReadyListener(new BitmapReady() {
                @Override
                public void onBitmapReady(Bitmap bitmapFinished) {
                    mirrorView.setSourceBitmap(bitmapFinished);
                    mirrorView.invalidate();
                }
            });
            try {
                filterAndAdjustmentTask.execute();
            } catch (Exception e) {
                Log.e("test", e.getMessage());
            }
        } else {
            filterRunPending = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Writes the seek bar value straight into parameterGlobal.blur, whatever seekBarMode is.
        // It starts no run itself; the next run reads the value.
        parameterGlobal.blur = seekBar.getProgress();
    }

    /**
     * Receives the finished bitmap in onPostExecute. Every caller here passes it to
     * mirrorView.setSourceBitmap and then redraws the view.
     */
    public interface BitmapReady {
        void onBitmapReady(Bitmap bitmap);
    }

}
