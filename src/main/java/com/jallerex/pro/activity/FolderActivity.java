/*
 * Photo picker grid. onCreate loads the FOLDER_INSERT placement through the inherited
 * insertManager, reads the flow type, fills photoInfoList by scanning a media cursor from
 * MediaHelper, and shows the list in a two-column grid whose adapter reports taps back through
 * onPictureSelect. A tap in the mirror flow opens EditPictureActivity with the file path; a tap in
 * the cut flow opens CutActivity with a bundle holding a file URI. Both launches run as the
 * callback of CoreSDK.showThenDoSth; any other type, such as TYPE_CAMERA, does nothing.
 */
package com.jallerex.pro.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.core.corelibrary_v2.CoreSDK;
import com.jallerex.pro.Constant;
import com.jallerex.pro.R;
import com.jallerex.pro.adapter.FolderAdapter;
import com.jallerex.pro.callback.SelectPictureCallback;
import com.jallerex.pro.model.PhotoInfo;
import com.jallerex.pro.util.MediaHelper;
import com.jallerex.pro.util.RecyclerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FolderActivity extends BaseActivity implements View.OnClickListener, SelectPictureCallback {
    /**
     * Defaults to 0, which is TYPE_MIRROR, when the intent carries no FROM_TYPE.
     */
    private int type;
    /**
     * Filled once in onCreate; the positions the adapter reports index into this same list.
     */
    private List<PhotoInfo> photoInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        insertManager.load(Constant.FOLDER_INSERT);
        type = getIntent().getIntExtra(Constant.FROM_TYPE, 0);
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(R.string.selectPhoto);
        photoInfoList = new ArrayList<>();
        Cursor mediaCursor = MediaHelper.openMediaCursor(this);
        MediaHelper.scanMedia(mediaCursor, photoInfoList);
        RecyclerView recyclerView = findViewById(R.id.folderRecycler);
        RecyclerItemDecoration decoration = new RecyclerItemDecoration(20, 2);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(decoration);
        FolderAdapter folderAdapter = new FolderAdapter(this, photoInfoList);
        folderAdapter.setPictureSelectListener(this);
        recyclerView.setAdapter(folderAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onPictureSelect(final int position) {
        switch (type) {
            case Constant.TYPE_MIRROR:

                CoreSDK.showThenDoSth(insertManager, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Intent intent = new Intent(FolderActivity.this, EditPictureActivity.class);
                        // The path is read when the callback runs; position is final so the
                        // anonymous class can capture it.
                        intent.putExtra(Constant.SELECT_PHOTO_PATH, photoInfoList.get(position).getPath());
                        startActivity(intent);
                        return null;
                    }
                });

                break;

            case Constant.TYPE_CUT:
                // Keys and types here must match what CutActivity.onCreate reads: an int FROM_TYPE
                // and a string URI inside SELECT_PHOTO_BUNDLE.
                String path = photoInfoList.get(position).getPath();
                final Intent cutIntent = new Intent(FolderActivity.this, CutActivity.class);
                Bundle b = new Bundle();
                b.putInt(Constant.FROM_TYPE, Constant.TYPE_CUT);
                // Uri.fromFile gives a file: URI whose string form CutActivity turns back into a
                // Uri with Uri.parse.
                b.putString(Constant.SELECT_PHOTO_URI, String.valueOf(Uri.fromFile(new File(path))));
                cutIntent.putExtra(Constant.SELECT_PHOTO_BUNDLE, b);
                // The intent is built before this call and declared final so the callback can
                // capture it.
                CoreSDK.showThenDoSth(insertManager, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        startActivity(cutIntent);
                        return null;
                    }
                });

                break;
        }
    }
}
