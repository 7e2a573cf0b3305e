/*
 * Reads local images, audio, video, documents and directory entries off the main thread and hands
 * each result list to a caller-supplied callback. Each public method builds an AlxMultiTask:
 * doInBackground queries MediaStore through the Context's ContentResolver, or lists a directory,
 * and builds entity objects; onPostExecute passes the list to one of the nested callback
 * interfaces. The video methods and the directory listing also report progress through
 * publishProgress to the callback's onProgress. The two album methods group items by parent folder
 * in a case-insensitive TreeMap, so albums come out ordered by folder path. Calls share no state;
 * each task creates and closes its own cursors.
 */
package com.dorlelin.clouddisk.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;

import com.jl.base.log.KLog;
import com.dorlelin.clouddisk.business.localfile.entity.AudioEntity;
import com.dorlelin.clouddisk.business.localfile.entity.DocEntity;
import com.dorlelin.clouddisk.business.localfile.entity.FileEntity;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.sql_entity.VideoAlbumEntity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class LocalStorageOperate {

    /**
     * Result sink for getAllPhoto; error() fires when the image query gives no cursor or no rows,
     * while a null Context still delivers an empty list.
     */
    public interface PhotoListCallback {
        void getPhtotList(List<PhotoEntity> photoEntities);

        void error();
    }

    /**
     * Result sink for getAllMusic; error() fires only when the audio query returns a null cursor.
     */
    public interface AudioListCallback {

        void getAudioList(List<AudioEntity> audioEntities);

        void error();
    }

    /**
     * Result sink for getAllVideo; onProgress gets the running count of videos added so far, once
     * per added video, before the final list arrives.
     */
    public interface VideoListCallback {

        void getVideoList(List<VideoEntity> videoEntities);

        /**
         * Called on the task's progress path with values[0] from publishProgress, for example 1,
         * 2, 3 as each video is added.
         */
        void onProgress(int size);

        void error();
    }

    /**
     * Result sink for getAlbumAndVideo, which delivers per-folder video groups and a running count
     * of grouped videos.
     */
    public interface AlbumAndVideoListCallback {

        void getVideoList(List<VideoAlbumEntity> videoAlbumEntities);

        void onProgress(int size);

        void error();
    }

    /**
     * Result sink for getAllAlbumAndPhoto; the list can be empty when there is no Context, no
     * count cursor, no photos, or a page query gives a null cursor.
     */
    public interface AlbumListCallback {
        void getAlbumList(List<AlbumEntity> albumEntities);

        void error();
    }

    /**
     * Result sink for getAllDoc; entries hold file-system size and modification time in seconds.
     */
    public interface DocListCallback {
        void getDocList(List<DocEntity> docEntities);

        void error();
    }

    /**
     * Result sink for getLocalFileListByPath; onProgress is called once with 1 just before the
     * list is delivered.
     */
    public interface FileListCallback {
        void getFileList(List<FileEntity> fileEntities);

        void onProgress(int size);

        void error();
    }

    /**
     * One page of a MediaStore query. From API 30 MediaStore rejects a limit inside the sort order,
     * so there the offset and limit go in the query arguments instead.
     */
    private static Cursor queryPage(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder, int offset, int limit) {
        // Before API 30 the paging clause is appended to the sort order as SQL, so offset 500 and
        // limit 500 give "date_modified desc limit 500,500", which is rows 501 to 1000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder + " limit " + offset + "," + limit);
        }
        // From API 30 the same selection, sort order and paging travel as ContentResolver query
        // arguments in a Bundle.
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
        // No cancellation signal is passed, so a slow query runs to completion.
        return resolver.query(uri, projection, queryArgs, null);
    }

    /**
     * Builds a flat list from at most the 500 most recently modified JPEG, PNG or GIF images,
     * newest first.
     */
    public static void getAllPhoto(final Context context, final PhotoListCallback callback) {
        new AlxMultiTask<Void, Void, ArrayList<PhotoEntity>>() {

            @Override
            protected ArrayList<PhotoEntity> doInBackground(Void... unused) {
                ArrayList<PhotoEntity> imageFolderList = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // A null Context gives an empty list, which reaches getPhtotList rather than
                // error().
                if (context == null) {
                    return imageFolderList;
                }
                ContentResolver mContentResolver = context.getContentResolver();
                // Offset 0, up to 500 rows.
                Cursor cursor = queryPage(mContentResolver, mImageUri, new String[]{
                                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED},
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc", 0, 500);
                // A null cursor is turned into error() by onPostExecute.
                if (cursor == null) {
                    return null;
                }
                int mPicsSum = cursor.getCount();//当前获取的条数
                // No matching rows also returns null, so an empty gallery reports error() instead
                // of an empty list.
                if (mPicsSum == 0) {
                    cursor.close();
                    return null;
                }
                // Rows are read by absolute position; skipped rows leave no gap, so the result can
                // be shorter than mPicsSum.
                for (int counter = 0; counter < mPicsSum; counter++) {
                    cursor.moveToPosition(counter);
                    PhotoEntity photoEntity = new PhotoEntity();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    photoEntity.setUrl(path);
                    // Rows with an empty DATA path are dropped without notice.
                    if (!TextUtils.isEmpty(photoEntity.getUrl())) {
                        String parentPath = new File(photoEntity.getUrl()).getParentFile().getAbsolutePath();
                        // Images whose parent folder path contains AppConstant.LOCATION_THUMBNAIL
                        // are excluded before any other field is read.
                        if (parentPath.contains(AppConstant.LOCATION_THUMBNAIL)) {
                            continue;
                        }
                        photoEntity.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                        photoEntity.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                        photoEntity.setModifyTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));

                        imageFolderList.add(photoEntity);
                    }
                }
                cursor.close();
                return imageFolderList;
            }

            @Override
            protected void onPostExecute(ArrayList<PhotoEntity> photoEntities) {
                super.onPostExecute(photoEntities);
                if (photoEntities == null) {
                    callback.error();
                    return;
                }
                callback.getPhtotList(photoEntities);
            }

        }.executeDependSDK();
    }


    /**
     * Collects every JPEG, PNG or GIF image in pages of 500, groups them by parent folder into
     * AlbumEntity objects and returns the albums sorted by folder path ignoring case.
     */
    public static void getAllAlbumAndPhoto(final Context context, final AlbumListCallback callback) {
        new AlxMultiTask<Void, Void, ArrayList<AlbumEntity>>() {
            @Override
            protected ArrayList<AlbumEntity> doInBackground(Void... unused) {

                ArrayList<AlbumEntity> imageFolderList = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (context == null) {
                    return imageFolderList;
                }
                ContentResolver mContentResolver = context.getContentResolver();

                int photoTotal = 0;
                // The total is fetched first so the paging loop knows when to stop; the selection
                // must match the paged query or the offsets would drift. From API 30 MediaStore
                // takes column names only, so there the rows of one column are counted.
                boolean countColumn = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
                // Before API 30 the projection asks the provider for COUNT(*); from API 30 it asks
                // for _ID and the cursor's row count becomes the total.
                Cursor countCursor = mContentResolver.query(mImageUri, new String[]{
                                countColumn ? "COUNT(*) " : MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"},
                        null);
                if (countCursor == null) {
                    return imageFolderList;

                } else {
                    // The count query returns one row before API 30, so column 0 of the first row
                    // holds the total; from API 30 the total is the cursor's row count.
                    countCursor.moveToFirst();
                    photoTotal = countColumn ? countCursor.getInt(0) : countCursor.getCount();
                    Log.i("Jordan", "该手机的照片总量是:" + photoTotal);
                    countCursor.close();
                }
                // With a total of 0 the paging loop is skipped and an empty album list is
                // delivered.
                if (photoTotal == 0) {
                    return imageFolderList;
                }
                // Keys are parent folder paths compared without case, so "/sdcard/DCIM" and
                // "/sdcard/dcim" fall into one album keyed by whichever path came first.
                TreeMap<String, AlbumEntity> folderMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                int queryCount = 0;
                // Query in pages of 500 rows
                while (queryCount < photoTotal) {
                    Cursor cursor = queryPage(mContentResolver, mImageUri, new String[]{
                                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED},
                            MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png", "image/gif"},
                            MediaStore.Images.Media.DATE_MODIFIED + " desc", queryCount, 500);
                    // A null cursor on any page returns the empty list, dropping albums already
                    // built in the map.
                    if (cursor == null) {
                        return imageFolderList;
                    }
                    int mPicsSum = cursor.getCount();//500的条数
                    // queryCount advances by the rows actually returned, not by 500, so offsets
                    // stay aligned even when a page comes back short.
                    queryCount += mPicsSum;
                    // An empty page ends the loop, which stops it from repeating forever when
                    // fewer rows exist than the earlier count reported.
                    if (mPicsSum == 0) {
                        cursor.close();
                        break;
                    }
                    for (int counter = 0; counter < mPicsSum; counter++) {
                        cursor.moveToPosition(counter);
                        PhotoEntity photoEntity = new PhotoEntity();
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        photoEntity.setUrl(path);
                        // Rows without a path are skipped before any album work is done.
                        if (TextUtils.isEmpty(photoEntity.getUrl())) {
                            continue;
                        }
                        photoEntity.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                        photoEntity.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                        long timeLong = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        // MediaStore DATE_MODIFIED is in seconds, so a missing value of 0 is
                        // replaced with the current time in seconds to keep units the same.
                        if (0 == timeLong) {
                            photoEntity.setModifyTime(System.currentTimeMillis() / 1000);
                        } else {
                            photoEntity.setModifyTime(timeLong);
                        }
                        // Photos are tagged "img" with zero duration, so they share fields with
                        // video entities.
                        photoEntity.setType("img");
                        photoEntity.setDuration(0);

                        String parentPath = new File(photoEntity.getUrl()).getParentFile().getAbsolutePath();

                        // Thumbnail folders are filtered here, after the entity is filled, so
                        // these rows never reach an album.
                        if (parentPath.contains(AppConstant.LOCATION_THUMBNAIL)) {
                            continue;
                        }


                        photoEntity.setAlbumPath(parentPath);
                        // An existing album gets the photo appended and its count raised; the
                        // photo takes the album's folder name.
                        if (folderMap.containsKey(parentPath)) {
                            AlbumEntity albumEntity = folderMap.get(parentPath);
                            photoEntity.setAlbumName(albumEntity.getFolderName());
                            albumEntity.getPhotoEntities().add(photoEntity);
                            albumEntity.imageCounts++;
                        } else {//相册
                            // A new album is created only when the parent directory exists on
                            // disk; otherwise the photo is dropped.
                            File dir = new File(parentPath);
                            if (dir.exists()) {
                                AlbumEntity albumEntity = new AlbumEntity();
                                albumEntity.folderName = dir.getName();
                                albumEntity.folderPath = parentPath;
                                albumEntity.imageCounts = 1;
                                // Rows arrive newest first, so the album cover is the most
                                // recently modified photo in that folder.
                                albumEntity.topImagePath = path;

                                photoEntity.setAlbumName(dir.getName());

                                List<PhotoEntity> photoEntities = new ArrayList<PhotoEntity>();
                                photoEntities.add(photoEntity);
                                albumEntity.setPhotoEntities(photoEntities);
                                folderMap.put(parentPath, albumEntity);
                            }
                        }
                    }
                    cursor.close();
                }
                // TreeMap keys iterate in sorted order, so the albums come out ordered by path
                // ignoring case, not by date.
                Object folderKeys[] = folderMap.keySet().toArray();
                for (int i = 0; i < folderKeys.length; i++) {
                    imageFolderList.add(folderMap.get(folderKeys[i]));
                }

                return imageFolderList;
            }

            @Override
            protected void onPostExecute(ArrayList<AlbumEntity> photoEntities) {
                super.onPostExecute(photoEntities);
                // doInBackground never returns null here, so every outcome, including an empty
                // list, goes to getAlbumList.
                callback.getAlbumList(photoEntities);
            }
        }.executeDependSDK();

    }


    /**
     * Lists every audio row in MediaStore, newest modified first, keeping only rows that have a
     * file path.
     */
    public static void getAllMusic(final Context context, final AudioListCallback callback) {
        new AlxMultiTask<Void, Void, ArrayList<AudioEntity>>() {
            @Override
            protected ArrayList<AudioEntity> doInBackground(Void... unused) {
                ArrayList<AudioEntity> audioList = new ArrayList<>();
                Uri mImageUri = Audio.Media.EXTERNAL_CONTENT_URI;
                if (context == null) {
                    return audioList;
                }
                ContentResolver mContentResolver = context.getContentResolver();
                // A null projection fetches all columns, and the sort uses the Images
                // DATE_MODIFIED column name, which the audio table also has.
                Cursor cursor = mContentResolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (cursor == null) {
                    return null;
                }

                while (cursor.moveToNext()) {
                    AudioEntity audioEntity = new AudioEntity();
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.DISPLAY_NAME));
                    String singer = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.ARTIST));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.DATA));
                    int duration = 0;
                    // A failure while reading DURATION leaves the duration at 0 instead of
                    // aborting the scan.
                    try {
                        duration = cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media.DURATION));
                    } catch (Exception e) {

                    }
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(Audio.Media.SIZE));
                    // getColumnIndex is used here instead of getColumnIndexOrThrow, unlike the
                    // other columns.
                    long timeLong = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    if (0 == timeLong) {
                        audioEntity.setTime(System.currentTimeMillis() / 1000);
                    } else {
                        audioEntity.setTime(timeLong);
                    }
                    // The path check comes after every column is read, so an empty-path row still
                    // costs the reads but is not added.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    audioEntity.setName(displayName);
                    audioEntity.setSinger(singer);
                    audioEntity.setPath(path);
                    audioEntity.setDuration(duration);
                    audioEntity.setSize(size);
                    audioList.add(audioEntity);
                }
                cursor.close();
                return audioList;
            }

            @Override
            protected void onPostExecute(ArrayList<AudioEntity> audioEntities) {
                super.onPostExecute(audioEntities);
                // Only a null cursor ends in error(); no audio at all gives an empty list to
                // getAudioList.
                if (audioEntities == null) {
                    callback.error();
                    return;
                }
                callback.getAudioList(audioEntities);
            }

        }.executeDependSDK();
    }


    /**
     * Lists every video with name, path, duration, size, time in seconds and, when MediaStore has
     * one, a thumbnail path.
     */
    public static void getAllVideo(final Context context, final VideoListCallback callback) {

        new AlxMultiTask<Void, Integer, ArrayList<VideoEntity>>() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                callback.onProgress(values[0]);
            }

            @Override
            protected ArrayList<VideoEntity> doInBackground(Void... unused) {
                ArrayList<VideoEntity> videoList = new ArrayList<>();
                Uri mImageUri = Video.Media.EXTERNAL_CONTENT_URI;
                if (context == null) {
                    return videoList;
                }
                ContentResolver mContentResolver = context.getContentResolver();
                Cursor cursor = mContentResolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (cursor == null) {
                    return null;
                }
                int counter = 0;
                // Projection for the per-video thumbnail lookup below; only DATA is read from it.
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

                while (cursor.moveToNext()) {
                    VideoEntity videoEntity = new VideoEntity();
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
                    // Duration is read with getInt, so a duration larger than an int can hold
                    // would not fit.
                    final int duration = cursor.getInt(cursor.getColumnIndexOrThrow(Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(Video.Media.SIZE));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    videoEntity.setName(displayName);
                    videoEntity.setPath(path);
                    videoEntity.setType("video");
                    videoEntity.setDuration(duration);
                    KLog.e("读取的本地视频大小：" + size);
                    videoEntity.setSize(size);

                    long timeLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                    if (0 == timeLong) {
                        videoEntity.setTime(System.currentTimeMillis() / 1000);
                    } else {
                        videoEntity.setTime(timeLong);
                    }
                    // The video row's _ID links it to rows in the thumbnails table through
                    // VIDEO_ID.
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));


                    // One extra query runs per video, so N videos cost N + 1 queries; the numeric
                    // id is joined straight into the selection.
                    Cursor videoPreview = mContentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);

                    if (videoPreview != null) {
                        // Only the first thumbnail row is used; with none, thumbImg stays unset on
                        // the entity.
                        if (videoPreview.moveToFirst()) {
                            String thumbImg = videoPreview.getString(videoPreview.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            videoEntity.setThumbImg(thumbImg);
                        }
                        videoPreview.close();
                    }
                    videoList.add(videoEntity);
                    // The counter counts only videos added to the list, since empty-path rows skip
                    // the progress update.
                    counter++;
                    publishProgress(counter);
                }
                cursor.close();
                return videoList;
            }

            @Override
            protected void onPostExecute(ArrayList<VideoEntity> videoEntities) {
                super.onPostExecute(videoEntities);
                if (videoEntities == null) {
                    callback.error();
                    return;
                }
                callback.getVideoList(videoEntities);
            }

        }.executeDependSDK();
    }


    /**
     * Takes seconds since the epoch, matching the time fields set above, and formats them as year
     * 年 month 月 day 日 in the default time zone; with UTC, 86400 gives 1970年01月02日.
     */
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond * 1000);
        // A new SimpleDateFormat is built per call, so calls from different threads do not share a
        // formatter.
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        return "" + df.format(date);
    }

    /**
     * Groups every video by parent folder into VideoAlbumEntity objects, each with thumbnail and
     * time filled as in getAllVideo, and returns the groups sorted by folder path ignoring case.
     */
    public static void getAlbumAndVideo(final Context context, final AlbumAndVideoListCallback callback) {
        new AlxMultiTask<Void, Integer, ArrayList<VideoAlbumEntity>>() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                callback.onProgress(values[0]);
            }

            @Override
            protected ArrayList<VideoAlbumEntity> doInBackground(Void... params) {
                ArrayList<VideoAlbumEntity> imageFolderList = new ArrayList<VideoAlbumEntity>();
                Uri mImageUri = Video.Media.EXTERNAL_CONTENT_URI;
                if (context == null)
                    return imageFolderList;
                ContentResolver mContentResolver = context.getContentResolver();
                Cursor cursor = mContentResolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // A null cursor gives an empty list rather than error(), because onPostExecute has
                // no null branch.
                if (cursor == null)
                    return imageFolderList;
                // Case-insensitive keys merge folders whose paths differ only in letter case into
                // one group.
                TreeMap<String, VideoAlbumEntity> folderMap = new TreeMap<String, VideoAlbumEntity>(
                        String.CASE_INSENSITIVE_ORDER);
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};

                int counter = 0;
                while (cursor.moveToNext()) {
                    VideoEntity videoEntity = new VideoEntity();
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
                    final int duration = cursor.getInt(cursor.getColumnIndexOrThrow(Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(Video.Media.SIZE));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    videoEntity.setName(displayName);
                    videoEntity.setPath(path);
                    videoEntity.setType("video");
                    videoEntity.setDuration(duration);
                    videoEntity.setSize(size);

                    long timeLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                    if (0 == timeLong) {
                        videoEntity.setTime(System.currentTimeMillis() / 1000);
                    } else {
                        videoEntity.setTime(timeLong);
                    }
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));


                    Cursor videoPreview = mContentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);

                    if (videoPreview != null) {
                        if (videoPreview.moveToFirst()) {
                            String thumbImg = videoPreview.getString(videoPreview.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            videoEntity.setThumbImg(thumbImg);
                        }
                        videoPreview.close();
                    }
                    // The parent folder path of the video file is the grouping key.
                    String pathFile = new File(path).getParentFile().getAbsolutePath();
                    // An existing group gets the video appended and its count raised, even though
                    // the field is named imageCounts.
                    if (folderMap.containsKey(pathFile)) {
                        VideoAlbumEntity albumEntity = folderMap.get(pathFile);
                        albumEntity.getVideoEntities().add(videoEntity);
                        albumEntity.imageCounts++;
                    } else {
                        File dir = new File(pathFile);
                        // A video whose folder no longer exists is dropped, and no progress is
                        // published for it.
                        if (!dir.exists()) {
                            continue;
                        }
                        VideoAlbumEntity albumEntity = new VideoAlbumEntity();
                        albumEntity.folderName = dir.getName();
                        albumEntity.folderPath = pathFile;
                        albumEntity.imageCounts = 1;
                        // Rows come newest first, so the group's cover path is its most recently
                        // modified video file.
                        albumEntity.topImagePath = path;

                        List<VideoEntity> videoEntities = new ArrayList<VideoEntity>();
                        videoEntities.add(videoEntity);
                        albumEntity.setVideoEntities(videoEntities);
                        folderMap.put(pathFile, albumEntity);
                    }
                    // Progress counts videos that landed in a group, so it can trail the number of
                    // MediaStore rows.
                    counter++;
                    publishProgress(counter);
                }
                cursor.close();

                // Groups are emitted in TreeMap key order, ordered by folder path ignoring case.
                Object folderKeys[] = folderMap.keySet().toArray();
                for (int i = 0; i < folderKeys.length; i++) {
                    imageFolderList.add(folderMap.get(folderKeys[i]));
                }
                return imageFolderList;
            }

            @Override
            protected void onPostExecute(ArrayList<VideoAlbumEntity> videoEntities) {
                super.onPostExecute(videoEntities);
                callback.getVideoList(videoEntities);
            }

        }.executeDependSDK();

    }


    /**
     * Finds documents through the MediaStore Files table, filtered by MIME type according to key,
     * and keeps only files that still exist on disk with nonzero length.
     */
    public static void getAllDoc(final Context context, final String key, final DocListCallback callback) {
        new AlxMultiTask<Void, Void, ArrayList<DocEntity>>() {
            @Override
            protected ArrayList<DocEntity> doInBackground(Void... unused) {
                ArrayList<DocEntity> fileList = new ArrayList<>();
                Uri uri = MediaStore.Files.getContentUri("external");
                if (context == null) {
                    return fileList;
                }
                ContentResolver mContentResolver = context.getContentResolver();

                String selection;
                String[] selectionArgs;
                // key picks the MIME set: "doc", "pdf", "ppt", "txt", "wps" and "xls" each pick
                // their own types, and "all" picks eight of them; a null key throws
                // NullPointerException from the switch.
                switch (key) {
                    case "doc":
                        selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
                        selectionArgs = new String[]{
                                "application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        };
                        break;
                    case "pdf":
                        selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? ";

                        selectionArgs = new String[]{
                                "application/pdf"
                        };
                        break;
                    case "ppt":
                        selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
                        selectionArgs = new String[]{
                                "application/vnd.ms-powerpoint",
                                "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                        };
                        break;
                    case "txt":
                        selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? ";

                        selectionArgs = new String[]{
                                "text/plain"
                        };
                        break;
                    // "wps" matches one MIME type, which the "all" list below leaves out.
                    case "wps":
                        selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? ";

                        selectionArgs = new String[]{
                                "application/vnd.ms-works"
                        };
                        break;
                    case "xls":
                        selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";

                        selectionArgs = new String[]{
                                "application/vnd.ms-excel",
                                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        };
                        break;
                    // "all" combines the Word, Excel, PowerPoint, PDF and plain text types; the
                    // number of "= ?" placeholders must match the eight arguments.
                    case "all":
                        selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
                        selectionArgs = new String[]{
                                "application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                "application/vnd.ms-excel",
                                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                "application/vnd.ms-powerpoint",
                                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                                "application/pdf",
                                "text/plain"
                        };
                        break;
                    // Any other key gives an empty selection string with no arguments.
                    default:
                        selection = "";
                        selectionArgs = null;
                        break;
                }

                // DATE_MODIFIED and SIZE are requested, but the loop below takes time and size
                // from the file on disk instead.
                Cursor cursor = mContentResolver.query(uri, new String[]{
                                MediaStore.Files.FileColumns.DATA,
                                MediaStore.Files.FileColumns.DISPLAY_NAME,
                                MediaStore.Files.FileColumns.SIZE,
                                MediaStore.Files.FileColumns.DATE_MODIFIED},
                        selection,
                        selectionArgs,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
                if (cursor == null) {
                    return fileList;
                }


                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File item = new File(path);
                    // A file that is missing or empty on disk is skipped, even if MediaStore still
                    // lists it.
                    if (!item.exists() || item.length() == 0) {
                        continue;
                    }
                    // With no display name, the name is taken after the last slash, so
                    // "/sdcard/a/report.pdf" gives "report.pdf".
                    if (displayName == null) {
                        int index = path.lastIndexOf("/");
                        displayName = path.substring(index + 1, path.length());
                    }
                    DocEntity docEntity = new DocEntity();
                    docEntity.setName(displayName);
                    docEntity.setPath(path);
                    // File.lastModified is in milliseconds, so dividing by 1000 gives seconds like
                    // the media entities.
                    docEntity.setTime(item.lastModified() / 1000);
                    docEntity.setSize(item.length());
                    fileList.add(docEntity);
                }
                cursor.close();
                return fileList;
            }

            @Override
            protected void onPostExecute(ArrayList<DocEntity> docEntities) {
                super.onPostExecute(docEntities);
                if (docEntities == null) {
                    callback.error();
                    return;
                }
                callback.getDocList(docEntities);
            }

        }.executeDependSDK();
    }


    /**
     * Lists the direct children of one directory, hidden entries excluded, with folders first and
     * files after, each group sorted by FileEntity's own ordering.
     */
    public static void getLocalFileListByPath(final String sdPath, final FileListCallback callback) {
        new AlxMultiTask<Void, Integer, ArrayList<FileEntity>>() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                callback.onProgress(values[0]);
            }

            @Override
            protected ArrayList<FileEntity> doInBackground(Void... params) {
                ArrayList<FileEntity> tempList = new ArrayList<>();
                ArrayList<FileEntity> fileList = new ArrayList<>();
                ArrayList<FileEntity> folderList = new ArrayList<>();
                File dir = new File(sdPath);
                // A missing path gives an empty list, so the callback gets getFileList rather than
                // error().
                if (!dir.exists()) {
                    return tempList;
                }
                // listFiles returns null when the path is not a directory or cannot be read; that
                // case also gives an empty list.
                File[] childFiles = dir.listFiles();
                if (childFiles == null) {
                    return tempList;
                }
                for (int i = 0; i < childFiles.length; i++) {
                    File childFile = childFiles[i];
                    // Entries that no longer exist or report zero length are skipped before any
                    // entity is built.
                    if (childFile == null || !childFile.exists() || childFile.length() == 0) {
                        continue;
                    }
                    String path = childFile.getAbsolutePath();
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.setFile(childFile.isFile());
                    fileEntity.setName(childFile.getName());
                    fileEntity.setPath(path);
                    fileEntity.setSize(childFile.length());
                    // Time here stays in milliseconds from lastModified, unlike getAllDoc and the
                    // media methods, which store seconds.
                    fileEntity.setTime(childFile.lastModified());

                    if (fileEntity.isFile()) {
                        // Files whose names start with a dot are hidden and skipped.
                        if (fileEntity.getName().startsWith(".") || fileEntity.getSize() == 0)
                            continue;
                        // The type is the text after the last dot of the full path; with no dot
                        // lastIndexOf is -1, so "/sdcard/README" yields the whole path.
                        String type = path.substring(path.lastIndexOf(".") + 1);
                        fileEntity.setType(type);
                        fileList.add(fileEntity);
                    } else {
                        // Folders whose names start with a dot are hidden and left out.
                        if (!fileEntity.getName().startsWith(".")) {
                            folderList.add(fileEntity);
                        }
                    }
                }
                // Sorting relies on FileEntity being Comparable; folders and files are sorted
                // apart so the folders-first order holds.
                Collections.sort(fileList);
                Collections.sort(folderList);
                tempList.addAll(folderList);
                tempList.addAll(fileList);
                // A single progress value of 1 is posted once the listing is finished, ahead of
                // onPostExecute.
                publishProgress(1);
                return tempList;
            }

            @Override
            protected void onPostExecute(ArrayList<FileEntity> fileEntities) {
                super.onPostExecute(fileEntities);
                if (fileEntities == null) {
                    callback.error();
                    return;
                }
                callback.getFileList(fileEntities);
            }

        }.executeDependSDK();
    }
}
