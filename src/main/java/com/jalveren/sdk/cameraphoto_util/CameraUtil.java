/*
 * Runs a pick-or-capture, crop and compress pipeline for a single photo. takePhoto either launches
 * the gallery picker or, once the camera permission is granted, the camera writing to a file in
 * the external cache dir. The host activity must forward its onActivityResult to
 * onPhotoActivityResult. A pick or capture result starts a square crop capped at 480×480. The crop
 * result is JPEG-compressed toward 20 KB on ThreadPoolUtil's pool and handed to the
 * CameraCallback. The static photoUri and cropUri carry state from each launch to its result, so
 * only one flow should be in progress at a time.
 */
package com.jalveren.sdk.cameraphoto_util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalveren.module.permission.IPermissionListener;
import com.jalveren.module.permission.PermissionUtil;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraUtil {
    private static final String TAG = CameraUtil.class.getSimpleName();

    /**
     * Request codes for gallery pick and camera capture; onPhotoActivityResult dispatches on these
     * together with Crop.REQUEST_CROP, so all three must stay distinct.
     */
    private static final int PHOTO_TK = 0x2710;
    private static final int PHOTO_PZ = 0x2711;
    private static final String PHOTO = "jalveren_photo.png";//存储拍照的文件名
    private static final String PHOTO_CROP = "jalveren_photo_crop.png";////存储裁剪后的文件文件名
    private static final String PHOTO_COMPRESS = "jalveren_photo_compress.png";////压缩后的图片名字
    /**
     * Upper bound in pixels on the cropped image's width and height, passed to Crop.withMaxSize.
     */
    private static final int IMAGE_X = 480;
    private static final int IMAGE_Y = 480;

    /**
     * Target size in KB for compressAndSaveAs; quality stops dropping once the output's whole-KB
     * count is at or below it.
     */
    private static int MAX_SIZE = 20;
    /**
     * Result code passed to CameraCallback.onResult after compression.
     */
    private static int SUCCESS = 0;

    /**
     * Values accepted as photoType by takePhoto; any other value does nothing.
     */
    public interface TakePhoto {
        int CAMERA = 1;
        int PHOTO = 2;
    }

    /**
     * Set when the camera or crop screen is launched and read back when its result arrives, so a
     * second flow started before the first finishes overwrites them.
     */
    private static Uri photoUri;
    private static Uri cropUri;

    /**
     * 拍照图片
     *
     * @param activity
     * @param photoType
     */
    public static void takePhoto(final Activity activity, int photoType) {
        switch (photoType) {
            case TakePhoto.CAMERA:
                List<String> expectedPermissions = new ArrayList<String>() {
                    {
                        add(Manifest.permission.CAMERA);
                    }
                };
                // The camera is opened only from onGranted, after the runtime CAMERA permission is
                // held.
                PermissionUtil.requestPermission(activity, expectedPermissions.toArray(new String[0]), new IPermissionListener() {
                    @Override
                    public void onGranted(String[] permissionList) {
                        openCamera(activity);
                    }

                    @Override
                    public void onDenied(String[] permissionList) {

                    }
                });
                break;
            case TakePhoto.PHOTO:
                getPhoto(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 从本地相册获取图片
     *
     * @param activity
     */
    private static void getPhoto(final Activity activity) {
        // If no app can handle the pick intent, startActivityForResult throws and the user gets a
        // toast instead.
        try {
            Intent intent = new Intent();
            // ACTION_PICK with an image MIME type lets the user choose an existing image; its URI
            // comes back in the result Intent's data and is handled under PHOTO_TK.
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, PHOTO_TK);
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "无法打开相册", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 打开拍照界面
     *
     * @param activity
     */
    private static void openCamera(final Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The fixed file name means each capture overwrites the previous one in the external
            // cache dir.
            File cameraFile = new File(activity.getExternalCacheDir(), PHOTO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                photoUri = Uri.fromFile(cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            activity.startActivityForResult(intent, PHOTO_PZ);
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "打开相机失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 拍照或者是相册获取照片之后 回调处理
     *
     * @param activity
     * @param requestCode
     * @param data
     */
    public static void onPhotoActivityResult(final Activity activity, int requestCode, int resultCode, Intent data, final CameraCallback cameraCallback) {
        // Cancelled or failed results are ignored, so the callback is not called for them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_TK:
                    // Gallery picks return the chosen image's URI in the result Intent.
                    startCrop(activity, data.getData());
                    break;
                case PHOTO_PZ:
                    // The camera wrote to EXTRA_OUTPUT, so the stored photoUri is cropped rather
                    // than anything from data.
                    startCrop(activity, photoUri);
                    break;
                case Crop.REQUEST_CROP:
                    // Decoding and repeated JPEG encoding run on the pool thread, so onResult is
                    // called off the UI thread, with an empty path when compression failed.
                    ThreadPoolUtil.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            // cropUri.getPath() is used as a filesystem path for
                            // BitmapFactory.decodeFile, and the compressed file goes to a fixed
                            // name in the external cache dir, replacing the previous result.
                            String compressPath = compressAndSaveAs(activity, cropUri.getPath(), activity.getExternalCacheDir().getAbsolutePath() + "/" + PHOTO_COMPRESS, MAX_SIZE);
                            cameraCallback.onResult(SUCCESS, compressPath);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private static void startCrop(final Activity activity, Uri uri) {
        try {
            // The crop target file is created up front if missing; a creation failure is only
            // printed and the crop still starts.
            File cropFile = new File(activity.getExternalCacheDir().getAbsolutePath() + "/" + PHOTO_CROP);
            if (!cropFile.exists()) {
                try {
                    cropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cropUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cropFile);
            } else {
                cropUri = Uri.fromFile(cropFile);
            }
            cropUri = Uri.fromFile(cropFile);
            // asSquare forces a 1:1 crop and withMaxSize scales the output to at most 480×480; the
            // crop screen's result returns through onPhotoActivityResult with Crop.REQUEST_CROP.
            Crop.of(uri, cropUri).asSquare().withMaxSize(IMAGE_X, IMAGE_Y).start(activity);
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //图片压缩后保存
    private static String compressAndSaveAs(final Activity activity, String imgPath, String save_pathname, int savemaxsize) {
        String targetPath = "";
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // A full pixel decode, kept small because the crop step capped the image at 480×480.
            // If the file cannot be decoded, bitmap is null and the compress call below throws
            // into the catch, which returns an empty path.
            newOpts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
            // This method runs on a pool thread, so every toast is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "开始压缩图片", Toast.LENGTH_SHORT).show();
                }
            });
            // Quality starts at 100 and drops by 5 until the output is at or under savemaxsize,
            // stopping at 5. That is at most 19 re-encodes, and the result can still exceed the
            // target at quality 5.
            int i = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);//质量压缩方法
            // fileSize is the quality-100 JPEG size in whole KB, logged as the before size; it is
            // not the size of the cropped file on disk.
            long fileSize = baos.toByteArray().length / 1024;
            while (true) {
                // The KB count is truncated by integer division, so with a limit of 20 an output
                // of 21,503 bytes (21,503 / 1024 = 20) already ends the loop.
                if (i > 5 && baos.toByteArray().length / 1024 > savemaxsize) {
                    i -= 5; //每次都减少5
                    baos.reset(); //重置baos即清空baos
                    bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos); //这里压缩i%，把压缩后的数据存放到baos中
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "压缩成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
            }

            byte[] barray = baos.toByteArray();
            Log.i(TAG, "图片压缩前后大小分别为：前=" + fileSize + "kb， 后=" + barray.length / 1024 + "kb");

            File file = new File(save_pathname);
            // createNewFile runs only when nothing exists at the path; FileOutputStream then
            // truncates any existing file, and if the path is a directory the open throws into the
            // catch.
            if (!file.exists() && !file.isDirectory()) {//检测图片是否存在
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(barray, 0, barray.length);
                fos.flush();
            }
            targetPath = file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "保存图片失败", Toast.LENGTH_LONG).show();
                }
            });
            return "";
        }
        return targetPath;
    }
}
