/*
 * Shared constants for the picture screens: integer codes naming the flow a screen was opened for
 * (mirror, cut, camera), folders under external storage for photos and results, string keys for
 * extras passed between activities, and placement keys for the core library's ads. Every value is
 * static final, and the storage paths are built once when the class loads.
 */
package com.jallerex.pro;

import android.os.Environment;

/**
 * BASE_FILE_PATH ends with a slash, so each concat gives a folder inside it; only MIRROR_SAVE_PATH
 * adds a trailing slash of its own.
 */
public class Constant {
    /*
     * 美女剪裁的类型
     * */
    //镜像
    public static final int TYPE_MIRROR = 0;
    //剪裁
    public static final int TYPE_CUT = 1;
    //拍照
    public static final int TYPE_CAMERA = 2;
    //基本路径
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JalleRexPro/";

    //拍照路径
    public static final String TAKE_PHOTO_PATH = BASE_FILE_PATH.concat("TakePhoto");
    //剪裁结果存放的路径
    public static final String CUT_OUT_PATH = BASE_FILE_PATH.concat("CutOut");
    //镜像图片预览的路径
    public static final String MIRROR_PATH = BASE_FILE_PATH.concat("Mirror");
    //镜像结果存放的路径
    public static final String MIRROR_SAVE_PATH = BASE_FILE_PATH.concat("Creation/");

    //设置点击进入封面的入口参数
    public static final String FROM_TYPE = "FromType";
    /*
     * 美女剪裁传参
     * */
    //剪裁图片的uri的key
    public static final String SELECT_PHOTO_URI = "SelectPhotoUri";
    /**
     * Key of the Bundle extra that carries SELECT_PHOTO_URI and FROM_TYPE together; FolderActivity
     * builds it and CutActivity reads it.
     */
    public static final String SELECT_PHOTO_BUNDLE = "SelectPhotoBundle";
    //待镜像图片路径的key
    public static final String SELECT_PHOTO_PATH = "SelectPhotoPath";

    /*
     * 隐私政策
     * */
    public static final String PRIVACY_POLICY = "https://policy.example/privacy";

    /*
     * core公共库的广告key
     * */
    public static final String SPLASH_INSERT= "SplashInsert";
    /**
     * Placement keys for the core library's ads, one per screen.
     */
    public static final String MAIN_INSERT = "MainInsert";
    public static final String MAIN_NATIVE = "MainNative";
    public static final String FOLDER_INSERT = "FolderInsert";
    public static final String EDIT_PICTURE_INSERT = "EditPictureInsert";
    public static final String SAVE_SUCCESS_INSERT = "SaveSuccessInsert";
    public static final String SAVE_SUCCESS_NATIVE = "SaveSuccessNative";
}
